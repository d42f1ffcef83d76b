/*
 * Robolectric tests of the provider screens reached from the providers tab, using a simulated
 * network location and the stub server. Before each test, location and call permissions are
 * granted and the network provider is enabled; a test then sets or simulates a Location built by
 * en. abrirProveedores logs in, taps the tab and a category card by view id, and waits for the
 * filter carousels to settle. verProveedores then shows the filtered list, which filas reads as
 * "name | distance" rows. Other checks cover the province and city tables stored for each provider
 * kind, the call and navigation intents, the plate search and Utils.filterCiudadWithNull on its
 * own.
 */
package com.telrevan.telrevan.proveedoresSalud;

import static com.telrevan.telrevan.Pantallas.fila;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.telrevan.stubs.Vehiculos;
import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.ciudades.entities.Ciudad;
import com.telrevan.telrevan.ciudades.entities.Provincia;
import com.telrevan.telrevan.proveedoresSalud.fragments.MapaFragment;
import com.telrevan.telrevan.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Providers near me from tab 1, one on the map, call and navigate. */
@RunWith(AppTestRunner.class)
public class ProveedoresTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built per test instance, so each test works on the location manager of its own application.
     */
    private final ShadowLocationManager ubicacion = shadowOf(app.getSystemService(LocationManager.class));
    private MainActivity main;

    @Before
    public void permisos() {
        // Runs before each test; the call and navigation checks also depend on CALL_PHONE being
        // granted here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        ubicacion.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * Built for the network provider, the same provider enabled in permisos and used for the last
     * known location.
     */
    private static Location en(double latitud, double longitud) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(latitud);
        l.setLongitude(longitud);
        return l;
    }

    /** Logs in as the full client, taps tab 1 and that card, and lets the carousels settle. */
    private void abrirProveedores(int tarjeta) throws Exception {
        main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        main.findViewById(R.id.lyt_proveedores).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(tarjeta).performClick();
        esperarCarruseles();
    }

    /** Waits for "Ver proveedores" to be enabled, then lets the carousels' snap scrolls end. */
    private void esperarCarruseles() throws InterruptedException {
        // The button is null until the providers fragment is attached, and disabled until the
        // filters have loaded; the five seconds of looper time let the snap scrolls finish.
        Espera.hasta(() -> main.findViewById(R.id.crd_ver_proveedores) != null && main.findViewById(R.id.crd_ver_proveedores).isEnabled());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /** Taps a carousel arrow and lets the snap end. */
    private void tocar(int flecha) {
        main.findViewById(flecha).performClick();
        // Each arrow moves its carousel one entry; idling lets the snap end so the selected entry
        // is settled before the list is requested.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /** Taps "Ver proveedores" and waits for the list or the no-providers layout. */
    private RecyclerView verProveedores() throws InterruptedException {
        main.findViewById(R.id.crd_ver_proveedores).performClick();
        // Either outcome ends the wait: the list gets an adapter, or the no-providers layout is
        // shown, in which case callers check that layout rather than reading rows.
        Espera.hasta(() -> main.findViewById(R.id.rclr_proveedores) != null
                && (((RecyclerView) main.findViewById(R.id.rclr_proveedores)).getAdapter() != null
                || main.findViewById(R.id.lyt_no_proveedores).getVisibility() == View.VISIBLE));
        return main.findViewById(R.id.rclr_proveedores);
    }

    /** "name | distance text" of each row, in the order shown. */
    private static List<String> filas(RecyclerView rv) {
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = fila(rv, i);
            // The distance text is empty when no location is known or the provider has no
            // coordinates, which leaves a trailing "| ".
            filas.add(((TextView) v.findViewById(R.id.txt_nombre)).getText() + " | " + ((TextView) v.findViewById(R.id.txt_distancia)).getText());
        }
        return filas;
    }

    /** "codigo nombre" of each province row and "codigo nombre codigoProv" of each city row, sorted. */
    private static List<String> tablas(Dao<? extends Provincia, Integer> provincias, Dao<? extends Ciudad, Integer> ciudades) throws Exception {
        List<String> filas = new ArrayList<>();
        for (Provincia p : provincias.queryForAll()) filas.add(p.getCodigoProv() + " " + p.getNombreProv());
        for (Ciudad c : ciudades.queryForAll()) filas.add(c.getCodigoCiu() + " " + c.getNombreCiu() + " " + c.getCodigoProv());
        Collections.sort(filas);
        return filas;
    }

    private Intent siguienteIntent() {
        // Idling first lets the click's start of an activity happen before the shadow is asked for
        // it.
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Health providers of the first plan (insurer 12), AZUAY / CUENCA and the first category. */
    private RecyclerView listaDeSalud() throws Exception {
        // No arrow is tapped, so the first entry of each carousel is the filter used.
        abrirProveedores(R.id.crd_salud);
        return verProveedores();
    }

    @Test
    public void proveedoresDeSaludPorFiltroYDistancia() throws Exception {
        // The location is known before the list loads, so the rows come already ordered by
        // distance.
        ubicacion.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, en(-2.9001, -79.0059));
        RecyclerView lista = listaDeSalud();

        // Only Cuenca's clinics for insurer 12, nearest first, the one without coordinates last and
        // without a distance.
        assertEquals(List.of("CLINICA SANTA ANA | Aproximadamente a 0.65 Km de distancia",
                "HOSPITAL DEL RIO | Aproximadamente a 2.17 Km de distancia",
                "CLINICA MONAY | Aproximadamente a 3.17 Km de distancia",
                "CLINICA LOS ANDES | "), filas(lista));
        TelrevanApplication t = TelrevanApplication.getApplication();
        // The health provider tables hold exactly these three provinces and four cities.
        assertEquals(List.of("01 AZUAY", "0101 CUENCA 01", "09 GUAYAS", "0901 GUAYAQUIL 09", "0916 SAMBORONDON 09",
                "17 PICHINCHA", "1701 QUITO 17"), tablas(t.getmProvinciaProvSaludDao(), t.getmCiudadProvSaludDao()));

        // Back, next category: Cuenca's only laboratory works with insurer 15, so nothing matches.
        main.onBackPressed();
        // After going back, the carousels have to settle again before the arrow can be tapped.
        esperarCarruseles();
        tocar(R.id.lyt_right_categorias);
        verProveedores();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_no_proveedores).getVisibility());
        // With no providers, the offered action is a phone call to the number in
        // Utils.NUMERO_TELREVAN.
        main.findViewById(R.id.crd_llamar_telrevan).performClick();
        Intent llamada = siguienteIntent();
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        assertEquals("tel:" + Utils.NUMERO_TELREVAN, llamada.getDataString());
    }

    @Test
    public void talleresDelVehiculoYBusquedaDePlaca() throws Exception {
        // Vehicle providers use their own province and city tables, different from the health
        // ones.
        ubicacion.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, en(-2.1894, -79.8891));
        abrirProveedores(R.id.crd_vehiculos);
        TelrevanApplication t = TelrevanApplication.getApplication();
        assertEquals(List.of("09 GUAYAS", "0901 GUAYAQUIL 09", "0907 DURAN 09", "13 MANABI", "1308 MANTA 13",
                "17 PICHINCHA", "1701 QUITO 17"), tablas(t.getmProvinciaProvVehiculoDao(), t.getmCiudadProvVehiculoDao()));

        // First plate (GSC0456, insurer 12), GUAYAS, then the second city, GUAYAQUIL.
        tocar(R.id.lyt_right_ciudad);
        assertEquals(List.of("CONCESIONARIO KIA GUAYAQUIL | Aproximadamente a 2.55 Km de distancia",
                "TECNICENTRO DEL PACIFICO | Aproximadamente a 4.52 Km de distancia"), filas(verProveedores()));

        // The vehicle plate search: the found plate is saved and joins the carousel.
        main.onBackPressed();
        esperarCarruseles();
        ((TextView) main.findViewById(R.id.etxt_placa)).setText("gye0987");
        main.findViewById(R.id.crd_consulta_vehiculos).performClick();
        // The search result comes as a dialog, and its accept button is clicked once it exists.
        Espera.hasta(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.crd_aceptar) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.crd_aceptar).performClick();
        RecyclerView placas = main.findViewById(R.id.rclr_placa);
        // The plates carousel grows after acceptance, so waiting for its item count shows the new
        // plate was added.
        Espera.hasta(() -> placas.getAdapter().getItemCount() == 6);
        // The server's saved plates for this client keep their order, with the found plate
        // appended last.
        assertEquals(List.of("PBA1234", "GSC0456", "GYE0987"), AppTestRunner.servidor().area(Vehiculos.class).placasGuardadas.get("1712345675"));
    }

    @Test
    public void unProveedorEnElMapaLlamarYNavegar() throws Exception {
        ubicacion.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, en(-2.9001, -79.0059));
        // Row 1 of the distance-ordered list is HOSPITAL DEL RIO, which has coordinates, so the
        // map is shown.
        fila(listaDeSalud(), 1).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frm_main) instanceof MapaFragment);
        assertEquals("HOSPITAL DEL RIO", ((TextView) main.findViewById(R.id.txt_nombre_prov)).getText().toString());
        assertEquals("Aproximadamente a 2.17 Km de distancia", ((TextView) main.findViewById(R.id.txt_distancia)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.map).getVisibility());
        // The comma decimals " -2,8876" / "-78,9908 " reach the maps search as numbers.
        main.findViewById(R.id.crd_navegar_prov).performClick();
        Intent navegar = siguienteIntent();
        assertEquals(Intent.ACTION_VIEW, navegar.getAction());
        // The navigation URL uses period decimals with no surrounding spaces, taken from the
        // provider's comma-decimal coordinates.
        assertEquals("https://www.google.com/maps/search/?api=1&query=-2.8876,-78.9908", navegar.getDataString());
        main.findViewById(R.id.crd_llamar_prov).performClick();
        Intent llamada = siguienteIntent();
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        // The call uses the provider's own phone number, not the company number.
        assertEquals("tel:074080000", llamada.getDataString());
    }

    @Test
    public void laUbicacionQueLlegaDespuesReordenaYUnProveedorSinCoordenadasNoSeNavega() throws Exception {
        // No location has been set, so no distances can be computed yet.
        RecyclerView lista = listaDeSalud();
        // No location yet: the server's order, no distances.
        assertEquals(List.of("CLINICA SANTA ANA | ", "HOSPITAL DEL RIO | ", "CLINICA MONAY | ", "CLINICA LOS ANDES | "), filas(lista));

        // A location fix arriving later updates the same list in place: it is reordered and the
        // distances appear.
        ubicacion.simulateLocation(en(-2.9096, -78.9790));
        ShadowLooper.idleMainLooper();
        // The fix is placed at CLINICA MONAY, hence 0.00 Km; the provider without coordinates
        // stays last.
        assertEquals(List.of("CLINICA MONAY | Aproximadamente a 0.00 Km de distancia",
                "HOSPITAL DEL RIO | Aproximadamente a 2.76 Km de distancia",
                "CLINICA SANTA ANA | Aproximadamente a 3.12 Km de distancia",
                "CLINICA LOS ANDES | "), filas(lista));

        // Without coordinates the map gives way to a notice, there is nowhere to navigate, and the
        // provider's card stays.
        fila(lista, 3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.map).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_no_ubicacion).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.crd_navegar_prov).getVisibility());
        main.findViewById(R.id.popup_info_prov).performClick();
        // Tapping the info card does not close it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.popup_info_prov).getVisibility());
    }

    @Test
    public void elFiltroDeCiudadesQuitaNulasYEnBlancoSinTocarLaLista() {
        List<Ciudad> ciudades = Arrays.asList(ciudad("0901", "GUAYAQUIL"), null, ciudad(null, "DURAN"),
                ciudad("0916", null), ciudad(" ", "SAMBORONDON"), ciudad("0907", ""), ciudad("1701", "QUITO"));
        // Null entries, and cities with a null, empty or blank code or name, are dropped;
        // GUAYAQUIL and QUITO are kept in their original order.
        List<Ciudad> filtradas = Utils.filterCiudadWithNull(ciudades);
        assertEquals(2, filtradas.size());
        assertEquals("GUAYAQUIL", filtradas.get(0).getNombreCiu());
        assertEquals("QUITO", filtradas.get(1).getNombreCiu());
        // The input list is left with all seven entries, so the filter returns a new list.
        assertEquals(7, ciudades.size());
        // A null input gives an empty list rather than failing.
        assertTrue(Utils.filterCiudadWithNull(null).isEmpty());
    }

    /**
     * Only the city code and name are set; the province code stays unset.
     */
    private static Ciudad ciudad(String codigo, String nombre) {
        Ciudad c = new Ciudad();
        c.setCodigoCiu(codigo);
        c.setNombreCiu(nombre);
        return c;
    }
}
