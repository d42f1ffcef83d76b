/*
 * Exercises the vehicle list opened from the Home card: which plate and policy cards appear,
 * adding and deleting plates against the stub server's Vehiculos area, the limit of 15 stored
 * plates, the detail screen, the policy PDF download, a quote request through a popup form, and
 * the stored de-duplication of plate and policy. abrirMisVehiculos sets the main and lista fields
 * that fila, placasYPolizas and the tests read, so it must run first in each screen test. popup
 * waits until the latest dialog shows a given text, and the last two tests call the database and
 * formatting utilities directly.
 */
package com.telrevan.telrevan.planesVehiculos;

import static com.telrevan.telrevan.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.stubs.Vehiculos;
import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.PopupActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.planesVehiculos.activities.DetalleVehicularActivity;
import com.telrevan.telrevan.planesVehiculos.entities.PlanVehiculo;
import com.telrevan.telrevan.planesVehiculos.fragments.ProductoVehiculoFragment;
import com.telrevan.telrevan.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The vehicle list of the Home card, and what its cards lead to. */
@RunWith(AppTestRunner.class)
public class ProductoVehiculoTest {

    /**
     * Both fields are set by abrirMisVehiculos and are null before it runs.
     */
    private MainActivity main;
    private RecyclerView lista;

    /** Logs in, taps the Home vehicle card and waits for the list of saved vehicles. */
    private void abrirMisVehiculos(String cedula, String clave) throws Exception {
        main = Pantallas.iniciarAppComo(cedula, clave);
        main.findViewById(R.id.layout_vehiculo).performClick();
        ShadowLooper.idleMainLooper();
        // The list lives in the view of the fragment shown in frm_main after the tap, so it is
        // looked up there.
        ProductoVehiculoFragment fragment = (ProductoVehiculoFragment) main.getSupportFragmentManager().findFragmentById(R.id.frm_main);
        lista = fragment.getView().findViewById(R.id.rclr_producto_vehiculo);
        // The list counts as loaded once it has an adapter and is visible.
        Espera.hasta(() -> lista.getAdapter() != null && lista.getVisibility() == View.VISIBLE);
    }

    private View fila(int posicion, int id) {
        return Pantallas.fila(lista, posicion).findViewById(id);
    }

