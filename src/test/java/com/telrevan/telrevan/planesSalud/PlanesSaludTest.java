/*
 * Checks the health plan screens of client 1712345675 against the stub server: which plans are
 * listed and in what order, the plans and dependent movements stored, the plan detail with its
 * coverage and benefit searches, the plan PDF download and its notification, the claim process
 * pages with the insurer form download, and how a dependent's movements are parsed. abrirPlanes
 * and plan are shared with NotificarReclamoTest and ReembolsosTest, so they must keep finding the
 * list and the cards by these view ids. Each screen test logs in fresh and navigates from the Home
 * health card, while the last test calls the JSON parser directly.
 */
package com.telrevan.telrevan.planesSalud;

import static com.telrevan.telrevan.Pantallas.elegirDelMenu;
import static com.telrevan.telrevan.Pantallas.fila;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.planesSalud.activities.BeneficiosActivity;
import com.telrevan.telrevan.planesSalud.activities.CoberturaActivity;
import com.telrevan.telrevan.planesSalud.activities.DetalleSaludActivity;
import com.telrevan.telrevan.planesSalud.activities.ProcesoReclamoActivity;
import com.telrevan.telrevan.planesSalud.activities.ProcesoReclamoVidaActivity;
import com.telrevan.telrevan.planesSalud.entities.Dependiente;
import com.telrevan.telrevan.utils.JsonParseUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The health plans of the seeded client, their detail, coverage, benefits, PDF and claim process. */
@RunWith(AppTestRunner.class)
public class PlanesSaludTest {

    /** Opens the Home health card; returns the plan list once drawn. */
    static RecyclerView abrirPlanes(MainActivity main) throws Exception {
        // Waits until the list exists and has an adapter, so callers can read rows right away.
        main.findViewById(R.id.layout_salud).performClick();
        Espera.hasta(() -> main.findViewById(R.id.rclr_producto_vehiculo) != null
                && ((RecyclerView) main.findViewById(R.id.rclr_producto_vehiculo)).getAdapter() != null);
        return main.findViewById(R.id.rclr_producto_vehiculo);
    }

