package com.telrevan.telrevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telrevan.telrevan.utils.SharedPreferencesManager;
import com.telrevan.telrevan.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Robolectric starts no activity by itself: this follows the app's startActivity calls the way
 * the system would, from the launcher activity on.
 */
public final class Pantallas {

    private Pantallas() {
    }

    /** Creates, starts and resumes an activity from an intent the app sent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T abrir(Intent intent) throws ClassNotFoundException {
        Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T actividad = Robolectric.buildActivity(clase, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return actividad;
    }

    /** Waits for the next activity the app starts, and opens it. */
    public static <T extends Activity> T siguiente() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Espera.hasta(() -> app.peekNextStartedActivity() != null);
        return abrir(app.getNextStartedActivity());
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
