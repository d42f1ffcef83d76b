/*
 * Both tests drive the service built in the field through startCommand and wait with Espera,
 * because the download and the save finish off the main thread. The expected data come from the
 * Catalogos stub of the shared local server. The saved data are read back from the Provincia and
 * Ciudad DAOs. Both sides become sorted strings, so the comparison ignores row order. The second
 * test first fills the tables with a normal run, then makes the stub answer with one empty list.
 */
package com.telrevan.telrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;

import com.telrevan.stubs.Catalogos;
import com.telrevan.telrevan.ciudades.entities.Ciudad;
import com.telrevan.telrevan.ciudades.entities.Provincia;
import com.telrevan.telrevan.utils.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

/** CiudadesService downloads the provinces with their cities, stores them, tells the app and stops. */
@RunWith(AppTestRunner.class)
public class CiudadesServiceTest {

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * This is the same Catalogos instance the server answers from, because the runner keeps the
     * stubs outside the sandbox. The tests read its provinces and set its one-shot flag through
     * it.
     */
    private final Catalogos catalogos = AppTestRunner.servidor().area(Catalogos.class);
    /** A field: the service's save task holds it only weakly, and skips the broadcast once it is gone. */
    private final ServiceController<CiudadesService> servicio = Robolectric.buildService(CiudadesService.class).create();

    @Test
    public void guardaLasProvinciasYCiudadesDelServidorYAvisa() throws Exception {
        servicio.startCommand(0, 1);
        // The broadcast is the sign that the save has finished, so the tables are read only after
        // it arrives.
        Espera.hasta(() -> !app.getBroadcastIntents().isEmpty());

        assertEquals(List.of(NetworkUtils.ACTION_CIUDADES_RECEIVER), acciones());
        // The service stops itself with the start id that was passed to startCommand.
        assertEquals(1, shadowOf(servicio.get()).getStopSelfId());
        List<String> provincias = new ArrayList<>(), ciudades = new ArrayList<>();
        // The expected rows are built from the stub's raw maps, with each city paired with its
        // province's code, in the same format that ciudadesGuardadas produces.
        for (Map<String, Object> p : catalogos.provincias) {
            provincias.add(p.get("codigoProv") + " " + p.get("nombreProv"));
            for (Object c : (List<?>) p.get("listaCiudades")) {
                ciudades.add(((Map<?, ?>) c).get("nombreCiu") + " " + p.get("codigoProv"));
            }
        }
        Collections.sort(provincias);
        Collections.sort(ciudades);
        assertEquals(provincias, provinciasGuardadas());
        assertEquals(ciudades, ciudadesGuardadas());
    }

    @Test
    public void unaListaVaciaDejaLasTablasComoEstabanYNoAvisa() throws Exception {
        servicio.startCommand(0, 1);
        Espera.hasta(() -> !app.getBroadcastIntents().isEmpty());
        List<String> provincias = provinciasGuardadas(), ciudades = ciudadesGuardadas();
        // Drops the first run's broadcast, so the later check sees only what the second run sends.
        app.clearBroadcastIntents();

        // The wait below expects the stub to clear this flag once it has served the empty list.
        catalogos.provinciasVaciasUnaVez = true;
        servicio.startCommand(0, 2);
        OkHttpClient cliente = (OkHttpClient) TelrevanApplication.getApplication().getRestAdapter().callFactory();
        // The cleared flag alone does not show that the answer was handled, so the wait also needs
        // OkHttp to have no call running. Espera then idles the main looper once more, so a
        // callback posted there also runs.
        Espera.hasta(() -> !catalogos.provinciasVaciasUnaVez && cliente.dispatcher().runningCallsCount() == 0);
        // Any save the answer started runs on AsyncTask's serial executor, before this marker.
        AtomicBoolean tareasHechas = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> tareasHechas.set(true));
        Espera.hasta(tareasHechas::get);

        assertTrue(app.getBroadcastIntents().isEmpty());
        // Even when it saves nothing, the service still stops with the new start id.
        assertEquals(2, shadowOf(servicio.get()).getStopSelfId());
        assertEquals(provincias, provinciasGuardadas());
        assertEquals(ciudades, ciudadesGuardadas());
    }

    private List<String> acciones() {
        List<String> acciones = new ArrayList<>();
        for (Intent i : app.getBroadcastIntents()) acciones.add(i.getAction());
        return acciones;
    }

    /** "codigoProv nombreProv" of each row of the Provincia table, sorted. */
    private static List<String> provinciasGuardadas() throws Exception {
        List<String> guardadas = new ArrayList<>();
        for (Provincia p : TelrevanApplication.getApplication().getmProvinciaDao().queryForAll()) {
            guardadas.add(p.getCodigoProv() + " " + p.getNombreProv());
        }
        Collections.sort(guardadas);
        return guardadas;
    }

    /** "nombreCiu codigoProv" of each row of the Ciudad table, sorted. */
    private static List<String> ciudadesGuardadas() throws Exception {
        List<String> guardadas = new ArrayList<>();
        for (Ciudad c : TelrevanApplication.getApplication().getmCiudadDao().queryForAll()) {
            guardadas.add(c.getNombreCiu() + " " + c.getCodigoProv());
        }
        Collections.sort(guardadas);
        return guardadas;
    }
}
