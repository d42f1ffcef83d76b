/*
 * Builds and shows modal popups on an Activity. Each popup inflates a layout with a null parent
 * and hosts it in an AlertDialog with a transparent style. It fills in titles, texts and images,
 * and wires click handlers that dismiss the dialog and notify a caller-supplied listener. Most
 * overloads only fill defaults and funnel into a few workers: showPopupError for error prompts,
 * showPopupExito for one-button notices, and dedicated builders for file confirmation, file
 * source, appointment and insurer choice. Every path checks for a null activity before inflating,
 * sets the dialog non-cancelable, and prints and swallows any exception from show(). No state
 * survives between calls.
 */
package com.telrevan.telrevan.utils;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.adapters.SeleccionAseguradoraAdapter;
import com.telrevan.telrevan.citas.entities.AseguradoraGoctors;

import java.util.List;

public class InfoMessageUtils {

    /**
     * Callback for the one-button popups; in every shown use it fires after the dialog has been
     * dismissed.
     */
    public interface OnAcceptClickedListener {
        void onAcceptClicked();
    }

    /**
     * Shared message texts, used as titles and bodies by the helpers below and readable by
     * callers.
     */
    public static String ERROR_CONEXION = "Ocurrió un error de conexión, intente nuevamente";
    public static String TITULO_EXITO_COTIZACION = "Envío exitoso";
    public static String NO_CLIENTE_GOCTORS = "No es cliente Goctors";
    public static String EXITO_COTIZACION = "Hemos recibido tu información, nos comunicaremos contigo próximamente.";
    /**
     * Callback for the multi-button popups. onReintentar also serves as the accept action in the
     * file and appointment confirmations. onOk only comes from the single OK card of
     * showPopupError.
     */
    public interface OnMessageButtonClickedListener {
        void onReintentar();
        void onOk();
        void onCancel();
    }

    /**
     * Receives the insurer picked in showPopupSeleccionAseguradora, and only after the user
     * presses the confirm card with a selection made.
     */
    public interface OnAseguradoraSelectedListener {
        void onAseguradoraSelected(AseguradoraGoctors aseguradora);
    }
    private static String TAG = "InfoMessageUtils";
    public static String ATENCION = "¡Atención!";
    /**
     * Passes empty button labels; the worker only replaces a label when Utils.isValidField accepts
     * it, so the layout's own labels stay in place.
     */
    public static void showPopupError(Activity activity, String titulo, String textoMensaje,boolean soloOk, OnMessageButtonClickedListener l) {
        if(activity == null)
            return;
        showPopupError(activity, "","", titulo, textoMensaje,soloOk, l);
    }

