/*
 * Drives the claim notice of plan 4100 against the stub server's Salud area. abrirNotificacion
 * logs in, grants storage permissions and opens the form past its popup. elegir fills the
 * dropdowns, and adjuntar writes a PDF of an exact size to the cache and feeds it through the
 * picker dialog. The first test walks through the refusals on the screen before a successful send,
 * then checks the payload the server recorded; the second probes the limit on total attachment
 * size at its boundary. The helpers share the main field, so abrirNotificacion must run first in
 * each test.
 */
package com.telrevan.telrevan.planesSalud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.stubs.Salud;
import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Notifying a health claim with its documents (dependientes-en-plan/, then notificar-reclamo-vida/),
 * and the rules it rests on.
 */
@RunWith(AppTestRunner.class)
public class NotificarReclamoTest {

    /**
     * Set by abrirNotificacion and read by en, adjuntar and elegir; it is null until then.
     */
    private MainActivity main;

    /** Logs in and opens the claim notice of the plan ORO (idPlan 55) past the notice popup. */
    private void abrirNotificacion() throws Exception {
        // Both storage permissions are granted before any screen opens, so any permission check in
        // the attachment flow passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        PlanesSaludTest.plan(PlanesSaludTest.abrirPlanes(main), "4100").findViewById(R.id.crd_notificar).performClick();
        // Dismisses the notice popup; the form counts as open only once its scroll container
        // exists and is visible.
        pulsar(R.id.crd_aceptar);
        Espera.hasta(() -> main.findViewById(R.id.scrl_container) != null
                && main.findViewById(R.id.scrl_container).getVisibility() == View.VISIBLE);
    }

    private static void pulsar(int id) {
        // Always acts on the most recently shown dialog, so the caller must just have opened the
        // one it means; the one-second idle runs tasks posted with up to that delay.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static String textoDelDialogo() {
        TextView texto = ShadowDialog.getLatestDialog().findViewById(R.id.txt_texto_asegurado);
        // Returns null when the latest dialog has no such view, so a polling caller keeps waiting
        // instead of failing.
        return texto == null ? null : texto.getText().toString();
    }

    private View en(int fila, int id) {
        return main.findViewById(fila).findViewById(id);
    }

    /** Picks a PDF of that size for the row's document type and confirms it. */
    private void adjuntar(int fila, String nombre, long bytes) throws Exception {
        // Writes the nine-byte PDF header, then setLength pads the file to exactly bytes; for
        // example, 2048 gives a 2048-byte file that starts with the header, while a size under 9
        // would cut the header short.
        File archivo = new File(main.getCacheDir(), nombre);
        try (RandomAccessFile f = new RandomAccessFile(archivo, "rw")) {
            f.write("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
            f.setLength(bytes);
        }
        en(fila, R.id.img_btn_upload).performClick();
        ShadowLooper.idleMainLooper();
        pulsar(R.id.lyt_archivo);
        // The upload dialog must have asked for a PDF; the picked file is returned as a content
        // URI from the app's FileProvider authority.
        Intent pedido = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("application/pdf", pedido.getType());
        shadowOf(main).receiveResult(pedido, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(main, "com.telrevan.telrevan.provider", archivo)));
        ShadowLooper.idleMainLooper();
        // Confirms the attachment in the dialog shown after the pick.
        pulsar(R.id.crd_aceptar);
    }

