package com.telrevan.telrevan.utils;

import android.animation.Animator;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class BasicAnimationUtils {
    /**
     * Animacion para "mostrar" las opciones del spinner al dar clic en el mismo.
     *
     * @param rvLLave componente donde se muestra la lista
     */
    public static void mostrarOpcionesSpinnerMeses(RecyclerView rvLLave) {
        // Shows the list by fading from 0 to 1 and growing its height from 0 to full, with the
        // width fixed at full size.
        showHideAnimation(rvLLave, 1, 1, 0, 1, true);
    }

    /**
     * Animacion para "ocultar" las opciones del spinner al seleccionar alguna opcion
     *
     * @param rvLLave componente donde se muestra la lista
     */
    public static void esconderOpcionesSpinnerMeses(RecyclerView rvLLave) {
        // Reverses the show animation (alpha and height from 1 to 0); the list becomes GONE only
        // when the animation ends.
        showHideAnimation(rvLLave, 1, 1, 1, 0, false);
    }

    /**
     * Animacion para el giro de la flecha
     *
     * @param isArrowDown definir si la flecha esta hacia abajo o hacia arriba
     * @param arrow       objeto de flecha para animar
     */
    public static void animateArrow(boolean isArrowDown, ImageView arrow, OnAnimationListener onAnimationListener) {
        // The rotation is absolute, so calling this twice with the same flag leaves the arrow
        // where it is instead of turning it again.
        float rotation;
        if (isArrowDown) {
            rotation = 0;
        } else {
            rotation = 180;
        }

        // The listener may be null. Each callback checks for null before forwarding to it.
        arrow.animate()
                .rotation(rotation)
                .setDuration(300)
                .setListener(new CustomAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (onAnimationListener != null)
                            onAnimationListener.onAnimationStart();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (onAnimationListener != null)
                            onAnimationListener.onAnimationEnd();
                    }
                });
    }

    /**
     * Método para mostrar o esconder layouts usando TransitionManager
     *
     * @param sceneRoot   conteiner general
     * @param isHide      verdadero para esconder, falso para mostrar
     * @param targetLayout layout sobre el cual se hara la animación
     */
    public static void animateShowHideLayouts(ViewGroup sceneRoot, boolean isHide, View targetLayout) {
        // The fade applies only to targetLayout, while ChangeBounds has no target, so other views
        // in sceneRoot slide into their new places. beginDelayedTransition records the current
        // state, so the visibility change has to come after it to be animated.
        TransitionSet transition = new TransitionSet();

        Fade fade = new Fade();
        // Fading in (500 ms) takes longer than fading out (200 ms). The bounds change always takes
        // 300 ms.
        if (!isHide) {
            fade.setMode(Fade.MODE_IN);
            fade.setDuration(500);
        } else {
            fade.setMode(Fade.MODE_OUT);
            fade.setDuration(200);
        }
        fade.addTarget(targetLayout);
        transition.addTransition(fade);

        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(300L);
        transition.addTransition(changeBounds);

        // Comenzar la transición en el contenedor especificado con la transición definida
        TransitionManager.beginDelayedTransition(sceneRoot, transition);

        // Cambiar la visibilidad de la vista
        if (!isHide) {
            targetLayout.setVisibility(View.VISIBLE); // Mostrar la vista
        } else {
            targetLayout.setVisibility(View.GONE); // Ocultar la vista
        }
    }

    /**
     * Método para agregar o quitar layouts usando TransitionManager
     *
     * @param sceneRoot   conteiner general
     * @param fatherLayout layout padre donde se agrega o se quita la vista
     * @param isRemove    verdadero para remover, falso para agregar
     * @param childView   layout sobre el cual se hara la animación (layout a agregar o remover)
     */
    public static void animateAddRemoveLayouts(ViewGroup sceneRoot, ViewGroup fatherLayout, boolean isRemove, View childView) {
        // Same transition setup as animateShowHideLayouts, except that the view is added or
        // removed instead of having its visibility changed. The transition must start before
        // addView or removeView for the change to be animated. childView must not have another
        // parent when it is added.
        TransitionSet transition = new TransitionSet();

        Fade fade = new Fade();
        if (!isRemove) {
            fade.setMode(Fade.MODE_IN);
            fade.setDuration(500);
        } else {
            fade.setMode(Fade.MODE_OUT);
            fade.setDuration(200);
        }
        fade.addTarget(childView);
        transition.addTransition(fade);

        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(300L);
        transition.addTransition(changeBounds);

        // Comenzar la transición en el contenedor especificado con la transición definida
        TransitionManager.beginDelayedTransition(sceneRoot, transition);

        // Agregar o quitar el layout
        if (!isRemove) {
            fatherLayout.addView(childView); // Agregar la vista
        } else {
            fatherLayout.removeView(childView); // Quitar la vista
        }
    }

    /**
     * px and sx are the start and end X scale. ix and fx are used both as the start and end alpha
     * and as the start and end Y scale. With this constructor the scale pivot is the top-left
     * corner, so the list grows from its top edge.
     */
    private static void showHideAnimation(RecyclerView container, float px, float sx, float ix, float fx, boolean mostrar) {
        // The view must be visible before the animation starts, or nothing would be drawn while it
        // fades in.
        if (mostrar)
            container.setVisibility(View.VISIBLE);

        // Passing false lets each child keep its own interpolator. The 400 ms duration set on the
        // group applies to both animations.
        AnimationSet move = new AnimationSet(false);

        AlphaAnimation alpha = new AlphaAnimation(ix, fx);
        ScaleAnimation dim = new ScaleAnimation(px, sx, ix, fx);

        move.addAnimation(alpha);
        move.addAnimation(dim);
        move.setDuration(400);

        move.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation does not keep its end state, so the final visibility has to be
                // set here. Without GONE, a hidden list would reappear at full size when the
                // animation ends.
                if (mostrar)
                    container.setVisibility(View.VISIBLE);
                else
                    container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        container.startAnimation(move);
    }

    public interface OnAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
