/*
 * Drives the log-in screen through its two server steps, the user lookup and then the log-in,
 * using the Pantallas and Espera helpers. A correct password leads to MainActivity and leaves the
 * user's name, cédula, birth date and health flag in the user preferences. The failure test reuses
 * one LoginActivity for three attempts, so each popup check must tell a new dialog apart from the
 * previous one. Small helpers fill the form, wait for a fresh dialog and read stored preferences.
 */
package com.telrevan.telrevan.login_registro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.login_registro.activities.LoginActivity;
import com.telrevan.telrevan.utils.SharedPreferencesManager;
import com.telrevan.telrevan.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Log in with the cédula and password (the user lookup, then the log-in). */
@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    @Test
    public void conLaClaveCorrectaEntraAlInicioYGuardaElUsuario() throws Exception {
        // Marking the tutorial as seen makes a successful log-in land on MainActivity. A new
        // account that has not seen it goes to TutorialActivity instead, as RegistroActivityTest
        // shows.
        SharedPreferencesManager.setValorBoolean(RuntimeEnvironment.getApplication(), Utils.PREFERENCIAS_USER, true, Utils.KEY_SE_MOSTRO_TUTORIAL);
        LoginActivity login = Pantallas.iniciarApp();
        ingresar(login, "1712345675", "Clave123");

        MainActivity main = Pantallas.siguiente();
        assertEquals("MARIA JOSE ANDRADE LOPEZ", preferencia(Utils.KEY_NOMBRE_USUARIO));
        assertEquals("1712345675", preferencia(Utils.KEY_CEDULA));
        assertEquals("03/05/1990", preferencia(Utils.KEY_FECHA_NACIMIENTO));
        assertTrue(SharedPreferencesManager.getValorEsperadoBoolean(main, Utils.PREFERENCIAS_USER, Utils.KEY_TIENE_SALUD));
    }

    @Test
    public void rechazaLaCedulaInvalidaLaDesconocidaYLaClaveIncorrecta() throws Exception {
        LoginActivity login = Pantallas.iniciarApp();
        // This cédula is refused by the screen itself. The error text appears, the log-in button
        // stays visible and no dialog is raised, so idling the looper is enough and no polling is
        // needed.
        ingresar(login, "1712345670", "Clave123");
        ShadowLooper.idleMainLooper();
        TextView error = login.findViewById(R.id.txt_error_cedula);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(login.getString(R.string.cedula_invalida), error.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.crd_ingresar).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        ingresar(login, "1711111110", "Clave123");
        assertEquals("Usuario no encontrado", tituloDelAviso(null));

        // The "user not found" dialog is still the latest one. The next wait must skip it, or it
        // would return at once with the old dialog.
        Dialog anterior = ShadowDialog.getLatestDialog();
        ingresar(login, "1712345675", "Clave12345");
        assertEquals("Contraseña incorrecta", textoDelAviso(anterior));
    }

    private static void ingresar(LoginActivity login, String cedula, String clave) {
        ((TextView) login.findViewById(R.id.etxt_cedula)).setText(cedula);
        ((TextView) login.findViewById(R.id.etxt_password)).setText(clave);
        login.findViewById(R.id.crd_ingresar).performClick();
    }

    /** Waits for a popup other than the one given, and gives its title. */
    private static String tituloDelAviso(Dialog anterior) throws InterruptedException {
        return ((TextView) aviso(anterior).findViewById(R.id.txt_titulo_error)).getText().toString();
    }

    private static String textoDelAviso(Dialog anterior) throws InterruptedException {
        return ((TextView) aviso(anterior).findViewById(R.id.txt_popup)).getText().toString();
    }

    /**
     * Polls until the latest dialog is non-null and is a different object from the given one.
     * Passing null accepts any dialog.
     */
    private static Dialog aviso(Dialog anterior) throws InterruptedException {
        Espera.hasta(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != anterior);
        return ShadowDialog.getLatestDialog();
    }

    private static String preferencia(String clave) {
        return SharedPreferencesManager.getValorEsperado(RuntimeEnvironment.getApplication(), Utils.PREFERENCIAS_USER, clave);
    }
}
