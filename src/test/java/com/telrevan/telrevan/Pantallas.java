package com.telrevan.telrevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.utils.SharedPreferencesManager;
import com.telrevan.telrevan.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric starts no activity by itself: this follows the app's startActivity calls the way
 * the system would, from the launcher activity on.
 */
public final class Pantallas {

    private static final Map<Activity, ActivityController<?>> CONTROLES = new WeakHashMap<>();

    private Pantallas() {
    }

    /** Creates, starts and resumes an activity from an intent the app sent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T abrir(Intent intent) throws ClassNotFoundException {
        Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> control = Robolectric.buildActivity(clase, intent).setup();
        CONTROLES.put(control.get(), control);
        ShadowLooper.idleMainLooper();
        return control.get();
    }

    /** Hands an intent to an activity that runs, as a single-top start does: paused, onNewIntent, resumed. */
    public static void nuevoIntent(Activity actividad, Intent intent) {
        CONTROLES.get(actividad).pause().newIntent(intent).resume();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the next activity the app starts, and opens it. */
    public static <T extends Activity> T siguiente() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Espera.hasta(() -> app.peekNextStartedActivity() != null);
        return abrir(app.getNextStartedActivity());
    }

    /** The row at that position, after laying the list out tall enough to bind every row. */
    public static View fila(RecyclerView lista, int posicion) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 20000);
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    /** The text of that view in each row, in the order shown. */
    public static List<String> textos(RecyclerView lista, int id) {
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) textos.add(texto(fila(lista, i), id));
        return textos;
    }

    public static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    public static String texto(Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    /** Picks the item with that id from the popup menu that is showing. */
    public static void elegirDelMenu(int idItem) {
        ListView lista = buscarLista(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((MenuItem) lista.getAdapter().getItem(i)).getItemId() == idItem) {
                lista.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("No está en el menú");
    }

    private static ListView buscarLista(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = buscarLista(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /** Opens the launcher activity and lets its 2 s splash pass; returns where the app goes. */
    public static <T extends Activity> T iniciarApp() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return siguiente();
    }

    /** Starts the app with a saved cédula and password, as after an earlier log-in. */
    public static <T extends Activity> T iniciarAppComo(String cedula, String clave) throws Exception {
        SharedPreferencesManager.setValor(RuntimeEnvironment.getApplication(), Utils.PREFERENCIAS_USER, cedula, Utils.KEY_CEDULA);
        SharedPreferencesManager.setValor(RuntimeEnvironment.getApplication(), Utils.PREFERENCIAS_USER, clave, Utils.KEY_CLAVE);
        return iniciarApp();
    }
}
