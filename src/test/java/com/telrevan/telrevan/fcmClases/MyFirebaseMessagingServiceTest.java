/*
 * Checks how the app's messaging service handles push tokens and data messages, and where tapping
 * a posted notification leads. recibir builds a RemoteMessage from key/value pairs, clears earlier
 * notifications, hands the message to the service and returns what it posted, so each call sees
 * only its own notification. alTocar pulls the intent out of that notification's PendingIntent,
 * which Pantallas.abrir then starts. The flags the service writes to the notification preferences
 * show which section a message was sorted into. The tap tests then follow that intent through the
 * bridge to the splash, login, main or notification screens.
 */
package com.telrevan.telrevan.fcmClases;

import static com.telrevan.telrevan.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.telrevan.stubs.Cuentas;
import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.NotificationActivity;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.SplashActivity;
import com.telrevan.telrevan.alertas.activities.DetalleAlertaActivity;
import com.telrevan.telrevan.login_registro.activities.LoginActivity;
import com.telrevan.telrevan.planesVehiculos.fragments.DetalleReclamoFragment;
import com.telrevan.telrevan.reembolsos.fragments.DetalleReembolsoFragment;
import com.telrevan.telrevan.utils.SharedPreferencesManager;
import com.telrevan.telrevan.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The push token registered for the user, a push received, and a push opened. */
@RunWith(AppTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this manager records every notification posted, which is how recibir
     * finds what the service showed.
     */
    private final NotificationManager notificaciones = app.getSystemService(NotificationManager.class);

    /**
     * Hands a data message to the app's service as FCM does; returns the notification it posted,
     * or null.
     */
    private Notification recibir(String... clavesYValores) {
        RemoteMessage.Builder mensaje = new RemoteMessage.Builder("000000000000@fcm.googleapis.com");
        // Arguments are read two at a time, key at the even index and value at the odd one; an odd
        // count would fail on the last key.
        for (int i = 0; i < clavesYValores.length; i += 2) mensaje.addData(clavesYValores[i], clavesYValores[i + 1]);
        // Clearing first means an empty list after delivery proves the service posted nothing for
        // this message.
        notificaciones.cancelAll();
        // Robolectric builds the service through its lifecycle, and onMessageReceived is then
        // called directly, as FCM would.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(mensaje.build());
        // Runs work the service posted to the main thread, such as badge updates, before anything
        // is read.
        ShadowLooper.idleMainLooper();
        List<Notification> puestas = shadowOf(notificaciones).getAllNotifications();
        // Only the first notification is returned; each message is expected to post at most one.
        return puestas.isEmpty() ? null : puestas.get(0);
    }

    /** The intent a tap on the notification sends. */
    private static Intent alTocar(Notification n) {
        // getSavedIntent exposes the intent wrapped in the notification's PendingIntent without
        // sending it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private boolean aviso(String clave) {
        // Reads one of the boolean flags the service sets for each kind of message in the
        // notification preferences.
        return SharedPreferencesManager.getValorEsperadoBoolean(app, Utils.PREFERENCIAS_NOTIF, clave);
    }

    /**
     * Same wait as in the alerts tests: the detail is ready once prg_btn is GONE.
     */
    private static DetalleAlertaActivity detalle() throws Exception {
        DetalleAlertaActivity detalle = Pantallas.siguiente();
        Espera.hasta(() -> detalle.findViewById(R.id.prg_btn).getVisibility() == View.GONE);
        return detalle;
    }

    @Test
    public void elTokenNuevoReemplazaAlAnteriorDelUsuario() throws Exception {
        // A token saved before logging in is registered for the user on the server at login.
        Utils.saveTokenOnPreferences(app, "token-viejo");
        Pantallas.iniciarAppComo("1712345675", "Clave123");
        // The same map object is asserted again after onNewToken, so the server must change it in
        // place for that check to pass.
        Map<?, ?> tokens = (Map<?, ?>) AppTestRunner.servidor().area(Cuentas.class).usuario("1712345675").get("tokens");
        assertEquals(Map.of("token-viejo", "1"), tokens);

        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-nuevo");
        // KEY_TOKEN_ENVIADO turns true only after the server has accepted the new token, which
        // makes it the point to wait for.
        Espera.hasta(() -> SharedPreferencesManager.getValorEsperadoBoolean(app, Utils.PREFERENCIAS_FCM, Utils.KEY_TOKEN_ENVIADO));
        assertEquals(Map.of("token-nuevo", "1"), tokens);
        assertEquals("token-nuevo", Utils.getTokenFromPreferences(app));
        // After the swap the previous-token preference is emptied.
        assertEquals("", Utils.getTokenAnteriorFromPreferences(app));
    }

    @Test
    public void cadaSeccionMarcaSuAvisoYMuestraLaNotificacion() throws Exception {
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        View insigniaAlertas = main.findViewById(R.id.v_badge_alertas), insigniaBeneficios = main.findViewById(R.id.v_badge_beneficios);
        // Both badges start hidden, so any later VISIBLE comes from the messages below.
        assertEquals(View.GONE, insigniaAlertas.getVisibility());
        assertEquals(View.GONE, insigniaBeneficios.getVisibility());

        // A PUBLICIDAD section counts as an alert: it posts on channel ch1 and raises the alert
        // flag and the badge on the screen already open.
        Notification n = recibir("seccion", "PUBLICIDAD", "notificacion_id", "102", "titulo", "Chequeo preventivo", "mensaje", "Agenda tu chequeo");
        assertEquals("com.telrevan.telrevan.ch1", n.getChannelId());
        assertEquals("Chequeo preventivo", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(aviso(Utils.KEY_HAY_NOTIF_ALERTA));
        assertEquals(View.VISIBLE, insigniaAlertas.getVisibility());

        // A "Beneficio" tipo with a promocion_id marks benefits instead, raising that badge.
        recibir("tipo", "Beneficio", "promocion_id", "201", "titulo", "Ópticas", "mensaje", "20% en lentes");
        assertTrue(aviso(Utils.KEY_HAY_NOTIF_BENEFICIO));
        assertEquals(View.VISIBLE, insigniaBeneficios.getVisibility());

        // A REEMBOLSO section also stores its notificacion_id under KEY_NOTIF_PLAN_ID.
        recibir("seccion", "REEMBOLSO", "notificacion_id", "2600112", "titulo", "Reembolso pagado", "mensaje", "USD 120.00");
        assertTrue(aviso(Utils.KEY_HAY_NOTIF_REEMBOLSO));
        assertEquals("2600112", SharedPreferencesManager.getValorEsperado(app, Utils.PREFERENCIAS_NOTIF, Utils.KEY_NOTIF_PLAN_ID));

        // With notifications turned off only CALIFICA is still shown; the others still mark their badge.
        SharedPreferencesManager.setValorBoolean(app, Utils.PREFERENCIAS_NOTIF, false, Utils.KEY_NOTIF_ENABLED);
        // The alert flag is cleared first, so its return to true proves the POLIZA message still
        // set it even though no notification was posted.
        SharedPreferencesManager.setValorBoolean(app, Utils.PREFERENCIAS_NOTIF, false, Utils.KEY_HAY_NOTIF_ALERTA);
        assertNull(recibir("seccion", "POLIZA", "notificacion_id", "101", "titulo", "Renovación", "mensaje", "Vence pronto"));
        assertTrue(aviso(Utils.KEY_HAY_NOTIF_ALERTA));
        // CALIFICA is the one section that still posts with notifications off.
        assertEquals("¿Te gusta la app?", recibir("seccion", "CALIFICA", "titulo", "¿Te gusta la app?", "mensaje", "Califícanos")
                .extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void laSeccionYElIdSalenDelTipoODelFormatoDePlataforma() {
        // A promotion or benefit type takes the section's place, with promocion_id as the id.
        Intent promocion = alTocar(recibir("tipo", "promocion", "seccion", "PUBLICIDAD", "notificacion_id", "104",
                "promocion_id", "301", "titulo", "Seguro de viaje", "mensaje", "50%"));
        // The tapped intent carries the section and the id as the "seccion" and "plan_id" extras.
        assertEquals("promocion", promocion.getStringExtra("seccion"));
        assertEquals("301", promocion.getStringExtra("plan_id"));
        assertTrue(aviso(Utils.KEY_HAY_NOTIF_BENEFICIO));
        // Because the type won over the section, PUBLICIDAD did not raise the alert flag.
        assertFalse(aviso(Utils.KEY_HAY_NOTIF_ALERTA));

        // The section is compared in capitals.
        assertEquals("POLIZA", alTocar(recibir("seccion", "poliza", "notificacion_id", "101", "titulo", "T", "mensaje", "M")).getStringExtra("seccion"));
        // Lower-case poliza comes out as POLIZA and raises the alert flag that was still false.
        assertTrue(aviso(Utils.KEY_HAY_NOTIF_ALERTA));

        // A title switches to the platform's keys, over the others; a claim's section carries its number.
        Notification reclamo = recibir("title", "Tu reclamo avanzó", "body", "Recibimos tus documentos", "section", "reclamo",
                "id", "901", "number", "4512", "seccion", "REEMBOLSO", "notificacion_id", "1", "titulo", "T", "mensaje", "M");
        // title and body fill the notification; section reclamo becomes RECLAMO-4512 from its
        // number, and id becomes plan_id.
        assertEquals("Tu reclamo avanzó", reclamo.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Recibimos tus documentos", reclamo.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("RECLAMO-4512", alTocar(reclamo).getStringExtra("seccion"));
        assertEquals("901", alTocar(reclamo).getStringExtra("plan_id"));
        // The in-app REEMBOLSO section in this message is ignored, so the refund flag stays false.
        assertFalse(aviso(Utils.KEY_HAY_NOTIF_REEMBOLSO));

        // A platform-format reembolso section maps to REEMBOLSO and stores its id as the plan id,
        // as the in-app format does.
        Intent reembolso = alTocar(recibir("title", "Reembolso pagado", "body", "USD 120.00", "section", "reembolso", "id", "2600112"));
        assertEquals("REEMBOLSO", reembolso.getStringExtra("seccion"));
        assertEquals("2600112", SharedPreferencesManager.getValorEsperado(app, Utils.PREFERENCIAS_NOTIF, Utils.KEY_NOTIF_PLAN_ID));
        // With an empty title the platform's keys are left aside.
        assertEquals("PUBLICIDAD", alTocar(recibir("title", "", "section", "reclamo", "number", "4512",
                "seccion", "PUBLICIDAD", "notificacion_id", "102", "titulo", "T", "mensaje", "M")).getStringExtra("seccion"));
    }

    @Test
    public void conLaAppCerradaElAvisoPasaPorElInicio() throws Exception {
        // Credentials are saved without opening any screen, as if the app had been closed after a
        // login.
        SharedPreferencesManager.setValor(app, Utils.PREFERENCIAS_USER, "1712345675", Utils.KEY_CEDULA);
        SharedPreferencesManager.setValor(app, Utils.PREFERENCIAS_USER, "Clave123", Utils.KEY_CLAVE);
        Notification n = recibir("seccion", "PUBLICIDAD", "notificacion_id", "102", "titulo", "Chequeo preventivo", "mensaje", "Agenda");

        // The tap lands on the splash screen first; after three seconds of idling it continues to
        // the main screen and from there to the alert detail.
        Pantallas.abrir(alTocar(n));
        assertEquals(SplashActivity.class, Pantallas.siguiente().getClass());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class, Pantallas.siguiente().getClass());
        // The detail title comes from alert 102 on the server, here the same text as the push.
        assertEquals("Chequeo preventivo", texto(detalle(), R.id.txt_title_alerta));
    }

    @Test
    public void conLaAppAbiertaAbreLaAlertaOLaPromocion() throws Exception {
        Pantallas.iniciarAppComo("1712345675", "Clave123");
        // The detail shows the server's title for alert 103, not the push's "Pago", so the id, not
        // the pushed text, decides what is loaded.
        Pantallas.abrir(alTocar(recibir("seccion", "POLIZA", "notificacion_id", "103", "titulo", "Pago", "mensaje", "Recibido")));
        assertEquals("Pago de tu póliza vehicular", texto(detalle(), R.id.txt_title_alerta));

        // A "Promocion" type opens the detail of promotion 301.
        Pantallas.abrir(alTocar(recibir("tipo", "Promocion", "promocion_id", "301", "titulo", "Viaje", "mensaje", "50%")));
        assertEquals("Seguro de viaje", texto(detalle(), R.id.txt_title_alerta));

        // A section the app does not know opens nothing, and the bridge closes.
        Activity puente = Pantallas.abrir(alTocar(recibir("seccion", "ENCUESTA", "notificacion_id", "104", "titulo", "T", "mensaje", "M")));
        assertTrue(puente.isFinishing());
        // A null here shows the bridge started no other screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void conLaAppAbiertaCalificaMuestraElAvisoDeCalificar() throws Exception {
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        // For CALIFICA the bridge finishes and starts MainActivity; main is already open, so
        // nuevoIntent delivers that intent to it, and the rating dialog with btn_califica appears.
        Activity puente = Pantallas.abrir(alTocar(recibir("seccion", "CALIFICA", "titulo", "¿Te gusta la app?", "mensaje", "Califícanos")));
        assertTrue(puente.isFinishing());
        Intent aMain = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), aMain.getComponent().getClassName());
        Pantallas.nuevoIntent(main, aMain);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_califica));
    }

    @Test
    public void conLaAppAbiertaAbreElReembolsoOElReclamo() throws Exception {
        Pantallas.iniciarAppComo("1712345675", "Clave123");
        Pantallas.abrir(alTocar(recibir("seccion", "REEMBOLSO", "notificacion_id", "2600112", "titulo", "Pagado", "mensaje", "USD 120.00")));
        NotificationActivity reembolso = Pantallas.siguiente();
        // REEMBOLSO opens NotificationActivity with the refund detail fragment, which gets the
        // notificacion_id as numeroReembolso.
        DetalleReembolsoFragment detalle = (DetalleReembolsoFragment) reembolso.getSupportFragmentManager().findFragmentById(R.id.frm_container);
        assertEquals("2600112", detalle.getArguments().getString("numeroReembolso"));
        RecyclerView rubros = reembolso.findViewById(R.id.rclr_detalle_reembolsos);
        // The header row and the two items of 2600112 (from detalle_reembolso/).
        Espera.hasta(() -> rubros.getAdapter() != null && rubros.getAdapter().getItemCount() == 3);

        // Upper-case RECLAMO works too: the toolbar shows the claim number, and the fragment gets
        // the id as idReclamo.
        Pantallas.abrir(alTocar(recibir("title", "Tu reclamo avanzó", "body", "Documentos", "section", "RECLAMO", "id", "901", "number", "4512")));
        NotificationActivity reclamo = Pantallas.siguiente();
        assertEquals("Reclamo 4512", texto(reclamo, R.id.txt_toolbar));
        DetalleReclamoFragment seguimiento = (DetalleReclamoFragment) reclamo.getSupportFragmentManager().findFragmentById(R.id.frm_container);
        assertEquals("901", seguimiento.getArguments().getString("idReclamo"));
        RecyclerView pasos = reclamo.findViewById(R.id.rclr_seguimientos);
        // The two states of claim 901 (from detalle-estado-reclamo/), the newest one also heading
        // the list, and the footer.
        Espera.hasta(() -> pasos.getAdapter() != null && pasos.getAdapter().getItemCount() == 4);
    }

    @Test
    public void sinCedulaGuardadaVaAlIngreso() throws Exception {
        Pantallas.iniciarAppComo("1712345675", "Clave123");
        // As the profile's log-out leaves it, with the app still running.
        SharedPreferencesManager.setValor(app, Utils.PREFERENCIAS_USER, null, Utils.KEY_CEDULA);
        Activity puente = Pantallas.abrir(alTocar(recibir("seccion", "REEMBOLSO", "notificacion_id", "2600112", "titulo", "Pagado", "mensaje", "USD 120.00")));
        assertEquals(LoginActivity.class, Pantallas.siguiente().getClass());
        // The bridge closes, so back from the log-in does not land on an empty screen.
        assertTrue(puente.isFinishing());
    }
}
