/*
 * Robolectric tests that drive the claims screens through the UI against the stub server. Each
 * test first calls iniciarEnReclamos, which logs in, opens the vehicle list and taps one card's
 * claims button. Helpers then read each claims row as "number date state", with " >" added when
 * its detail card is visible, and open the month combo to pick an option by its label. Expected
 * dates are built with siniestro and mes from the current date, or the stub's hoy, rather than
 * written as fixed text. Every helper reads whatever fragment sits in frm_main, so each navigation
 * is followed by idling the main looper or by a wait before the screen is read.
 */
package com.telrevan.telrevan.planesVehiculos;

import static com.telrevan.telrevan.Pantallas.texto;
import static com.telrevan.telrevan.Pantallas.fila;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.stubs.Vehiculos;
import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.NotificationActivity;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.planesVehiculos.fragments.DetalleReclamoFragment;
import com.telrevan.telrevan.planesVehiculos.fragments.ReclamosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

/** A vehicle's claims with the month filter, and a claim's states and documents. */
@RunWith(AppTestRunner.class)
public class ReclamosVehiculoTest {

    /**
     * Indexed by getMonthValue minus one, so mes builds the same labels the combo shows; for
     * example 2023-12-31 gives "Diciembre 2023".
     */
    private static final String[] MESES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
            "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

    /**
     * Set by iniciarEnReclamos and read by pantalla, so every screen helper needs that call first;
     * the notification test never uses it.
     */
    private MainActivity main;