    private void elegir(int desplegable, int lista, int posicion) {
        // Opens the dropdown through its button, then taps the row at posicion in the list that
        // appears.
        main.findViewById(desplegable).findViewById(R.id.v_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Pantallas.fila(main.findViewById(lista), posicion).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void notificaUnReclamoConSusDocumentos() throws Exception {
        abrirNotificacion();
        Salud salud = AppTestRunner.servidor().area(Salud.class);
        // Dependents for a claim: the holder first, then the plan's included dependents.
        RecyclerView pacientes = main.findViewById(R.id.rclr_dependientes);
        // Three rows: the holder and the two dependents included in plan 4100.
        assertEquals(3, pacientes.getAdapter().getItemCount());
        // Position 2 is the last dependent, whose relation is sent below as HIJO.
        elegir(R.id.lyt_desplegable_paciente, R.id.rclr_dependientes, 2);
        elegir(R.id.lyt_desplegable_region, R.id.rclr_regiones, 0);
        assertEquals("MATEO PAREDES ANDRADE", ((TextView) en(R.id.lyt_desplegable_paciente, R.id.etxt_ordenar)).getText().toString());

        // A missing factura and receta is refused on the screen, with no confirmation and no call.
        adjuntar(R.id.lyt_row_formulario, "formulario.pdf", 2048);
        // A refusal is proven by the latest dialog staying the same object, meaning no
        // confirmation dialog was shown.
        Dialog antes = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.crd_guardar).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(antes, ShadowDialog.getLatestDialog());
        // The missing-documents message shows on the orden row, the row that later takes the
        // receta.
        assertEquals(View.VISIBLE, en(R.id.lyt_row_orden, R.id.txt_faltan_documentos).getVisibility());

        adjuntar(R.id.lyt_row_orden, "receta.pdf", 1024);
        adjuntar(R.id.lyt_row_factura, "factura.pdf", 4096);
        // So is a total of 0.
        ((EditText) en(R.id.lyt_row_factura, R.id.etxt_valor_facturas)).setText("0");
        antes = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.crd_guardar).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(antes, ShadowDialog.getLatestDialog());
        // The zero total is caught on the factura row, and the server has still received nothing.
        assertEquals(View.VISIBLE, en(R.id.lyt_row_factura, R.id.txt_falta_valor_factura).getVisibility());
        assertTrue(salud.reclamosNotificados.isEmpty());

        ((EditText) en(R.id.lyt_row_factura, R.id.etxt_valor_facturas)).setText("125.50");
        main.findViewById(R.id.crd_guardar).performClick();
        ShadowLooper.idleMainLooper();
        // With every document and a positive total, a confirmation dialog appears; accepting it
        // sends the claim, and the test waits for the server to record it and for the success
        // text.
        pulsar(R.id.crd_aceptar);
        Espera.hasta(() -> !salud.reclamosNotificados.isEmpty());
        Espera.hasta(() -> "Tu reclamo se ha enviado con éxito".equals(textoDelDialogo()));

        // Index 0 is this claim, since the list was checked empty just before the send.
        Map<String, Object> reclamo = salud.reclamosNotificados.get(0);
        assertEquals("NR-000001", reclamo.get("numero"));
        assertEquals("55", reclamo.get("idPlan"));
        assertEquals("HIJO", reclamo.get("dependiente"));
        assertEquals(125.5, reclamo.get("valorTotal"));
        assertEquals("SIERRA", reclamo.get("region"));
        // The files arrive in the order formulario, factura, receta rather than the order they
        // were attached (formulario, receta, factura), each with the size adjuntar wrote.
        assertEquals(List.of(
                Map.of("nombre", "formulario.pdf", "tipo", "formulario", "bytes", 2048),
                Map.of("nombre", "factura.pdf", "tipo", "factura", "bytes", 4096),
                Map.of("nombre", "receta.pdf", "tipo", "receta", "bytes", 1024)), reclamo.get("archivos"));
    }

    @Test
    public void losAdjuntosSumanMenosDe10MB() throws Exception {
        abrirNotificacion();
        // 6 000 000 plus 4 000 000 is 10 000 000 bytes and is refused, while 6 000 000 plus 3 999
        // 999 is 9 999 999 and is accepted, so the total must stay strictly below 10 000 000.
        adjuntar(R.id.lyt_row_formulario, "formulario.pdf", 6_000_000);
        // 10 000 000 bytes in all is refused ...
        adjuntar(R.id.lyt_row_orden, "receta.pdf", 4_000_000);
        assertEquals("Sobrepasas el límite de peso de documentos permitido, inténtalo nuevamente", textoDelDialogo());
        // The refused receta leaves no file in the orden row.
        assertEquals(0, ((ViewGroup) en(R.id.lyt_row_orden, R.id.lyt_container_files)).getChildCount());
        // ... one byte less is taken.
        adjuntar(R.id.lyt_row_orden, "receta2.pdf", 3_999_999);
        assertEquals("Cantidad: 1", ((TextView) en(R.id.lyt_row_orden, R.id.txt_cantidad)).getText().toString());
        assertEquals(1, ((ViewGroup) en(R.id.lyt_row_orden, R.id.lyt_container_files)).getChildCount());
        // The formulario attached earlier stays counted after the refused attempt.
        assertEquals("Cantidad: 1", ((TextView) en(R.id.lyt_row_formulario, R.id.txt_cantidad)).getText().toString());
    }
}
