/*
 * One test fills in and sends an accident report started from the third vehicle card. It checks
 * that the form is prefilled from the vehicle, and that validation blocks sending until an
 * address, the accepted terms, a date and an hour are all given. On a valid send, the stub server
 * records the report with the vehicle's policy data, a PDF is saved to downloads and opened with a
 * VIEW intent, and continuing opens the documents page loaded from a bundled asset.
 */
package com.telrevan.telrevan.planesVehiculos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.stubs.Vehiculos;
import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.planesVehiculos.activities.DocumentosActivity;
import com.telrevan.telrevan.planesVehiculos.activities.ReporteAccidenteActivity;
import com.telrevan.telrevan.planesVehiculos.fragments.ProductoVehiculoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Reporting an accident from a vehicle card. */
@RunWith(AppTestRunner.class)
public class ReporteAccidenteTest {

    /** Lays a list out and clicks its row at that position. */
    private static void tocarFila(RecyclerView lista, int posicion) {
        // Idling runs the click's effects, such as the picker closing and its field being filled,
        // before the next step reads the form.
        Pantallas.fila(lista, posicion).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reporteCompletoSeEnviaYGuardaElPdf() throws Exception {
        // The report PDF is written under this name once the send succeeds; the test waits for the
        // file to exist.
        File pdf = ProductoVehiculoTest.enDescargas("Auto_ANDINA.pdf");
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        main.findViewById(R.id.layout_vehiculo).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView vehiculos = ((ProductoVehiculoFragment) main.getSupportFragmentManager().findFragmentById(R.id.frm_main))
                .getView().findViewById(R.id.rclr_producto_vehiculo);
        // The card can only be clicked once the vehicle list has its adapter and is visible.
        Espera.hasta(() -> vehiculos.getAdapter() != null && vehiculos.getVisibility() == View.VISIBLE);
        Pantallas.fila(vehiculos, 2).findViewById(R.id.crd_reporte_accidente).performClick();

        ReporteAccidenteActivity reporte = Pantallas.siguiente();
        View enviar = reporte.findViewById(R.id.txt_enviar_reporte);
        // The send button only appears after the form has loaded; "Ok, entiendo" then dismisses
        // the opening notice.
        Espera.hasta(enviar::isShown);
        reporte.findViewById(R.id.crd_ok_entiendo).performClick();
        // Plate and holder name are prefilled from the chosen vehicle card.
        assertEquals("PBA1234", ((TextView) reporte.findViewById(R.id.etxt_placa)).getText().toString());
        assertEquals("MARIA JOSE ANDRADE LOPEZ", ((TextView) reporte.findViewById(R.id.etxt_nombres)).getText().toString());

        reporte.findViewById(R.id.etxt_tipos).performClick();
        // Row 1 of the type picker is the type sent below as "Robo total".
        tocarFila(reporte.findViewById(R.id.rclr_spinner_tipo), 1);
        reporte.findViewById(R.id.etxt_ciudad).performClick();
        ((TextView) reporte.findViewById(R.id.etxt_buscar)).setText("MAN");
        tocarFila(reporte.findViewById(R.id.rclr_ciudades), 0);

        // Without an address nor the terms accepted, nothing is sent.
        enviar.performClick();
        assertTrue(reporte.findViewById(R.id.txt_error_direccion).isShown());
        assertTrue(reporte.findViewById(R.id.msj_terminosReclamos).isShown());
        ((TextView) reporte.findViewById(R.id.etxt_direccion)).setText("Av. 4 de Noviembre y Calle 13");
        enviar.performClick();
        // Filling in the address alone is not enough; the terms message stays and the server
        // records no report.
        assertTrue(reporte.findViewById(R.id.msj_terminosReclamos).isShown());
        ShadowLooper.idleMainLooper();
        Vehiculos servidor = AppTestRunner.servidor().area(Vehiculos.class);
        assertTrue(servidor.reportes.isEmpty());

        // Nor without a date and an hour chosen.
        reporte.findViewById(R.id.chk_terminos_reporte).performClick();
        // After the terms are accepted, the missing date and hour are the remaining errors.
        enviar.performClick();
        assertTrue(reporte.findViewById(R.id.txt_error_fecha).isShown());
        assertTrue(reporte.findViewById(R.id.txt_error_hora).isShown());
        reporte.findViewById(R.id.lyt_fecha).performClick();
        // The date and time pickers are confirmed without changing them, which is enough to clear
        // both errors.
        reporte.findViewById(R.id.crd_ok_date).performClick();
        reporte.findViewById(R.id.lyt_hora).performClick();
        reporte.findViewById(R.id.crd_ok_time).performClick();
        enviar.performClick();
        Espera.hasta(pdf::exists);
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        Map<String, String> enviado = servidor.reportes.get(0);
        // Policy number, insurer code and expiry are sent although the form never asked for them,
        // so they come with the vehicle.
        assertEquals(List.of("Robo total", "MANTA", "PBA1234", "VH-1001", "12", "01/06/2025"),
                List.of(enviado.get("tipoaccidente"), enviado.get("ciudad"), enviado.get("placa"), enviado.get("poliza"),
                        enviado.get("codigoaseguradora"), enviado.get("vencimientopoliza")));
        // The saved PDF is opened with a VIEW intent after sending.
        assertEquals(Intent.ACTION_VIEW, shadowOf(reporte).getNextStartedActivity().getAction());

        assertTrue(reporte.findViewById(R.id.popup_siniestro_reportado).isShown());
        reporte.findViewById(R.id.crd_continuar).performClick();
        // "Continuar" on the reported-claim popup opens DocumentosActivity.
        DocumentosActivity documentos = Pantallas.siguiente();
        WebView pagina = documentos.findViewById(R.id.wv_documentos);
        assertEquals("file:///android_asset/documentos.html", shadowOf(pagina).getLastLoadedUrl());
        // The page is the bundled asset, read directly to confirm it lists the documents to bring.
        assertTrue(new String(documentos.getAssets().open("documentos.html").readAllBytes(), "UTF-8").contains("Licencia de conducir"));
    }
}