    /**
     * Builds the error prompt. soloOk picks between the single OK card and the retry/cancel pair,
     * so only one group is ever reachable. Unlike the other popups here, each button calls the
     * listener before dismissing. Because the dialog is non-cancelable, Back does not close it;
     * only a button press does.
     */
    public static void showPopupError(Activity activity, String textoReintentar, String textoCancelar, String titulo, String textoMensaje, boolean soloOk, OnMessageButtonClickedListener l) {
        if(activity == null)
            return;

        Log.e(TAG, "showPopupError");

        // The null parent is fine because the dialog hosts the view through setView.
        View viewPopup = activity.getLayoutInflater().inflate(R.layout.popup_error_consumo2, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Dialog_Transparent_Suscripcion);
        dialog.setView(viewPopup);

        CardView crdCancelarError = viewPopup.findViewById(R.id.crd_cancelar_error);
        CardView crdReintentar = viewPopup.findViewById(R.id.crd_reintentar);
        TextView txtCancelar = viewPopup.findViewById(R.id.txt_cancelar);
        TextView txtReintentar = viewPopup.findViewById(R.id.txt_reintentar);
        TextView txtPopup = viewPopup.findViewById(R.id.txt_popup);
        TextView txtTituloError = viewPopup.findViewById(R.id.txt_titulo_error);
        CardView crdOkError = viewPopup.findViewById(R.id.crd_ok_error);
        LinearLayout lytBtns = viewPopup.findViewById(R.id.lyt_container_btns);

        txtPopup.setText(textoMensaje);
        txtTituloError.setText(titulo);
        // The dialog is created before the click handlers are wired so the anonymous listeners can
        // capture ad and dismiss it.
        AlertDialog ad = dialog.create();

        // For example, soloOk true hides lyt_container_btns and shows crd_ok_error, leaving onOk
        // as the only callback the user can trigger.
        if(soloOk) {
            lytBtns.setVisibility(View.GONE);
            crdOkError.setVisibility(View.VISIBLE);
        } else {
            lytBtns.setVisibility(View.VISIBLE);
            crdOkError.setVisibility(View.GONE);
        }

        // A label is changed only when the given text passes Utils.isValidField; otherwise the
        // inflated text stays.
        if(Utils.isValidField(textoReintentar)) {
            txtReintentar.setText(textoReintentar);
        }

        if(Utils.isValidField(textoCancelar))
            txtCancelar.setText(textoCancelar);

        crdReintentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener is allowed; the press then just closes the dialog.
                if(l != null)
                    l.onReintentar();
                ad.dismiss();
            }
        });

        crdOkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l != null)
                    l.onOk();
                ad.dismiss();
            }
        });

        crdCancelarError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(l != null)
                    l.onCancel();
                ad.dismiss();
            }
        });

        ad.setCancelable(false);
        // If show() throws, the exception is only printed, the caller is not told and no listener
        // ever fires.
        try
        {
            ad.show();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The log call runs before the null check, so it is written even when nothing is shown. The
     * popup uses the default success drawable.
     */
    public static void showVehiculoAsegurado(Activity activity,OnAcceptClickedListener onAcceptClickedListener) {
        Log.e(TAG, "showVehiculoAsegurado");

        if(activity == null)
            return;

        String titulo = "Vehículo asegurado";
        String msjt = "El vehículo cuenta con nuestra cobertura, da clic en \"ACEPTAR\" para ver más información.";
        showPopupExito(activity, titulo, msjt, onAcceptClickedListener);
    }

    /**
     * Passes a null listener, so ACEPTAR only closes the popup.
     */
    public static void showEnvioExitoso(Activity activity, String mensaje) {
        Log.e(TAG, "showEnvioExitoso");

        if(activity == null)
            return;

        String titulo = TITULO_EXITO_COTIZACION;
        String msjt = mensaje;
        showPopupExito(activity, titulo, msjt, null);
    }

    /**
     * Falls back to the generic "information received" text, with the TITULO_EXITO_COTIZACION
     * title.
     */
    public static void showEnvioExitoso(Activity activity) {
        if(activity == null)
            return;
        String msjt = EXITO_COTIZACION;
        showEnvioExitoso(activity, msjt);
    }

    /**
     * Reuses showEnvioExitoso, so this popup also carries the TITULO_EXITO_COTIZACION title.
     */
    public static void showComentarioExitoso(Activity activity) {
        if(activity == null)
            return;
        String msjt = "Tu mensaje ha sido enviado exitosamente a uno de nuestros asesores.";
        showEnvioExitoso(activity,msjt);
    }

    /**
     * Default image is R.drawable.exito; the five-argument overload then adds a null spannable.
     */
    public static void showPopupExito(Activity activity, String titulo, String texto, OnAcceptClickedListener onAcceptClickedListener) {
        showPopupExito(activity, titulo, texto, R.drawable.exito, onAcceptClickedListener);
    }

    public static void showPopupExito(Activity activity, String titulo, String texto, int drawable, OnAcceptClickedListener onAcceptClickedListener) {
        // A null spannable makes the worker fall back to the plain texto.
        showPopupExito(activity, titulo, texto,null, drawable,onAcceptClickedListener);
    }

    /**
     * Worker for one-button notices. spannableTexto takes precedence whenever it is non-null, so
     * texto is ignored in that case. The accept card dismisses first and then calls the optional
     * listener.
     */
    public static void showPopupExito(Activity activity, String titulo, String texto, SpannableString spannableTexto, int drawable, OnAcceptClickedListener onAcceptClickedListener) {
        if(activity == null)
            return;

        View viewPopup = activity.getLayoutInflater().inflate(R.layout.popup_vehiculo_asegurado, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Dialog_Transparent_Suscripcion);
        dialog.setView(viewPopup);

        TextView txtTituloAsegurado = viewPopup.findViewById(R.id.txt_titulo_asegurado);
        TextView txtMensajeAsegurado = viewPopup.findViewById(R.id.txt_texto_asegurado);
        CardView crdAceptar = viewPopup.findViewById(R.id.crd_aceptar);
        ImageView imgCheck = viewPopup.findViewById(R.id.img_check);

        if(spannableTexto == null)
            txtMensajeAsegurado.setText(texto);
        else
            txtMensajeAsegurado.setText(spannableTexto);
        txtTituloAsegurado.setText(titulo);
        imgCheck.setImageResource(drawable);

        AlertDialog ad = dialog.create();

        crdAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                if(onAcceptClickedListener != null)
                    onAcceptClickedListener.onAcceptClicked();
            }
        });

        ad.setCancelable(false);
        try
        {
            ad.show();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same layout and behaviour as the SpannableString worker, but it always shows the builder as
     * the message. Calls that pass a SpannableStringBuilder with five arguments resolve here, as
     * showPopupEstadoCita does.
     */
    public static void showPopupExito(Activity activity, String titulo, SpannableStringBuilder texto, int drawable, OnAcceptClickedListener onAcceptClickedListener) {
        if(activity == null)
            return;

        View viewPopup = activity.getLayoutInflater().inflate(R.layout.popup_vehiculo_asegurado, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Dialog_Transparent_Suscripcion);
        dialog.setView(viewPopup);

        TextView txtTituloAsegurado = viewPopup.findViewById(R.id.txt_titulo_asegurado);
        TextView txtMensajeAsegurado = viewPopup.findViewById(R.id.txt_texto_asegurado);
        CardView crdAceptar = viewPopup.findViewById(R.id.crd_aceptar);
        ImageView imgCheck = viewPopup.findViewById(R.id.img_check);

        // The builder is set directly, keeping whatever spans the caller applied.
        txtMensajeAsegurado.setText(texto);
        txtTituloAsegurado.setText(titulo);
        imgCheck.setImageResource(drawable);

        AlertDialog ad = dialog.create();

        crdAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                if(onAcceptClickedListener != null)
                    onAcceptClickedListener.onAcceptClicked();
            }
        });

        ad.setCancelable(false);
        try
        {
            ad.show();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Empty title and message keep the layout's title and the built warning text. It uses the
     * confirmation drawable and the light cancel style.
     */
    public static void showPopupConfirmacionArchivos(Activity activity, OnMessageButtonClickedListener l) {
        showPopupConfirmacionArchivos(activity, "","", R.drawable.reclamos_confirmacion, false, l);
    }

    /**
     * titulo and textoMensaje have isEmpty() called on them directly, so neither may be null.
     * Accept maps to onReintentar and cancel to onCancel; onOk is never called from this popup.
     */
    public static void showPopupConfirmacionArchivos(Activity activity, String titulo, String textoMensaje, int drawable, boolean showDark, OnMessageButtonClickedListener l) {
        if(activity == null)
            return;
        View viewPopup = activity.getLayoutInflater().inflate(R.layout.popup_confirmar_archivo, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Dialog_Transparent_Suscripcion);
        dialog.setView(viewPopup);

        String textoWarning = "posterior a su carga, no podrá ser editado";
        String texto = "¿Está seguro de cargar este documento? " + textoWarning;
        // The warning clause is highlighted inside the question. That styled text is only used
        // when textoMensaje is empty.
        SpannableStringBuilder spannable =  Utils.highlightSubstring(texto,textoWarning);

        TextView txtMensaje = viewPopup.findViewById(R.id.txt_texto_asegurado);
        CardView crdAceptar = viewPopup.findViewById(R.id.crd_aceptar);
        CardView crdCancelar = viewPopup.findViewById(R.id.crd_cancelar);
        ImageView imgCheck = viewPopup.findViewById(R.id.img_check);
        LinearLayout lytCancelar = viewPopup.findViewById(R.id.lyt_cancelar);
        TextView txtCancelar = viewPopup.findViewById(R.id.txt_cancelar);
        TextView txtTitulo = viewPopup.findViewById(R.id.txt_titulo_asegurado);

        // showDark only restyles the cancel button, swapping its border drawable and text colour.
        if(showDark) {
            lytCancelar.setBackgroundResource(R.drawable.cs_login_borders_dark);
            txtCancelar.setTextColor(ContextCompat.getColor(activity, R.color.home_text));
        }
        imgCheck.setImageResource(drawable);

        // An empty title leaves the title from the layout in place.
        if(!titulo.isEmpty())
            txtTitulo.setText(titulo);

        if(textoMensaje.isEmpty()) {
            txtMensaje.setText(spannable);
        } else {
            txtMensaje.setText(textoMensaje);
        }

        // Both buttons dismiss before notifying, so the listener runs with the popup already
        // closed.
        AlertDialog ad = dialog.create();

        crdAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                if(l != null)
                    l.onReintentar();
            }
        });

        crdCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                if(l != null)
                    l.onCancel();
            }
        });

        ad.setCancelable(false);
        try
        {
            ad.show();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public interface OnOptionFileClickedListener {
        void onGallery();
        void onCamera();
        void onFile();
    }

    public static void showPopupSeleccionArchivos(Activity activity, OnOptionFileClickedListener optionFileClickedListener) {
        // An empty title keeps the layout's default label.
        showPopupSeleccionArchivos(activity,"", optionFileClickedListener);
    }

    /**
     * titulo must not be null, because isEmpty() is called on it. Each of gallery, camera and file
     * dismisses the dialog and then fires the matching callback. Cancel only dismisses and
     * notifies nobody, so the caller gets no signal for that choice.
     */
    public static void showPopupSeleccionArchivos(Activity activity, String titulo, OnOptionFileClickedListener optionFileClickedListener) {
        if(activity == null)
            return;
        View viewPopup = activity.getLayoutInflater().inflate(R.layout.popup_seleccion_archivo, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Dialog_Transparent_Suscripcion);
        dialog.setView(viewPopup);

        LinearLayout lytGallery = viewPopup.findViewById(R.id.lyt_galeria);
        LinearLayout lytCamara = viewPopup.findViewById(R.id.lyt_camara);
        LinearLayout lytArchivo = viewPopup.findViewById(R.id.lyt_archivo);
        TextView lblTitulo = viewPopup.findViewById(R.id.txt_lbl_archivo);

        CardView crdCancelar = viewPopup.findViewById(R.id.crd_cancelar);
        if(!titulo.isEmpty())
            lblTitulo.setText(titulo);

        AlertDialog ad = dialog.create();

        // No listener call here, unlike the three option rows.
        crdCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });

        lytGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                if(optionFileClickedListener != null)
                    optionFileClickedListener.onGallery();
            }
        });

        lytCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                if(optionFileClickedListener != null)
                    optionFileClickedListener.onCamera();
            }
        });

        lytArchivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                if(optionFileClickedListener != null)
                    optionFileClickedListener.onFile();
            }
        });

        ad.setCancelable(false);
        try
        {
            ad.show();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Confirmation wording: keeps the layout's title and asks about booking.
     */
    public static void showPopupConfirmarCita(Activity activity,String doctor,String fecha, String hora, OnMessageButtonClickedListener l) {
        showPopupConfirmarAccionCita(activity,doctor, fecha, hora, true, l);
    }

    /**
     * Cancellation wording: replaces the title and asks about cancelling.
     */
    public static void showPopupCancelarCita(Activity activity,String doctor,String fecha, String hora, OnMessageButtonClickedListener l) {
        showPopupConfirmarAccionCita(activity,doctor, fecha, hora, false, l);
    }

    /**
     * Builds the text as opening question + "Dr(a) " + doctor + " en la fecha " + fecha + " a la
     * hora " + hora. Accept maps to onReintentar and cancel to onCancel.
     */
    public static void showPopupConfirmarAccionCita(Activity activity,String doctor,String fecha, String hora, boolean isConfirmar, OnMessageButtonClickedListener l) {
        if(activity == null)
            return;

        View viewPopup = activity.getLayoutInflater().inflate(R.layout.popup_confirmar_cita, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Dialog_Transparent_Suscripcion);
        dialog.setView(viewPopup);

        String mensajeInicial = isConfirmar ? "¿Está seguro de que desea agendar la cita con el " : "¿Está seguro que desea cancelar la cita con el ";
        String doctorLiteral = "Dr(a) " + doctor;
        String texto = mensajeInicial + doctorLiteral + " en la fecha " + fecha + " a la hora " + hora;
        // Three highlight passes run in turn: the doctor literal, then the date, then the time.
        // Each pass gets the previous result rather than the plain text.
        SpannableStringBuilder spannable =  Utils.highlightSubstring(texto, doctorLiteral);
        spannable =  Utils.highlightSubstring(spannable, fecha);
        spannable =  Utils.highlightSubstring(spannable, hora);

        TextView txtMensaje = viewPopup.findViewById(R.id.txt_texto_asegurado);
        CardView crdAceptar = viewPopup.findViewById(R.id.crd_aceptar);
        CardView crdCancelar = viewPopup.findViewById(R.id.crd_cancelar);
        TextView txtPregunta = viewPopup.findViewById(R.id.txt_titulo_confirmacion);

        // Only the cancel variant sets a title; the booking variant shows whatever title the
        // layout defines.
        if(!isConfirmar)
            txtPregunta.setText("Confirmación de cancelación");

        txtMensaje.setText(spannable);

        AlertDialog ad = dialog.create();

        crdAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                if(l != null)
                    l.onReintentar();
            }
        });

        crdCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                if(l != null)
                    l.onCancel();
            }
        });

        ad.setCancelable(false);
        try
        {
            ad.show();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * isConfirmation picks between the "generada exitosamente" and "cancelada correctamente"
     * message and title. The doctor, date and time are highlighted the same way as in the
     * confirmation prompt. The result goes to the SpannableStringBuilder overload of
     * showPopupExito with the success drawable.
     */
    public static void showPopupEstadoCita(Activity activity,String doctor,String fecha, String hora,boolean isConfirmation, OnAcceptClickedListener onAcceptClickedListener) {
        if(activity == null)
            return;

        String msj = "";
        String doctorLiteral = "Dr(a) " + doctor;
        String titulo = "";
        if(!isConfirmation) {
            msj = "Tu cita con el " + doctorLiteral+ " en la fecha " + fecha + " a la hora " + hora + " ha sido cancelada correctamente";
            titulo = "Cita cancelada";
        } else {
            msj = "La cita con el " + doctorLiteral+ " en la fecha " + fecha + " a la hora " + hora + " ha sido generada exitosamente";
            titulo = "Cita agendada exitosamente";
        }


        // msj is always assigned in one branch above, so the initial empty value is never
        // highlighted.
        SpannableStringBuilder spannable =  Utils.highlightSubstring(msj, doctorLiteral);
        spannable =  Utils.highlightSubstring(spannable, fecha);
        spannable =  Utils.highlightSubstring(spannable, hora);

        showPopupExito(activity, titulo, spannable, R.drawable.exito, onAcceptClickedListener);
    }

    /**
     * Reuses the success popup with a connection image and fixed alert text. The listener fires on
     * ACEPTAR after dismissal.
     */
    public static void mostrarMensajeErrorConexionCita(Activity activity,OnAcceptClickedListener onAcceptClickedListener) {
        if(activity == null)
            return;

        String titulo = "Alerta";
        String mensaje = "Error de conexión. Pedimos disculpas por las molestias, por favor intente de nuevo";
        showPopupExito(activity, titulo, mensaje, R.drawable.reclamos_conexion ,onAcceptClickedListener);
    }

    /**
     * One-button notice with its own layout; only the message text is filled in, and ACEPTAR
     * dismisses before notifying.
     */
    public static void showPopupFaltaElementoCita(Activity activity, String textoMensaje, OnAcceptClickedListener onAcceptClickedListener) {
        if(activity == null)
            return;

        View viewPopup = activity.getLayoutInflater().inflate(R.layout.popup_no_hay_elemento_cita, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Dialog_Transparent_Suscripcion);
        dialog.setView(viewPopup);

        TextView txtMensaje = viewPopup.findViewById(R.id.txt_mensaje);
        CardView crdAceptar = viewPopup.findViewById(R.id.crd_aceptar);

        txtMensaje.setText(textoMensaje);
        AlertDialog ad = dialog.create();

        crdAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                if(onAcceptClickedListener != null)
                    onAcceptClickedListener.onAcceptClicked();
            }
        });

        ad.setCancelable(false);
        try
        {
            ad.show();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Reuses the success layout but shows the upload drawable with a colour filter from
     * R.color.end_background applied on top.
     */
    public static void showPopupErrorGrabarCita(Activity activity, String titulo, String texto, OnAcceptClickedListener onAcceptClickedListener) {
        if(activity == null)
            return;


        View viewPopup = activity.getLayoutInflater().inflate(R.layout.popup_vehiculo_asegurado, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Dialog_Transparent_Suscripcion);
        dialog.setView(viewPopup);

        TextView txtTituloAsegurado = viewPopup.findViewById(R.id.txt_titulo_asegurado);
        TextView txtMensajeAsegurado = viewPopup.findViewById(R.id.txt_texto_asegurado);
        CardView crdAceptar = viewPopup.findViewById(R.id.crd_aceptar);
        ImageView imgCheck = viewPopup.findViewById(R.id.img_check);

        txtMensajeAsegurado.setText(texto);
        txtTituloAsegurado.setText(titulo);
        imgCheck.setImageResource(R.drawable.reclamos_subida);
        imgCheck.setColorFilter(ContextCompat.getColor(activity, R.color.end_background));

        AlertDialog ad = dialog.create();

        crdAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                if(onAcceptClickedListener != null)
                    onAcceptClickedListener.onAcceptClicked();
            }
        });

        ad.setCancelable(false);
        try
        {
            ad.show();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a vertical list of insurers. The confirm card starts dimmed and is highlighted once an
     * item is picked. The close button dismisses without any callback.
     */
    public static void showPopupSeleccionAseguradora(Activity activity, List<AseguradoraGoctors> aseguradoras, OnAseguradoraSelectedListener onAseguradoraSelectedListener) {
        if(activity == null)
            return;
        // One-element array so the anonymous adapter and click listeners, which can only capture
        // effectively final locals, can share and update the current pick.
        AseguradoraGoctors[] aseguradoraSelected = new AseguradoraGoctors[1];
        View viewPopup = activity.getLayoutInflater().inflate(R.layout.popup_seleccion_aseguradora, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Dialog_Transparent_Suscripcion);
        dialog.setView(viewPopup);

        RecyclerView rclrSeleccionAseguradora = viewPopup.findViewById(R.id.rclr_seleccion_aseguradora);
        CardView crdSeleccionarAseguradora = viewPopup.findViewById(R.id.crd_seleccionar_aseguradora);
        LinearLayout lytSeleccionarPoliza = viewPopup.findViewById(R.id.lyt_seleccionar_poliza);
        TextView txtSeleccionarPoliza = viewPopup.findViewById(R.id.txt_seleccionar_poliza);
        LinearLayout btnClose = viewPopup.findViewById(R.id.lyt_close);


        // The confirm card is shown dimmed until the adapter reports a selection.
        Utils.opaqueButtonPoliza(activity, lytSeleccionarPoliza, txtSeleccionarPoliza);

        SeleccionAseguradoraAdapter adapter = new SeleccionAseguradoraAdapter(aseguradoras);
        adapter.setOnAseguradoraSelectedListener(new SeleccionAseguradoraAdapter.OnAseguradoraSelectedListener() {
            @Override
            public void onAseguradoraSelected(AseguradoraGoctors aseguradoraGoctors) {
                // A later pick overwrites the earlier one; only the last selection is delivered.
                aseguradoraSelected[0] = aseguradoraGoctors;
                Utils.highLightButtonPoliza(activity, lytSeleccionarPoliza, txtSeleccionarPoliza);
            }
        });
        rclrSeleccionAseguradora.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rclrSeleccionAseguradora.setAdapter(adapter);

        AlertDialog ad = dialog.create();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        crdSeleccionarAseguradora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing confirm before any item is chosen does nothing and leaves the dialog
                // open.
                if(aseguradoraSelected[0] == null)
                    return;
                ad.dismiss();
                if(onAseguradoraSelectedListener != null)
                    onAseguradoraSelectedListener.onAseguradoraSelected(aseguradoraSelected[0]);
            }
        });

        ad.setCancelable(false);
        try
        {
            ad.show();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