    /** The card of the plan with that code. */
    static View plan(RecyclerView rv, String codigo) {
        // Matches a name that ends in a space plus the code, so code 4100 does not match a name
        // ending in 14100; rows without a name view, such as the historic reimbursements row, are
        // skipped.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView nombre = fila(rv, i).findViewById(R.id.txt_nombre_plan);
            if (nombre != null && nombre.getText().toString().endsWith(" " + codigo)) return fila(rv, i);
        }
        // Fails the calling test instead of returning null when no card matches.
        throw new AssertionError("No está el plan " + codigo);
    }

    @Test
    public void listaLosPlanesVigentesOrdenadosConHistoricosPrimero() throws Exception {
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        RecyclerView rv = abrirPlanes(main);

        // Row 0 is the historic reimbursements entry, so plan cards start at row 1.
        assertNotNull(fila(rv, 0).findViewById(R.id.layout_reembolsos_historicos));
        // Only INCLUIDO + PLAN ACTIVO plans (not the cancelled 3050/2020 nor the EXCLUIDO 4300), sorted
        // by tipoPlan, then newest vigencia first: the server sends 4100, ..., 4200 (VIDA), 4110.
        List<String> nombres = new ArrayList<>();
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            TextView nombre = fila(rv, i).findViewById(R.id.txt_nombre_plan);
            if (nombre != null) nombres.add(nombre.getText().toString());
        }
        assertEquals(List.of("PLAN SALUD ORO 4100", "PLAN SALUD MATERNIDAD 4110", "PLAN VIDA PROTEGIDA 4200"), nombres);
        // A life plan offers no claim notice.
        assertEquals(View.GONE, plan(rv, "4200").findViewById(R.id.crd_notificar).getVisibility());
        assertEquals(View.VISIBLE, plan(rv, "4100").findViewById(R.id.crd_notificar).getVisibility());
        // Every plan (old ones too) and one row per dependent movement are stored.
        assertEquals(6, TelrevanApplication.getApplication().getmPlanSaludDao().countOf());
        assertEquals(7, TelrevanApplication.getApplication().getmDependienteDao().countOf());
    }

    /** Rows of a list that starts with its search row, after typing the search text. */
    private static List<String> buscar(RecyclerView rv, String texto, int idTitulo) {
        ((TextView) fila(rv, 0).findViewById(R.id.etxt_buscar)).setText(texto);
        List<String> titulos = new ArrayList<>();
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            titulos.add(((TextView) fila(rv, i).findViewById(idTitulo)).getText().toString());
        }
        return titulos;
    }

    private static RecyclerView lista(Activity a, int id) throws Exception {
        // Waits only for an adapter, not for any rows.
        Espera.hasta(() -> ((RecyclerView) a.findViewById(id)).getAdapter() != null);
        return a.findViewById(id);
    }

    @Test
    public void detalleConDependientesCoberturaYBeneficiosPorPoliza() throws Exception {
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        plan(abrirPlanes(main), "4100").findViewById(R.id.crd_ver_detalle).performClick();
        DetalleSaludActivity detalle = Pantallas.siguiente();

        // The latest movement in the plan decides: SOFIA's exclusion (sent before her inclusion) leaves
        // her out; DIEGO's exclusion from the old plan 3050 does not count in 4100.
        RecyclerView dependientes = detalle.findViewById(R.id.rclr_dependientes);
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < dependientes.getAdapter().getItemCount(); i++) {
            nombres.add(((TextView) fila(dependientes, i).findViewById(R.id.txt_nombre)).getText().toString());
        }
        assertEquals(List.of("DIEGO PAREDES SALAZAR", "MATEO PAREDES ANDRADE"), nombres);
        // The count label agrees with the two names listed.
        assertEquals("2", ((TextView) detalle.findViewById(R.id.txt_dependientes)).getText().toString());
        assertEquals("4100", ((TextView) detalle.findViewById(R.id.txt_poliza)).getText().toString());

        detalle.findViewById(R.id.lyt_cobertura).performClick();
        CoberturaActivity cobertura = Pantallas.siguiente();
        RecyclerView coberturas = lista(cobertura, R.id.rclr_cobertura);
        // Five rows: the search row, then four coverages.
        assertEquals(5, coberturas.getAdapter().getItemCount());
        assertEquals(List.of("Maternidad"), buscar(coberturas, "Maternidad", R.id.txt_tipo));
        // '3.000' is not a coverage name yet still finds Consulta externa, so the search also
        // matches other text in the row.
        assertEquals(List.of("Consulta externa"), buscar(coberturas, "3.000", R.id.txt_tipo));

        detalle.findViewById(R.id.lyt_beneficios).performClick();
        BeneficiosActivity beneficios = Pantallas.siguiente();
        RecyclerView filas = lista(beneficios, R.id.rclr_beneficios);
        // Four rows: the search row and three benefits, the same three stored for policy 4100
        // below.
        assertEquals(4, filas.getAdapter().getItemCount());
        // Lower-case 'ambulancia' finds 'Ambulancia', so the benefit search ignores case.
        assertEquals(List.of("Ambulancia"), buscar(filas, "ambulancia", R.id.txt_titulo_beneficio));
        // Stored per policy: another plan's benefits stay apart.
        assertEquals(3, TelrevanApplication.getApplication().getmBeneficioDao().queryForEq("poliza", "4100").size());
    }

    @Test
    public void descargaElPdfDelPlan() throws Exception {
        // Write permission is granted before login so the PDF can be saved to the public Downloads
        // folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        plan(abrirPlanes(main), "4100").findViewById(R.id.lyt_btn_menu).performClick();
        elegirDelMenu(R.id.descargar);

        // The file name is Plan_ followed by the plan code.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Plan_4100.pdf");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 456 marks the end of the download, so the bytes are read only
        // after it appears.
        Espera.hasta(() -> shadowOf(nm).getNotification(456) != null);
        // ISO-8859-1 maps each byte to one char, so binary content decodes without error before
        // the header check.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-"));
        Notification aviso = shadowOf(nm).getNotification(456);
        assertEquals("com.telrevan.telrevan.ch2", aviso.getChannelId());
        assertEquals("Descarga completa", aviso.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After the download the app opens the file as a PDF through the provider's downloads
        // path.
        Intent visor = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visor.getAction());
        assertEquals("content://com.telrevan.telrevan.provider/downloads/Plan_4100.pdf", visor.getData().toString());
        assertEquals("application/pdf", visor.getType());
    }

    @Test
    public void procesoDeReclamoConFormularioDeLaAseguradora() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        RecyclerView planes = abrirPlanes(main);

        // The life plan opens its own screen with a fixed local page instead of the tabbed claim
        // process.
        plan(planes, "4200").findViewById(R.id.crd_proceso_reclamos).performClick();
        ProcesoReclamoVidaActivity vida = Pantallas.siguiente();
        assertEquals("file:///android_asset/vida.html", shadowOf((WebView) vida.findViewById(R.id.wv_reclamo)).getLastLoadedUrl());

        plan(planes, "4100").findViewById(R.id.crd_proceso_reclamos).performClick();
        ProcesoReclamoActivity proceso = Pantallas.siguiente();
        View descargar = proceso.findViewById(R.id.txt_descargar_formulario);
        // The form link must be both visible and enabled before it is tapped, so the wait checks
        // both.
        Espera.hasta(() -> descargar.getVisibility() == View.VISIBLE && descargar.isEnabled());
        WebView pagina = proceso.findViewById(R.id.vpgr_reclamos).findViewById(R.id.wv_reclamo);
        assertEquals("file:///android_asset/ambulatorio.html", shadowOf(pagina).getLastLoadedUrl());

        // Switching to the hospital tab changes which form is downloaded: the request URL ends in
        // HOSPITALARIO.pdf and the saved name ends in HOSPITALARIO_ANDINA.pdf.
        proceso.findViewById(R.id.tab_hospitalario).performClick();
        ShadowLooper.idleMainLooper();
        descargar.performClick();
        DownloadManager dm = (DownloadManager) proceso.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest pedido = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals(AppTestRunner.servidor().urlBase() + "formularios_reclamo/12/HOSPITALARIO.pdf", pedido.getUri().toString());
        assertTrue(pedido.getDestination().toString().endsWith("/HOSPITALARIO_ANDINA.pdf"));
        // Queuing the download is followed by a start of MainActivity from the process screen.
        assertEquals(MainActivity.class.getName(), shadowOf(proceso).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each stored movement of a dependent keeps only its own fields, none of the movement before it. */
    @Test
    public void cadaMovimientoDelDependienteGuardaSoloSusDatos() throws Exception {
        // The second movement has no fechaMovimiento, and its stored row must hold null instead of
        // carrying over the first movement's value; both movements of this cedula become rows.
        JsonParseUtils.dependienteFromJsonObject(new JSONObject("{\"cedula\": \"1799999999\", \"nombre\": \"ANA PAREDES\", \"movimientos\": ["
                + "{\"descripcion\": \"INCLUSION\", \"fechaMovimiento\": \"2026-01-01T00:00:00-0500\", \"codigoPlan\": \"4100\"},"
                + "{\"descripcion\": \"EXCLUSION\", \"codigoPlan\": \"4100\"}]}"));
        List<Dependiente> filas = TelrevanApplication.getApplication().getmDependienteDao().queryForEq("cedula", "1799999999");
        assertEquals(2, filas.size());
        assertEquals("2026-01-01T00:00:00-0500", filas.get(0).getFechaMovimiento());
        assertNull(filas.get(1).getFechaMovimiento());
    }
}