    /** The plates and policies of the cards, in the order shown. */
    private String placasYPolizas() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            TextView placa = (TextView) fila(i, R.id.txt_matricula);
            // Rows without a plate view, such as the add card, are skipped; each card contributes
            // plate/policy, for example GSC0456/VH-1003, separated by spaces.
            if (placa != null) s.append(placa.getText()).append("/").append(((TextView) fila(i, R.id.txt_poliza)).getText()).append(" ");
        }
        return s.toString().trim();
    }

    /** Waits for a popup whose view id shows that text. */
    private static Dialog popup(int id, String texto) throws InterruptedException {
        Espera.hasta(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Requires the dialog to be showing, the view to exist and the text to match, so an
            // older dialog with another text keeps the wait going.
            return d != null && d.isShowing() && d.findViewById(id) != null && texto.equals(texto(d.getWindow().getDecorView(), id));
        });
        return ShadowDialog.getLatestDialog();
    }

    private static Vehiculos servidor() {
        return AppTestRunner.servidor().area(Vehiculos.class);
    }

    @Test
    public void misVehiculosMuestraLasPlacasConSusPolizas() throws Exception {
        abrirMisVehiculos("1712345675", "Clave123");
        // Three cards, with PBA1234 shown once for each of its two policies, followed by the add
        // card at position 3: four rows but three stored plans.
        assertEquals("GSC0456/VH-1003 PBA1234/RC-2002 PBA1234/VH-1001", placasYPolizas());
        // The amount uses a dot for thousands and a comma for decimals.
        assertEquals("$32.000,00", ((TextView) fila(0, R.id.txt_valor_asegurado)).getText().toString());
        assertEquals("TOYOTA", ((TextView) fila(0, R.id.txt_marca)).getText().toString());
        assertTrue(fila(3, R.id.crd_consulta_vehiculos).isShown());
        assertEquals(4, lista.getAdapter().getItemCount());
        assertEquals(3, DatabaseUtils.getPlanesVehiculoFromDatabase().size());
    }

    @Test
    public void agregarPlacaLaGuardaYUnaDesconocidaOQuinceFilasNo() throws Exception {
        abrirMisVehiculos("1712345675", "Clave123");
        ((TextView) fila(3, R.id.etxt_placa)).setText("gye0987 ");
        fila(3, R.id.crd_consulta_vehiculos).performClick();
        popup(R.id.txt_titulo_asegurado, "Vehículo asegurado").findViewById(R.id.crd_aceptar).performClick();
        Espera.hasta(() -> lista.getAdapter().getItemCount() == 5);
        assertEquals("GYE0987/VH-1004 GSC0456/VH-1003 PBA1234/RC-2002 PBA1234/VH-1001", placasYPolizas());
        // The server keeps the saved plates in the order they were added.
        assertEquals(List.of("PBA1234", "GSC0456", "GYE0987"), servidor().placasGuardadas.get("1712345675"));

        ((TextView) fila(4, R.id.etxt_placa)).setText("ZZZ9999");
        fila(4, R.id.crd_consulta_vehiculos).performClick();
        // An unknown plate brings the error popup and adds no card.
        popup(R.id.txt_titulo_error, "Placa no encontrada").findViewById(R.id.crd_ok_error).performClick();

        // The four stored plan rows plus these eleven make 15, which is enough to refuse another
        // plate, even one already stored.
        for (int i = 0; i < 11; i++) {
            PlanVehiculo otro = new PlanVehiculo();
            otro.setMatricula("OTR" + i);
            otro.setCodigoPoliza("VH-1");
            DatabaseUtils.savePlanVehiculo(otro);
        }
        ((TextView) fila(4, R.id.etxt_placa)).setText("GYE0987");
        fila(4, R.id.crd_consulta_vehiculos).performClick();
        assertEquals("Solo puede guardar hasta 15 placas", texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_popup));
    }

    @Test
    public void eliminarPlacaLaBorraEnElServidorYEnLaLista() throws Exception {
        abrirMisVehiculos("1712345675", "Clave123");
        // Position 0 is GSC0456; deleting it removes its card and the server's saved plate.
        fila(0, R.id.lyt_btn_menu).performClick();
        Pantallas.elegirDelMenu(R.id.eliminar);
        // In this popup the confirm button has the id crd_reintentar.
        popup(R.id.txt_popup, "¿Desea eliminar esta placa?").findViewById(R.id.crd_reintentar).performClick();
        Espera.hasta(() -> lista.getAdapter().getItemCount() == 3);
        assertEquals("PBA1234/RC-2002 PBA1234/VH-1001", placasYPolizas());
        assertEquals(List.of("PBA1234"), servidor().placasGuardadas.get("1712345675"));
    }

    @Test
    public void verDetalleMuestraCoberturasAmparosClausulasYDeducibles() throws Exception {
        abrirMisVehiculos("1712345675", "Clave123");
        // Position 2 is the PBA1234/VH-1001 card.
        fila(2, R.id.crd_ver_detalle).performClick();
        DetalleVehicularActivity detalle = Pantallas.siguiente();
        assertEquals("PBA1234", texto(detalle.getWindow().getDecorView(), R.id.txt_matricula));
        assertEquals("VH-1001", texto(detalle.getWindow().getDecorView(), R.id.txt_poliza));
        assertEquals("Pérdida total por daño\nPérdida parcial por daño\nRobo total y parcial", texto(detalle.getWindow().getDecorView(), R.id.txt_coberturas));
        assertEquals("Auto sustituto 10 días\nAsistencia en carretera 24 horas", texto(detalle.getWindow().getDecorView(), R.id.txt_amparos));
        assertEquals("Cláusula de rescisión: 30 días de aviso", texto(detalle.getWindow().getDecorView(), R.id.txt_clausulas));
        assertEquals("Pérdida parcial: 10% del siniestro, mínimo $250", texto(detalle.getWindow().getDecorView(), R.id.txt_deducibles));
        // Tapping the amparos row shows that section.
        detalle.findViewById(R.id.lyt_row_amparos).performClick();
        assertTrue(detalle.findViewById(R.id.lyt_amparos).isShown());
    }

    /** The file in Downloads, once the app may write there. */
    static File enDescargas(String nombre) throws Exception {
        // Grants write permission as a side effect, so callers get a Downloads path the app can
        // write to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), nombre);
    }

    @Test
    public void descargarPolizaGuardaElPdfDeLaPlaca() throws Exception {
        File pdf = enDescargas("Plan_GSC0456.pdf");
        abrirMisVehiculos("1712345675", "Clave123");
        fila(0, R.id.lyt_btn_menu).performClick();
        Pantallas.elegirDelMenu(R.id.descargar);
        // The file's existence is the signal to read it; the header check and the view intent
        // follow.
        Espera.hasta(pdf::exists);
        String contenido = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(contenido.startsWith("%PDF"));
        Intent visor = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visor.getAction());
    }

    @Test
    public void cotizarSinVehiculosEnviaLaCotizacionVehicular() throws Exception {
        abrirMisVehiculos("0912345675", "Guayas2024");
        // Two rows for this client, with the quote card at position 1.
        assertEquals(2, lista.getAdapter().getItemCount());
        fila(1, R.id.crd_cotiza_vehiculos).performClick();
        // The form is started for a result; the test opens it with Pantallas.abrir, fills four
        // fields, and hands its result back to main through receiveResult.
        Intent pedido = shadowOf(main).getNextStartedActivityForResult().intent;
        PopupActivity formulario = Pantallas.abrir(pedido);
        String[] datos = {"CHEVROLET", "SAIL", "2019", "Uso particular"};
        int[] campos = {R.id.etxt_campo1, R.id.etxt_campo2, R.id.etxt_campo3, R.id.etxt_campo4};
        for (int i = 0; i < campos.length; i++) ((TextView) formulario.findViewById(campos[i])).setText(datos[i]);
        formulario.findViewById(R.id.btn_enviar).performClick();
        shadowOf(main).receiveResult(pedido, shadowOf(formulario).getResultCode(), shadowOf(formulario).getResultIntent());

        popup(R.id.txt_titulo_asegurado, "Envío exitoso");
        Map<String, String> cotizacion = servidor().cotizaciones.get(0);
        // The fourth field reaches the server under the key valorasegurado.
        assertEquals(List.of("0912345675", "CHEVROLET", "SAIL", "2019", "Uso particular"), List.of(cotizacion.get("cedula"),
                cotizacion.get("marca"), cotizacion.get("modelo"), cotizacion.get("anio"), cotizacion.get("valorasegurado")));
    }

    @Test
    public void unaPlacaYPolizaSeGuardaUnaSolaVez() {
        // a and b share plate and policy, so b is not stored again; c differs only in policy,
        // which gives two rows.
        PlanVehiculo a = new PlanVehiculo(), b = new PlanVehiculo(), c = new PlanVehiculo();
        a.setMatricula("PBA1234");
        a.setCodigoPoliza("VH-1001");
        b.setMatricula("PBA1234");
        b.setCodigoPoliza("VH-1001");
        c.setMatricula("PBA1234");
        c.setCodigoPoliza("RC-2002");
        DatabaseUtils.savePlanVehiculo(a);
        DatabaseUtils.savePlanVehiculo(b);
        DatabaseUtils.savePlanVehiculo(c);
        assertEquals(2, DatabaseUtils.getPlanesVehiculoFromDatabase().size());
    }

    /** The insured value reads the same on a phone set to Spanish, whose own separators are the other way round. */
    @Test
    public void valorAseguradoConElTelefonoEnEspanol() {
        // The default locale is restored in finally, so later tests keep it even if the assertion
        // fails.
        Locale antes = Locale.getDefault();
        Locale.setDefault(new Locale("es", "EC"));
        try {
            // Under es-EC the result is still $32.000,00, so the format does not follow the
            // default locale.
            assertEquals("$32.000,00", Utils.formatValorAsegurado("32000"));
        } finally {
            Locale.setDefault(antes);
        }
    }
}
