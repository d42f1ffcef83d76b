/*
 * Covers the profile screen and the screens it links to. Each test starts from a saved-session
 * launch through abrirPerfil, which DetalleUsuarioActivityTest also uses. The cuentas field is the
 * server's account area: tests change it before opening the profile, or read it afterwards to
 * check what the app sent. The cases cover the displayed user, log-out cleanup, the terms and
 * privacy pages, the FAQ list, contact actions and the notifications switch.
 */
package com.telrevan.telrevan.perfil;

import static com.telrevan.telrevan.Pantallas.fila;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.stubs.Cuentas;
import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.login_registro.activities.LoginActivity;
import com.telrevan.telrevan.perfil.activities.PerfilActivity;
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

/** The profile screen and what it links to. */
@RunWith(AppTestRunner.class)
public class PerfilActivityTest {

    /**
     * The tests read and write these maps directly, and the server's replies reflect those
     * changes.
     */
    private final Cuentas cuentas = AppTestRunner.servidor().area(Cuentas.class);

    @Test
    public void muestraElUsuarioQueDaElServidor() throws Exception {
        // The name is changed on the server before the profile opens, so the name shown proves the
        // screen takes it from the user lookup.
        cuentas.usuario("1712345675").put("nombres", "MARIA JOSE ANDRADE DE MORA");
        PerfilActivity perfil = abrirPerfil();
        assertEquals("MARIA JOSE ANDRADE DE MORA", ((TextView) perfil.findViewById(R.id.txt_nombre)).getText().toString());
        assertEquals("0991234567", preferencia(Utils.KEY_CELULAR));
    }

    @Test
    public void cerrarSesionApagaElTokenBorraLosDatosYVuelveAlIngreso() throws Exception {
        // A token saved before opening is registered with the server, which keeps it in the user's
        // tokens map as "1"; log-out sets it to "0".
        Utils.saveTokenOnPreferences(RuntimeEnvironment.getApplication(), "token-del-telefono");
        PerfilActivity perfil = abrirPerfil();
        assertEquals(Map.of("token-del-telefono", "1"), cuentas.usuario("1712345675").get("tokens"));

        perfil.findViewById(R.id.lyt_cerrar_sesion).performClick();
        // Tapping crd_cancelar_error in the confirm dialog is what carries out the log-out here.
        ShadowDialog.getLatestDialog().findViewById(R.id.crd_cancelar_error).performClick();

        assertEquals(LoginActivity.class, Pantallas.siguiente().getClass());
        assertEquals(Map.of("token-del-telefono", "0"), cuentas.usuario("1712345675").get("tokens"));
        assertNull(preferencia(Utils.KEY_CEDULA));
        assertNull(preferencia(Utils.KEY_NOMBRE_USUARIO));
        assertFalse(SharedPreferencesManager.getValorEsperadoBoolean(perfil, Utils.PREFERENCIAS_USER, Utils.KEY_TIENE_SALUD));
        assertEquals("true", perfil.getSharedPreferences("preferenciasNotif", Activity.MODE_PRIVATE).getString("calificaoff", null));

        // A push opened after the log-out reaches MainActivity, which only hands over to the log-in.
        Robolectric.buildActivity(MainActivity.class, new Intent(perfil, MainActivity.class).putExtra("isNotification", true)
                .putExtra("seccion", "POLIZA").putExtra("plan_id", "103")).create();
        assertEquals(LoginActivity.class, Pantallas.siguiente().getClass());
        // An empty queue shows that the push's section and plan extras started nothing after the
        // log-in screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void terminosDelServidorYPoliticaDeLaDireccionDelCodigo() throws Exception {
        PerfilActivity perfil = abrirPerfil();
        perfil.findViewById(R.id.lyt_terminos).performClick();
        WebView terminos = Pantallas.<Activity>siguiente().findViewById(R.id.wv_terminos);
        // Terms come from the server as HTML data, so the test waits for a loadDataWithBaseURL
        // call and then looks for the server's text in it.
        Espera.hasta(() -> shadowOf(terminos).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(terminos).getLastLoadDataWithBaseURL().data.contains(cuentas.terminos));

        perfil.findViewById(R.id.lyt_politicas).performClick();
        WebView politicas = Pantallas.<Activity>siguiente().findViewById(R.id.wv_terminos);
        // The privacy page is loaded as a URL rather than as data; one second of looper time lets
        // a delayed load run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("https://apps.empresa.example/pdp/", shadowOf(politicas).getLastLoadedUrl());
    }

