/*
 * Exercises the sign-up screen opened from the log-in screen's link, once its form is shown. One
 * test looks up a cédula, checks the prefilled fields, picks another city, sets a password,
 * accepts the terms, registers and then logs in with the new account. Another shows that a cédula
 * already in use is refused at lookup. The third walks the password rules through errorDeClave.
 */
package com.telrevan.telrevan.login_registro;

import static com.telrevan.telrevan.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.stubs.Cuentas;
import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.login_registro.activities.LoginActivity;
import com.telrevan.telrevan.login_registro.activities.RegistroActivity;
import com.telrevan.telrevan.perfil.activities.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * Sign up, prefilled from the registry (the user lookup, the registry lookup, then the sign-up),
 * with a city from the local tables.
 */
@RunWith(AppTestRunner.class)
public class RegistroActivityTest {

    @Test
    public void registraALaPersonaConSusDatosYLuegoPuedeEntrar() throws Exception {
        RegistroActivity registro = abrirRegistro();
        escribir(registro, R.id.etxt_cedula, "1700000001");
        registro.findViewById(R.id.lyt_btn_buscar).performClick();
        // The lookup fills the form asynchronously, so the wait is on the full name; city and
        // mobile are read only after it.
        Espera.hasta(() -> texto(registro, R.id.etxt_nombres).equals("LUIS FERNANDO TORRES CEVALLOS"));
        assertEquals("QUITO", texto(registro, R.id.etxt_ciudad));
        assertEquals("0998877665", texto(registro, R.id.etxt_celular));

        registro.findViewById(R.id.etxt_ciudad).performClick();
        RecyclerView ciudades = registro.findViewById(R.id.rclr_ciudades);
        // Rows are matched by their text rather than a fixed position, so the order of the stored
        // cities does not matter. If no row reads GUAYAQUIL, the assertion below fails.
        for (int i = 0; i < ciudades.getAdapter().getItemCount(); i++) {
            View fila = Pantallas.fila(ciudades, i);
            if (((TextView) fila.findViewById(R.id.txt_numero_item)).getText().toString().equals("GUAYAQUIL")) {
                fila.performClick();
                break;
            }
        }
        assertEquals("GUAYAQUIL", texto(registro, R.id.etxt_ciudad));
        escribir(registro, R.id.etxt_password, "NuevaClave1");
        escribir(registro, R.id.etxt_repetir_password, "NuevaClave1");
        registro.findViewById(R.id.chk_acepto).performClick();
        registro.findViewById(R.id.crd_registrarse).performClick();

        assertEquals("Usuario registrado correctamente", textoDelAviso().getText().toString());
        Map<String, Object> usuario = AppTestRunner.servidor().area(Cuentas.class).usuario("1700000001");
        assertEquals("LUIS FERNANDO TORRES CEVALLOS", usuario.get("nombres"));
        assertEquals("GUAYAQUIL", usuario.get("ciudad"));
        // Gender was never typed into the form, yet the server's record holds "M".
        assertEquals("M", usuario.get("genero"));
        ((View) textoDelAviso().getRootView().findViewById(R.id.crd_ok_error)).performClick();

        // Closing the success dialog returns to the log-in screen. The tutorial flag was not set
        // for this account, so logging in leads to TutorialActivity.
        LoginActivity login = Pantallas.siguiente();
        escribir(login, R.id.etxt_cedula, "1700000001");
        escribir(login, R.id.etxt_password, "NuevaClave1");
        login.findViewById(R.id.crd_ingresar).performClick();
        assertEquals(TutorialActivity.class, Pantallas.siguiente().getClass());
    }

    @Test
    public void unaCedulaYaRegistradaNoSeVuelveARegistrar() throws Exception {
        RegistroActivity registro = abrirRegistro();
        escribir(registro, R.id.etxt_cedula, "0912345675");
        registro.findViewById(R.id.lyt_btn_buscar).performClick();
        // The refusal comes at the lookup step, before any form field is filled.
        assertEquals("Ya existe un usuario registrado con el número de documento ingresado", textoDelAviso().getText().toString());
    }

    /** RegistroActivity's password rules: at least 8 characters, a digit, a capital and a small letter, both equal. */
    @Test
    public void reglasDeLaContrasenia() throws Exception {
        RegistroActivity registro = abrirRegistro();
        registro.findViewById(R.id.chk_acepto).performClick();
        String corta = registro.getString(R.string.contrasenia_corta), invalida = registro.getString(R.string.contrasenia_invalida);
        // The cases run in order on one screen. "Clave12" has 7 characters and is too short. "
        // Clave12 " is 9 characters long yet is still reported short, so the spaces do not count
        // toward the length. All-lowercase, all-uppercase and digit-free passwords are invalid
        // even though the repeat differs, so these rules are checked before the equality check.
        // Only the matching valid pair shows no error.
        assertEquals(corta, errorDeClave(registro, "Clave12", "Clave12"));
        assertEquals(corta, errorDeClave(registro, " Clave12 ", "Clave123"));
        assertEquals(invalida, errorDeClave(registro, "clave1234", "Clave123"));
        assertEquals(invalida, errorDeClave(registro, "CLAVE1234", "Clave123"));
        assertEquals(invalida, errorDeClave(registro, "ClaveClave", "Clave123"));
        assertEquals(registro.getString(R.string.contrasenias_iguales), errorDeClave(registro, "Clave123", "Clave124"));
        assertNull(errorDeClave(registro, "Clave123", "Clave123"));
        // None of the seven taps raised a popup dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The password error shown after a tap on register, or null when there is none. */
    private static String errorDeClave(RegistroActivity registro, String clave, String repetida) {
        escribir(registro, R.id.etxt_password, clave);
        escribir(registro, R.id.etxt_repetir_password, repetida);
        registro.findViewById(R.id.crd_registrarse).performClick();
        // Idling the main looper lets any posted UI update finish before the error view is read.
        ShadowLooper.idleMainLooper();
        TextView error = registro.findViewById(R.id.txt_error_password);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    /** From the app's start: the log-in's sign-up link, once the form shows (with the cities stored). */
    private static RegistroActivity abrirRegistro() throws Exception {
        LoginActivity login = Pantallas.iniciarApp();
        login.findViewById(R.id.txt_registrate).performClick();
        RegistroActivity registro = Pantallas.siguiente();
        // Waiting for the scroll container keeps the tests from typing into a form that is still
        // hidden.
        Espera.hasta(() -> registro.findViewById(R.id.nscroll_container).getVisibility() == View.VISIBLE);
        return registro;
    }

    private static void escribir(android.app.Activity actividad, int id, String texto) {
        ((TextView) actividad.findViewById(id)).setText(texto);
    }

    /**
     * Waits for any dialog, not a new one, so it returns the first dialog that appears. The
     * success test calls it twice to reach the same dialog's OK button.
     */
    private static TextView textoDelAviso() throws InterruptedException {
        Espera.hasta(() -> ShadowDialog.getLatestDialog() != null);
        Dialog aviso = ShadowDialog.getLatestDialog();
        return aviso.findViewById(R.id.txt_popup);
    }
}
