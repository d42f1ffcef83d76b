/*
 * Walks the flow through the real screens. The app starts with a saved session, and the Home
 * health card opens CotizaSaludFragment. Its quote card starts PopupActivity for a result, and the
 * test hands the popup's result back to MainActivity itself, because Robolectric does not deliver
 * it. The test then waits for the Salud stub to record the request and for the success dialog, and
 * checks the fields the server received.
 */
package com.telrevan.telrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telrevan.stubs.Salud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

/** A user with no health plan asks for a health quote from the Home health card. */
@RunWith(AppTestRunner.class)
public class CotizaSaludTest {

    @Test
    public void sinPlanDeSaludPideUnaCotizacion() throws Exception {
        MainActivity main = Pantallas.iniciarAppComo("0912345675", "Guayas2024");
        main.findViewById(R.id.layout_salud).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frm_main) instanceof CotizaSaludFragment);

        main.findViewById(R.id.crd_cotiza_salud).performClick();
        // The opcion extra is what selects this popup's content.
        Intent pedido = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("cotizaSalud", pedido.getStringExtra("opcion"));
        PopupActivity popup = Pantallas.abrir(pedido);
        ((EditText) popup.findViewById(R.id.etxt_campo1)).setText("carlos.mora@correo.ec");
        ((EditText) popup.findViewById(R.id.etxt_campo2)).setText("+593987001122");
        popup.findViewById(R.id.btn_enviar).performClick();
        shadowOf(main).receiveResult(pedido, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());

        Salud salud = AppTestRunner.servidor().area(Salud.class);
        Espera.hasta(() -> !salud.cotizaciones.isEmpty());
        // Any dialog is not enough: it must be the one that has the title view.
        Espera.hasta(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_titulo_asegurado) != null);
        assertEquals("Envío exitoso", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_titulo_asegurado)).getText().toString());
        // The nombres are not typed in the popup, so they reach the request from elsewhere in the
        // app's state for this cédula.
        assertEquals(List.of(Map.of("cedula", "0912345675", "nombres", "CARLOS ALBERTO MORA VERA",
                "celular", "+593987001122", "correo", "carlos.mora@correo.ec")), salud.cotizaciones);
    }
}
