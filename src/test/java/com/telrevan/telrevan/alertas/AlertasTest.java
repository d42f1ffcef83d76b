/*
 * Drives the app end to end under Robolectric. Each UI test logs in with Pantallas.iniciarAppComo,
 * clicks through the home screen and idles the main looper so posted work runs. It then checks
 * views, stored preferences, the intents the app started or what the test server received. Lists
 * and detail screens load asynchronously, so the helpers poll with Espera.hasta until an adapter
 * is set or a progress view is gone before reading any text. The last test calls a date parser
 * directly and swaps the default time zone, restoring it in a finally block so later tests keep
 * the usual zone.
 */
package com.telrevan.telrevan.alertas;

import static com.telrevan.telrevan.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.stubs.Alertas;
import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.PopupActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.alertas.activities.DetalleAlertaActivity;
import com.telrevan.telrevan.utils.SharedPreferencesManager;
import com.telrevan.telrevan.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The user's alerts, benefits and promotions, a suggestion sent, and the online shop. */
@RunWith(AppTestRunner.class)
public class AlertasTest {

    /**
     * Robolectric's application for the current test, used to seed and read preferences, grant
     * permissions and take the activities started through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The titles of a list once the app has filled it, after laying it out tall enough to bind every row. */
    private static List<String> titulos(Activity a, int idLista, int idTitulo) throws Exception {
        // The adapter is set only once the app's data has arrived, so reading earlier would see a
        // missing or empty list.
        Espera.hasta(() -> ((RecyclerView) a.findViewById(idLista)).getAdapter() != null);
        return Pantallas.textos(a.findViewById(idLista), idTitulo);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not bound, so this is only
     * called after titulos has waited for and laid out the list.
     */
    private static void tocarFila(Activity a, int idLista, int posicion) {
        ((RecyclerView) a.findViewById(idLista)).findViewHolderForAdapterPosition(posicion).itemView.performClick();
    }

    /** Opens the detail the app started and waits for its server answer. */
    private static DetalleAlertaActivity detalle() throws Exception {
        // Pantallas.siguiente takes the activity the last click started; the detail then asks the
        // server for its content and hides prg_btn once the answer is in, which marks its texts as
        // ready.
        DetalleAlertaActivity detalle = Pantallas.siguiente();
        Espera.hasta(() -> detalle.findViewById(R.id.prg_btn).getVisibility() == View.GONE);
        return detalle;
    }

    @Test
    public void misAlertasDeLaMasNuevaConSuDetalleYAcciones() throws Exception {
        // Seeding the pending-alert flag before logging in makes the home screen draw the alerts
        // badge from the start, so the next step can show that opening the section clears it.
        SharedPreferencesManager.setValorBoolean(app, Utils.PREFERENCIAS_NOTIF, true, Utils.KEY_HAY_NOTIF_ALERTA);
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_badge_alertas).getVisibility());