    /**
     * Looked up again on each call, so after a navigation it returns the new screen's view; views
     * fetched before the navigation belong to the old screen.
     */
    private View pantalla() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frm_main).getView();
    }

    /**
     * Shared stub state: tests set its hoy before a screen loads and read the claims it stored
     * after an upload.
     */
    private static Vehiculos servidor() {
        return AppTestRunner.servidor().area(Vehiculos.class);
    }

    /** From the vehicle list on screen, taps "Reclamos" on that card and waits for the claims list. */
    private void abrirReclamos(int tarjeta) throws Exception {
        RecyclerView vehiculos = pantalla().findViewById(R.id.rclr_producto_vehiculo);
        // Clicking a row before the list has its adapter and is visible would find no row to lay
        // out.
        Espera.hasta(() -> vehiculos.getAdapter() != null && vehiculos.getVisibility() == View.VISIBLE);
        fila(vehiculos, tarjeta).findViewById(R.id.crd_ver_reclamos).performClick();
        // Runs the fragment transaction started by the click, so the instanceof check sees the
        // claims fragment and not the vehicle list.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frm_main) instanceof ReclamosFragment);
        // The claims request is finished once the progress view is hidden; rows read before that
        // point would be missing.
        Espera.hasta(() -> !pantalla().findViewById(R.id.prg_reclamos).isShown());
    }

    private void iniciarEnReclamos(int tarjeta) throws Exception {
        // Fixed login used by every test in this class; the card positions passed in refer to this
        // client's vehicles.
        main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        main.findViewById(R.id.layout_vehiculo).performClick();
        ShadowLooper.idleMainLooper();
        abrirReclamos(tarjeta);
    }

    private String[] reclamosMostrados() {
        RecyclerView lista = pantalla().findViewById(R.id.rclr_reclamos);
        // The row count comes from the adapter, and fila lays out each position so its views can
        // be read even if they were off screen.
        String[] filas = new String[lista.getAdapter().getItemCount()];
        for (int i = 0; i < filas.length; i++) {
            View f = fila(lista, i);
            // " >" marks rows whose detail card is visible; an "Anulado" claim is expected without
            // it.
            filas[i] = texto(f, R.id.txt_numero_reclamo) + " " + texto(f, R.id.txt_fecha_siniestro) + " " + texto(f, R.id.txt_estado)
                    + (f.findViewById(R.id.crd_ver_detalle).getVisibility() == View.VISIBLE ? " >" : "");
        }
        return filas;
    }

    /** The month combo's options, after opening it. */
    private String[] meses() {
        // The month list is only filled after the combo is tapped, so every call, including the
        // one inside elegirMes, opens it first.
        pantalla().findViewById(R.id.lyt_combo_meses).performClick();
        RecyclerView lista = pantalla().findViewById(R.id.rclr_months);
        String[] meses = new String[lista.getAdapter().getItemCount()];
        for (int i = 0; i < meses.length; i++) meses[i] = texto(fila(lista, i), R.id.txt_nombre_mes);
        return meses;
    }

    private void elegirMes(String mes) throws Exception {
        List<String> meses = List.of(meses());
        // The label must match one of the displayed options exactly, since its index in the
        // freshly opened list picks the row to click.
        fila(pantalla().findViewById(R.id.rclr_months), meses.indexOf(mes)).performClick();
        Espera.hasta(() -> !pantalla().findViewById(R.id.prg_reclamos).isShown());
    }

    /**
     * Uses the device date, not the stub's hoy; on 2024-03-02, diasAntes 2 gives "29-02-2024".
     */
    private static String siniestro(int diasAntes) {
        return LocalDate.now().minusDays(diasAntes).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    private static String mes(LocalDate fecha) {
        return MESES[fecha.getMonthValue() - 1] + " " + fecha.getYear();
    }

    @Test
    public void reclamosDeUnaPlacaConFiltroDeMesYSinReclamos() throws Exception {
        iniciarEnReclamos(2);
        // This card has four claims, newest first; only 4301 "Anulado" lacks the detail marker.
        assertArrayEquals(new String[]{"Nro. Reclamo 4512 " + siniestro(2) + " En proceso >",
                "Nro. Reclamo 4380 " + siniestro(75) + " Liquidado >", "Nro. Reclamo 4301 " + siniestro(200) + " Anulado",
                "Nro. Reclamo 3990 " + siniestro(500) + " Liquidado >"}, reclamosMostrados());

        // Any month 75 days back differs from the months of the other three claims, so only 4380
        // remains after filtering.
        elegirMes(mes(LocalDate.now().minusDays(75)));
        assertEquals(mes(LocalDate.now().minusDays(75)), texto(pantalla(), R.id.txt_mes_seleccionado));
        assertArrayEquals(new String[]{"Nro. Reclamo 4380 " + siniestro(75) + " Liquidado >"}, reclamosMostrados());
        elegirMes("Ver Todos");
        assertEquals(4, reclamosMostrados().length);

        // Back returns to the vehicle list, so abrirReclamos can reopen another card without
        // logging in again.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        abrirReclamos(0);
        // Card 0 has no claims: the no-data layout replaces the whole claims container.
        assertTrue(pantalla().findViewById(R.id.lyt_no_datos).isShown());
        assertEquals(View.GONE, pantalla().findViewById(R.id.lyt_container_reclamos).getVisibility());
    }

    @Test
    public void losTreceMesesSeCuentanDesdeLaFechaDelServidor() throws Exception {
        // The combo lists the server's month first and then twelve earlier months, so index 12 is
        // the same month one year before: January 2024 gives "Enero 2023".
        servidor().hoy = LocalDate.of(2024, 1, 15);
        iniciarEnReclamos(2);
        String[] meses = meses();
        assertEquals(13, meses.length);
        assertEquals(List.of("Enero 2024", "Diciembre 2023", "Enero 2023"), List.of(meses[0], meses[1], meses[12]));

        // A new hoy only takes effect when the claims screen is opened again, which the back and
        // reopen below do.
        servidor().hoy = LocalDate.of(2023, 12, 31);
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        abrirReclamos(2);
        meses = meses();
        assertEquals(List.of("Diciembre 2023", "Noviembre 2023", "Diciembre 2022"), List.of(meses[0], meses[1], meses[12]));
        // Febrero of a leap year ends on the 29th: a claim on 2024-02-29 is in it.
        servidor().hoy = LocalDate.of(2024, 3, 2);
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        abrirReclamos(2);
        elegirMes("Febrero 2024");
        // With hoy at 2024-03-02, claim 4512 is dated 29-02-2024, so the February filter must
        // include the 29th.
        assertArrayEquals(new String[]{"Nro. Reclamo 4512 29-02-2024 En proceso >"}, reclamosMostrados());
    }

    @Test
    public void detalleDeReclamoConEstadosSubidaYDescarga() throws Exception {
        // The file that the document download is expected to create; the test waits for it to
        // exist.
        File denuncia = ProductoVehiculoTest.enDescargas("denuncia.pdf");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        iniciarEnReclamos(2);
        // Row 0 is claim 4512, which is "En proceso" and has its detail card.
        fila(pantalla().findViewById(R.id.rclr_reclamos), 0).findViewById(R.id.crd_ver_detalle).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frm_main) instanceof DetalleReclamoFragment);
        RecyclerView estados = pantalla().findViewById(R.id.rclr_seguimientos);
        RecyclerView documentos = pantalla().findViewById(R.id.rclr_documentos);
        // States and documents load separately, so both adapters must be set before either list is
        // read.
        Espera.hasta(() -> estados.getAdapter() != null && documentos.getAdapter() != null);
        assertEquals("En proceso", texto(fila(estados, 0), R.id.txt_estado_detalle));
        // Row 2 of the states list is the received step, dated one day before today.
        assertEquals("RECIBIDO:", texto(fila(estados, 2), R.id.txt_nombre_seguimiento));
        assertEquals(siniestro(1), texto(fila(estados, 2), R.id.txt_fecha_seguimiento));
        // Seven document rows mix section labels ("App:"), stored files and empty "Subir
        // documento" slots that can be uploaded to.
        assertEquals(7, documentos.getAdapter().getItemCount());
        assertEquals("App:", texto(fila(documentos, 1), R.id.txt_label_solicitud));
        assertEquals("denuncia.pdf", texto(fila(documentos, 2), R.id.txt_nombre_archivo));
        assertEquals("Subir documento", texto(fila(documentos, 3), R.id.txt_nombre_archivo));

        // Tapping a stored file's status icon downloads it and then opens it with a VIEW intent.
        fila(documentos, 2).findViewById(R.id.img_estado_documento).performClick();
        Espera.hasta(denuncia::exists);
        // ISO-8859-1 maps each byte to one character, so the PDF header can be checked as text.
        assertTrue(new String(Files.readAllBytes(denuncia.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        fila(documentos, 3).findViewById(R.id.img_estado_documento).performClick();
        // An upload slot starts a GET_CONTENT picker for a result instead of a download.
        ShadowActivity.IntentForResult elegir = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, elegir.intent.getAction());
        Uri licencia = Uri.parse("content://com.example.archivos/licencia.pdf");
        byte[] contenido = "%PDF-1.4 licencia".getBytes("ISO-8859-1");
        // The content resolver must know the picked Uri, or the upload would have no bytes to
        // read.
        shadowOf(main.getContentResolver()).registerInputStream(licencia, new ByteArrayInputStream(contenido));
        // After the upload the list gets a new adapter, so the wait below compares adapter
        // identity and not row count.
        RecyclerView.Adapter<?> antes = documentos.getAdapter();
        shadowOf(main).receiveResult(elegir.intent, Activity.RESULT_OK, new Intent().setData(licencia));
        Espera.hasta(() -> documentos.getAdapter() != antes);
        assertEquals("licencia.pdf", texto(fila(documentos, 3), R.id.txt_nombre_archivo));
        @SuppressWarnings("unchecked")
        Map<String, Object> subido = ((List<Map<String, Object>>) servidor().reclamos.get(0).get("documentos")).get(1);
        assertArrayEquals(contenido, (byte[]) subido.get("archivo"));
    }

    @Test
    public void unaNotificacionDeReclamoAbreSuDetalle() throws Exception {
        // The notification screen needs a logged-in session; the MainActivity returned here is not
        // used afterwards.
        Pantallas.iniciarAppComo("1712345675", "Clave123");
        // Section "RECLAMO" with its id and claim number "4380" opens that claim's detail inside
        // NotificationActivity instead of MainActivity.
        FragmentActivity aviso = Pantallas.abrir(new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("seccion", "RECLAMO").putExtra("id", "877").putExtra("arg", "4380"));
        View detalle = aviso.getSupportFragmentManager().findFragmentById(R.id.frm_container).getView();
        RecyclerView estados = detalle.findViewById(R.id.rclr_seguimientos);
        Espera.hasta(() -> estados.getAdapter() != null);
        // The top state matches 4380's "Liquidado" from the claims list.
        assertEquals("Liquidado", texto(fila(estados, 0), R.id.txt_estado_detalle));
    }
}