    @Test
    public void preguntasFrecuentesAbrenSuRespuesta() throws Exception {
        PerfilActivity perfil = abrirPerfil();
        perfil.findViewById(R.id.lyt_preguntas_frecuentes).performClick();
        Activity faq = Pantallas.siguiente();
        RecyclerView lista = faq.findViewById(R.id.rclr_faq);
        Espera.hasta(() -> lista.getAdapter() != null);
        List<Map<String, Object>> preguntas = cuentas.preguntas;
        assertEquals(preguntas.size(), lista.getAdapter().getItemCount());

        // Tapping row 1 expands it. After the looper runs, the row is fetched again because it may
        // have been rebound. It must show the title, the description as the plain text of its
        // HTML, and a visible detail layout, while row 0 stays collapsed.
        fila(lista, 1).performClick();
        ShadowLooper.idleMainLooper();
        View abierta = fila(lista, 1);
        assertEquals(preguntas.get(1).get("titulo"), ((TextView) abierta.findViewById(R.id.txt_titulo_beneficio)).getText().toString());
        assertEquals(Html.fromHtml((String) preguntas.get(1).get("descripcion")).toString(),
                ((TextView) abierta.findViewById(R.id.txt_descripcion_beneficio)).getText().toString());
        assertEquals(View.VISIBLE, abierta.findViewById(R.id.lyt_beneficio).getVisibility());
        assertEquals(View.GONE, fila(lista, 0).findViewById(R.id.lyt_beneficio).getVisibility());
    }

    @Test
    public void contactosLlamanYNavegan() throws Exception {
        // CALL_PHONE is granted first so that the call button can start ACTION_CALL directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PerfilActivity perfil = abrirPerfil();
        perfil.findViewById(R.id.lyt_contactos).performClick();
        Activity contactos = Pantallas.siguiente();
        RecyclerView lista = contactos.findViewById(R.id.rclr_contactos);
        // No wait is used here, so the contact rows must be in place as soon as the screen is
        // created.
        assertEquals("Oficinas Guayaquil", ((TextView) fila(lista, 1).findViewById(R.id.txt_titulo)).getText().toString());

        fila(lista, 0).findViewById(R.id.crd_navegar).performClick();
        Intent mapa = shadowOf(contactos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mapa.getAction());
        // The map link is a search URL built from the first contact's coordinates, written with
        // six decimals.
        assertEquals("https://www.google.com/maps/search/?api=1&query=-0.180000,-78.470000", mapa.getDataString());

        fila(lista, 1).findViewById(R.id.crd_llamar).performClick();
        Intent llamada = shadowOf(contactos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        assertEquals("tel:045550200", llamada.getDataString());
    }

    @Test
    public void elInterruptorGuardaSiSeQuierenNotificaciones() throws Exception {
        PerfilActivity perfil = abrirPerfil();
        View interruptor = perfil.findViewById(R.id.switch_notif);
        // Each tap flips the stored value: off after the first tap, on after the second. The
        // reader defaults to true, so only the first assertion proves that a value was written.
        interruptor.performClick();
        assertFalse(SharedPreferencesManager.getValorEsperadoBooleanDefaultTrue(perfil, Utils.PREFERENCIAS_NOTIF, Utils.KEY_NOTIF_ENABLED));
        interruptor.performClick();
        assertTrue(SharedPreferencesManager.getValorEsperadoBooleanDefaultTrue(perfil, Utils.PREFERENCIAS_NOTIF, Utils.KEY_NOTIF_ENABLED));
    }

    /**
     * From the app's start with a saved session: the toolbar's avatar, once the user lookup
     * (ver-user/) has filled the profile.
     */
    static PerfilActivity abrirPerfil() throws Exception {
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        main.findViewById(R.id.lyt_btn_perfil).performClick();
        PerfilActivity perfil = Pantallas.siguiente();
        Espera.hasta(() -> ((TextView) perfil.findViewById(R.id.txt_nombre)).length() > 0);
        return perfil;
    }

    /**
     * Returns null for an absent key, which the log-out test relies on.
     */
    private static String preferencia(String clave) {
        return SharedPreferencesManager.getValorEsperado(RuntimeEnvironment.getApplication(), Utils.PREFERENCIAS_USER, clave);
    }
}
