/*
 * Checks password recovery, reached from the log-in screen's forgotten-password link. An unknown
 * cédula gets a "user not found" dialog. A known cédula makes the server replace the stored
 * password, and the screen shows its confirmation popup. The new password is read back from the
 * server's account area and must differ from the old one and pass the app's password rule.
 */
package com.telrevan.telrevan.login_registro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.telrevan.stubs.Cuentas;
import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.login_registro.activities.LoginActivity;
import com.telrevan.telrevan.login_registro.activities.RecuperarContraseniaActivity;
import com.telrevan.telrevan.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Recover the password (the user lookup, then the password reset); an unknown cédula is told so. */
@RunWith(AppTestRunner.class)
public class RecuperarContraseniaActivityTest {

    @Test
    public void elServidorDaUnaClaveNuevaSoloAUnUsuarioConocido() throws Exception {
        LoginActivity login = Pantallas.iniciarApp();
        login.findViewById(R.id.txt_olvidaste).performClick();
        RecuperarContraseniaActivity recuperar = Pantallas.siguiente();

        restablecer(recuperar, "1711111110");
        Espera.hasta(() -> ShadowDialog.getLatestDialog() != null);
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertEquals("Usuario no encontrado", ((TextView) aviso.findViewById(R.id.txt_titulo_error)).getText().toString());
        // The second attempt waits on a view inside the activity's own layout rather than on a
        // dialog, so the first dialog, though still the latest, cannot satisfy that wait.
        aviso.findViewById(R.id.crd_ok_error).performClick();

        restablecer(recuperar, "1712345675");
        Espera.hasta(() -> recuperar.findViewById(R.id.popup_vehiculo_asegurado).getVisibility() == View.VISIBLE);
        String clave = (String) AppTestRunner.servidor().area(Cuentas.class).usuario("1712345675").get("clave");
        assertNotEquals("Clave123", clave);
        // The length of at least 8 is checked separately as well as through
        // Utils.esContraseniaCorrecta.
        assertTrue(clave.length() >= 8 && Utils.esContraseniaCorrecta(clave));
    }

    private static void restablecer(RecuperarContraseniaActivity recuperar, String cedula) {
        ((TextView) recuperar.findViewById(R.id.etxt_cedula)).setText(cedula);
        recuperar.findViewById(R.id.crd_restablecer).performClick();
    }
}