        // Opening the section hides the badge and also writes the flag back as false, so both the
        // view and the stored preference are checked.
        main.findViewById(R.id.lyt_alertas).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.v_badge_alertas).getVisibility());
        assertFalse(SharedPreferencesManager.getValorEsperadoBoolean(app, Utils.PREFERENCIAS_NOTIF, Utils.KEY_HAY_NOTIF_ALERTA));
        // A second click inside the section just opened brings up the alert list whose titles are
        // read below.
        main.findViewById(R.id.layout_alertas).performClick();
        ShadowLooper.idleMainLooper();

        // The server sends 102 (February), 101 (March), 103 (April).
        assertEquals(List.of("Pago de tu póliza vehicular", "Renovación de tu póliza de salud", "Chequeo preventivo"),
                titulos(main, R.id.rclr_alertas, R.id.txt_title_alerta));
        // Row 1 is the middle entry after sorting, so the detail that opens must be alert 101,
        // with its own validity date and link text.
        tocarFila(main, R.id.rclr_alertas, 1);
        DetalleAlertaActivity detalle = detalle();
        assertEquals("Renovación de tu póliza de salud", texto(detalle.getWindow().getDecorView(), R.id.txt_title_alerta));
        assertEquals("Hasta el 31/03/2024", texto(detalle.getWindow().getDecorView(), R.id.txt_vigencia_alerta));
        assertEquals("Renovar en línea", texto(detalle.getWindow().getDecorView(), R.id.txt_link));

        // The link card starts an ACTION_VIEW intent with the alert's address rather than a screen
        // of the app; getNextStartedActivity removes it from the queue, so the following check
        // sees only the call.
        detalle.findViewById(R.id.crd_link).performClick();
        Intent enlace = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, enlace.getAction());
        assertEquals("https://apk.insurer.example/renovaciones/101", enlace.getDataString());
        // Granting CALL_PHONE first lets the phone card start an ACTION_CALL intent carrying the
        // alert's number as a tel: URI.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        detalle.findViewById(R.id.crd_telefono).performClick();
        Intent llamada = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        assertEquals("tel:022998800", llamada.getDataString());
    }

    @Test
    public void beneficiosYPromocionesDelUsuarioOrdenadosConSuDetalle() throws Exception {
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        // This section's health card lists the user's health promotions in rclr_promos.
        main.findViewById(R.id.lyt_reembolsos).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.crd_salud).performClick();
        ShadowLooper.idleMainLooper();

        // By title, ignoring case: the server sends Ópticas, Laboratorio, gimnasio.
        assertEquals(List.of("gimnasio Activa", "Laboratorio Clínico Andes", "Ópticas Visión Total"),
                titulos(main, R.id.rclr_promos, R.id.txt_titulo_promo));
        // Tapping row 0 shows that the sorted position, not the server's order, decides which
        // promotion the detail loads.
        tocarFila(main, R.id.rclr_promos, 0);
        assertEquals("gimnasio Activa", texto(detalle().getWindow().getDecorView(), R.id.txt_title_alerta));

        // Going back through lyt_reembolsos shows the cards again so the vehicles card can be
        // chosen.
        main.findViewById(R.id.lyt_reembolsos).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.crd_vehiculos).performClick();
        ShadowLooper.idleMainLooper();
        // The vehicle promotions are sorted the same way; row 2, the last one, opens a detail
        // whose link text is "Contratar".
        assertEquals(List.of("Amplía tu plan dental", "Cambio de llantas", "Seguro de viaje"),
                titulos(main, R.id.rclr_promos, R.id.txt_titulo_promo));
        tocarFila(main, R.id.rclr_promos, 2);
        DetalleAlertaActivity promocion = detalle();
        assertEquals("Seguro de viaje", texto(promocion.getWindow().getDecorView(), R.id.txt_title_alerta));
        assertEquals("Contratar", texto(promocion.getWindow().getDecorView(), R.id.txt_link));

        // The vehicles card, then the health card before the screen changes: the benefits still open.
        main.findViewById(R.id.lyt_reembolsos).performClick();
        ShadowLooper.idleMainLooper();
        // No looper idle runs between the two clicks, so both land before the screen changes; the
        // list that shows must belong to the health card, the last one pressed.
        main.findViewById(R.id.crd_vehiculos).performClick();
        main.findViewById(R.id.crd_salud).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("gimnasio Activa", "Laboratorio Clínico Andes", "Ópticas Visión Total"),
                titulos(main, R.id.rclr_promos, R.id.txt_titulo_promo));
    }

    @Test
    public void laSugerenciaLlegaAlServidorConCadaDatoEnSuCampo() throws Exception {
        // Handle to the test server's alerts area; its sugerencias list keeps each suggestion the
        // app sends as a map from field name to value.
        Alertas alertas = AppTestRunner.servidor().area(Alertas.class);
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        main.findViewById(R.id.lyt_alertas).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.layout_sugerencia).performClick();
        // peek leaves the intent in the queue so Pantallas.siguiente can still start the popup,
        // and the same intent is passed to receiveResult later as the request.
        Intent pedido = shadowOf(app).peekNextStartedActivity();
        PopupActivity popup = Pantallas.siguiente();

        int[] campos = {R.id.etxt_campo1, R.id.etxt_campo2, R.id.etxt_campo3, R.id.etxt_campo4};
        String[] valores = {"0998765432", "majo.andrade@correo.ec", "Maria Jose Andrade", "¿Mi plan cubre lentes?"};
        // The fields get, in order, phone, email, name and comment; the asserts below show each
        // one reaches its own server key.
        for (int i = 0; i < campos.length; i++) ((TextView) popup.findViewById(campos[i])).setText(valores[i]);
        popup.findViewById(R.id.btn_enviar).performClick();
        // Sending finishes the popup with a result that Robolectric does not hand back by itself,
        // so receiveResult delivers it to the main activity, which then sends the request.
        assertTrue(popup.isFinishing());
        shadowOf(main).receiveResult(pedido, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());

        // The request is asynchronous, so this waits for both the server to record the suggestion
        // and the confirmation dialog to appear.
        Espera.hasta(() -> !alertas.sugerencias.isEmpty() && ShadowDialog.getLatestDialog() != null);
        Map<String, Object> recibida = alertas.sugerencias.get(0);
        // descripcion and cedula were not typed in the popup; the app fills them on its own, here
        // as SALUD and 1.
        assertEquals("SALUD", recibida.get("descripcion"));
        assertEquals("1", recibida.get("cedula"));
        assertEquals("Maria Jose Andrade", recibida.get("nombres"));
        assertEquals("0998765432", recibida.get("celular"));
        assertEquals("majo.andrade@correo.ec", recibida.get("correo"));
        assertEquals("¿Mi plan cubre lentes?", recibida.get("comentario"));
        assertEquals("Tu mensaje ha sido enviado exitosamente a uno de nuestros asesores.",
                texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_texto_asegurado));
    }

    @Test
    public void elSeguroAbreLaTiendaEnLinea() throws Exception {
        MainActivity main = Pantallas.iniciarAppComo("0912345675", "Guayas2024");
        main.findViewById(R.id.lyt_alertas).performClick();
        ShadowLooper.idleMainLooper();
        // The quote entry opens the online shop with an ACTION_VIEW intent, not a screen of the
        // app.
        main.findViewById(R.id.layout_cotizar).performClick();

        Intent tienda = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals("https://shop.example/", tienda.getDataString());
    }

    @Test
    public void laFechaDeUnaAlertaSeMuestraEnLaHoraDelTelefono() {
        // The parser converts into the default zone, so the test pins it and puts the old one back
        // in finally whether or not an assert fails.
        TimeZone antes = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Guayaquil"));
        try {
            // The offset equals the pinned zone's -05:00, so the clock time stays 10:15 and only
            // the layout changes.
            assertEquals("05/03/2024 - 10:15:00", Utils.parseDateNotZoneAlertas("2024-03-05T10:15:00-0500"));
            // 02:00 at +0000 is 21:00 of the day before at -05:00, so the day moves back from 06
            // to 05.
            assertEquals("05/03/2024 - 21:00:00", Utils.parseDateNotZoneAlertas("2024-03-06T02:00:00+0000"));
            // Without a numeric zone, without the 'T', too short or absent: no date is shown.
            assertEquals("", Utils.parseDateNotZoneAlertas("2024-03-05T10:15:00"));
            assertEquals("", Utils.parseDateNotZoneAlertas("2024-03-05 10:15:00-0500"));
            assertEquals("", Utils.parseDateNotZoneAlertas("2024-03"));
            assertEquals("", Utils.parseDateNotZoneAlertas(null));
        } finally {
            TimeZone.setDefault(antes);
        }
    }
}
