/*
 * Exercises booking medical appointments through the UI against the test server's Citas area:
 * picking a centre, filling the booking form one drop-down at a time, choosing a patient and
 * policy, and then listing, cancelling and editing. Every step waits on an asynchronous request,
 * so the helpers block with Espera.hasta until a list's adapter is set or a control becomes
 * enabled. The drop-down helpers also idle the looper for one second after each click so the work
 * a click posts can run. After a UI action the tests read the server's citas list and free turns
 * to confirm the change reached it. The last test calls a date parser directly.
 */
package com.telrevan.telrevan.citas;

import static com.telrevan.telrevan.Pantallas.texto;
import static com.telrevan.telrevan.Pantallas.textos;
import static com.telrevan.telrevan.Pantallas.elegirDelMenu;
import static com.telrevan.telrevan.Pantallas.fila;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.stubs.Citas;
import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.OpcionesSimeFragment;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.activities.EditarPacienteActivity;
import com.telrevan.telrevan.citas.activities.SeleccionarPacienteActivity;
import com.telrevan.telrevan.citas.entities.PrestadorGoctors;
import com.telrevan.telrevan.utils.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Medical appointments, from the health plans of the full client to the local scheduling server. */
@RunWith(AppTestRunner.class)
public class CitasTest {

    private static Citas servidor() {
        // The Citas area of the test server; its citas list and turnosLibres map are what the
        // asserts read after each UI step.
        return AppTestRunner.servidor().area(Citas.class);
    }

    private static RecyclerView lista(Activity a, int id) throws Exception {
        // The view may not exist yet while its screen is being attached, so its presence is
        // checked before its adapter, whose being set marks the data as loaded.
        Espera.hasta(() -> a.findViewById(id) != null && ((RecyclerView) a.findViewById(id)).getAdapter() != null);
        return a.findViewById(id);
    }

    private static Dialog dialogo() {
        // Called again after each click, because each new popup becomes the latest dialog in place
        // of the previous one.
        return ShadowDialog.getLatestDialog();
    }

    /** The title of the latest popup of success, "" while another one shows. */
    private static String tituloExito() {
        TextView titulo = dialogo().findViewById(R.id.txt_titulo_asegurado);
        // While a popup without this title is showing, findViewById returns null and this gives
        // "", so a caller polling for a success title keeps waiting instead of failing.
        return titulo == null ? "" : titulo.getText().toString();
    }

    /** Logs in as the full client: Home "Salud" → the "Agendar cita" row of the plans → the medical centres. */
    private static RecyclerView abrirCentros(MainActivity main) throws Exception {
        main.findViewById(R.id.layout_salud).performClick();
        // Row 1 of the plans list holds the appointment action used here; the centres list only
        // counts as open once its adapter is set.
        fila(lista(main, R.id.rclr_producto_vehiculo), 1).findViewById(R.id.layout_agendar_cita).performClick();
        return lista(main, R.id.rclr_prestadores);
    }

    /** The options of the first centre (CLINICA SANTA LUCIA). */
    private static MainActivity opcionesSime() throws Exception {
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        // Row 0 is the first centre; idling lets the fragment transaction to its options screen
        // commit.
        fila(abrirCentros(main), 0).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The booking form of the first centre, once its branches have arrived. */
    private static View abrirAgendar(MainActivity main) throws Exception {
        main.findViewById(R.id.crd_agendar_citas).performClick();
        ShadowLooper.idleMainLooper();
        // The booking form is a fragment inside frm_main, so its views are looked up under the
        // fragment's root rather than the activity.
        View v = main.getSupportFragmentManager().findFragmentById(R.id.frm_main).getView();
        // The city drop-down becomes enabled once the branches have loaded, which is taken as the
        // form being ready.
        Espera.hasta(() -> boton(v, R.id.lyt_desplegable_ciudad).isEnabled());
        return v;
    }

    private static View boton(View v, int idDesplegable) {
        // The hour drop-down keeps its button as v_btn_hora directly under the form; every other
        // drop-down nests a v_btn inside its own layout.
        return idDesplegable == R.id.lyt_desplegable_hora ? v.findViewById(R.id.v_btn_hora)
                : v.findViewById(idDesplegable).findViewById(R.id.v_btn);
    }

    /** Opens a drop-down once its list has arrived; returns its options. */
    private static RecyclerView desplegar(View v, int idDesplegable) throws Exception {
        // Each drop-down stays disabled until its list has arrived, so waiting here lets callers
        // step through the form in order without racing the requests.
        Espera.hasta(() -> boton(v, idDesplegable).isEnabled());
        boton(v, idDesplegable).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return v.findViewById(R.id.rclr_spinner);
    }

    private static void elegir(View v, int idDesplegable, int posicion) throws Exception {
        // A row is picked by adapter position, and the one-second idle lets the work posted by
        // that choice, such as loading the next drop-down, run.
        fila(desplegar(v, idDesplegable), posicion).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The patient picker opened from the booking form, once the patients have arrived. */
    private static SeleccionarPacienteActivity abrirPacientes(View v) throws Exception {
        v.findViewById(R.id.lyt_seleccionar_paciente).performClick();
        SeleccionarPacienteActivity seleccion = Pantallas.siguiente();
        // The wait is on the patient list inside the new activity, not on the form it was opened
        // from.
        lista(seleccion, R.id.rclr_pacientes);
        return seleccion;
    }

    @Test
    public void eligeElCentroMedicoConElTokenDelServicio() throws Exception {
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        RecyclerView centros = abrirCentros(main);

        // The token from the token service is stored, and the list of medical centres accepted it.
        assertTrue(Utils.isValidField(Utils.getTokenSimeFromPreferences(main)));
        // Two centres coming back shows the request using the stored token was accepted; row 1 is
        // then the second centre.
        assertEquals(2, centros.getAdapter().getItemCount());
        fila(centros, 1).performClick();
        ShadowLooper.idleMainLooper();
        Fragment opciones = main.getSupportFragmentManager().findFragmentById(R.id.frm_main);
        assertTrue(opciones instanceof OpcionesSimeFragment);
        // The chosen centre reaches OpcionesSimeFragment as a Parcelable argument under
        // "prestador".
        PrestadorGoctors prestador = opciones.getArguments().getParcelable("prestador");
        assertEquals("CENTRO MEDICO DEL PACIFICO", prestador.getBaseLegalName());
        assertTrue(main.findViewById(R.id.crd_agendar_citas).isShown());
    }

    @Test
    public void agendaUnTurnoLibreDelProfesionalElegido() throws Exception {
        MainActivity main = opcionesSime();
        View v = abrirAgendar(main);

        // The token has expired: the specialities get a 401 once, the app renews the token and retries.
        String tokenAnterior = Utils.getTokenSimeFromPreferences(main);
        // From here the server rejects the current token, so the request made after choosing the
        // city is the one that gets the 401.
        servidor().expirarTokens();
        elegir(v, R.id.lyt_desplegable_ciudad, 0);
        assertEquals(List.of("MEDICINA GENERAL", "PEDIATRIA"), textos(desplegar(v, R.id.lyt_desplegable_ubicacion), R.id.txt_numero_item));
        // A different token in preferences shows the renewal stored the new one.
        assertNotEquals(tokenAnterior, Utils.getTokenSimeFromPreferences(main));
        elegir(v, R.id.lyt_desplegable_ubicacion, 0);

        // The free turns of one professional, then of another: only the second one's stay.
        for (int profesional = 0; profesional < 2; profesional++) {
            // Each pass picks another entry at this drop-down and then the first at the next, so
            // the second pass must replace the turns the first pass loaded.
            elegir(v, R.id.lyt_desplegable_especialidad, profesional);
            elegir(v, R.id.lyt_desplegable_doctor, 0);
            // The date field is enabled only once the chosen professional's turns have arrived.
            Espera.hasta(() -> v.findViewById(R.id.lyt_fecha_cita).isEnabled());
        }
        // After the loop, index 1 is the entry left selected.
        assertEquals("JORGE ENRIQUE CALDERON VITERI", texto(v.findViewById(R.id.lyt_desplegable_especialidad), R.id.etxt_data));

        // Only the dates with free turns of that professional (Tuesdays and Thursdays, 4 in the two weeks offered).
        v.findViewById(R.id.lyt_fecha_cita).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is a child fragment of the booking fragment, found by the tag it is shown
        // with.
        DatePickerDialog dpd = (DatePickerDialog) main.getSupportFragmentManager().findFragmentById(R.id.frm_main)
                .getChildFragmentManager().findFragmentByTag("Datepickerdialog");
        // getSelectableDays holds only the days the app allowed, so its length and weekdays show
        // which professional's turns were used.
        Calendar[] dias = dpd.getSelectableDays();
        assertEquals(4, dias.length);
        for (Calendar dia : dias) {
            int d = dia.get(Calendar.DAY_OF_WEEK);
            assertTrue(d == Calendar.TUESDAY || d == Calendar.THURSDAY);
        }
        // The picker opens on the first one; its 14:20 turn is taken.
        dpd.getDialog().findViewById(R.id.mdtp_ok).performClick();
        ShadowLooper.idleMainLooper();
        // Calendar months start at 0, hence the +1 when building the LocalDate.
        LocalDate fecha = LocalDate.of(dias[0].get(Calendar.YEAR), dias[0].get(Calendar.MONTH) + 1, dias[0].get(Calendar.DAY_OF_MONTH));
        assertEquals(fecha.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), texto(v, R.id.txt_fecha_cita));
        // The taken 14:20 slot is left out of the hours listed for that day.
        assertEquals(List.of("14:00 - 14:20", "14:40 - 15:00", "15:00 - 15:20", "15:20 - 15:40", "15:40 - 16:00"),
                textos(desplegar(v, R.id.lyt_desplegable_hora), R.id.txt_numero_item));
        // Row 0 is the 14:00 slot; with no patient chosen yet, booking stays disabled.
        fila(v.findViewById(R.id.rclr_spinner), 0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(v.findViewById(R.id.crd_agendar_cita).isEnabled());

        // The patient (the holder, with a policy), picked after the hour, enables booking.
        SeleccionarPacienteActivity seleccion = abrirPacientes(v);
        // Row 0 is the holder; confirming sets a result that Robolectric does not forward, so
        // receiveResult delivers it to main with a fresh request intent.
        fila(seleccion.findViewById(R.id.rclr_pacientes), 0).performClick();
        seleccion.findViewById(R.id.txt_seleccionar_paciente).performClick();
        shadowOf(main).receiveResult(new Intent(main, SeleccionarPacienteActivity.class), Activity.RESULT_OK,
                shadowOf(seleccion).getResultIntent());
        assertEquals("MARIA JOSE ANDRADE LOPEZ", texto(v, R.id.etxt_nombres));
        assertTrue(v.findViewById(R.id.crd_agendar_cita).isEnabled());

        // The insurer and policy of that patient, from the popup.
        Espera.hasta(() -> v.findViewById(R.id.lyt_seleccionar_poliza).isShown());
        v.findViewById(R.id.lyt_seleccionar_poliza).performClick();
        // Row 1 of the insurer popup is picked and confirmed, and its plan name appears in the
        // form.
        fila(dialogo().findViewById(R.id.rclr_seleccion_aseguradora), 1).performClick();
        dialogo().findViewById(R.id.crd_seleccionar_aseguradora).performClick();
        assertEquals("PLAN SALUD MATERNIDAD", texto(v.findViewById(R.id.item_seleccion_aseguradora), R.id.txt_nombre_plan));

        // Booking asks for confirmation first; the success popup then replaces that one, which is
        // what tituloExito polls for.
        v.findViewById(R.id.crd_agendar_cita).performClick();
        dialogo().findViewById(R.id.crd_aceptar).performClick();
        Espera.hasta(() -> "Cita agendada exitosamente".equals(tituloExito()));

        // The slot has left the free ones and is an appointment to attend of MARIA.
        Citas.Cita cita = servidor().citas.get(servidor().citas.size() - 1);
        // The booking was stored for patient 501 with professional 3102, on the chosen date at
        // 14:00, in state POR_ATENDER.
        assertEquals(List.of(501, 3102, fecha, LocalTime.of(14, 0), Citas.POR_ATENDER),
                List.of(cita.idPaciente, cita.employeeId, cita.fecha, cita.hora, cita.estado));
        // The booked time is gone from that professional's free turns for the date.
        assertFalse(servidor().turnosLibres(3102).get(fecha).contains(LocalTime.of(14, 0)));

        // Accepting the popup opens "Cita Agendada" with the booked appointment.
        dialogo().findViewById(R.id.crd_aceptar).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Cita Agendada", "Dr(a) JORGE ENRIQUE CALDERON VITERI", fecha.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                        "14:00 - 14:20", "MARIA JOSE ANDRADE LOPEZ"),
                List.of(texto(main, R.id.txt_toolbar), texto(main, R.id.txt_doctor), texto(main, R.id.txt_fecha),
                        texto(main, R.id.txt_hora), texto(main, R.id.txt_nombre_paciente)));
    }

    /** The scheduled appointments of the client, once drawn. */
    private static RecyclerView abrirCitas(MainActivity main) throws Exception {
        // Expects the options screen of a centre, as opcionesSime leaves it.
        main.findViewById(R.id.crd_citas_programadas).performClick();
        return lista(main, R.id.rclr_citas_programadas);
    }

    @Test
    public void veSoloSusCitasPorAtenderYSuDetalle() throws Exception {
        MainActivity main = opcionesSime();
        RecyclerView citas = abrirCitas(main);

        // Of MARIA's four appointments, the attended and the cancelled ones are left out.
        List<String> doctores = textos(citas, R.id.txt_doctor);
        // Only two of the four appointments remain; rows are looked up by doctor because the list
        // order is not asserted.
        assertEquals(2, doctores.size());
        assertTrue(doctores.contains("Dr(a) ANA LUCIA BENITEZ ROJAS"));
        int fila = doctores.indexOf("Dr(a) JORGE ENRIQUE CALDERON VITERI");
        // The date of C-1003 comes from the server because the test does not fix it; its row shows
        // that date with 14:20.
        LocalDate fecha = servidor().citas.stream().filter(c -> c.codigoCita.equals("C-1003")).findFirst().get().fecha;
        String dia = fecha.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals(dia + " - 14:20", texto(fila(citas, fila), R.id.txt_fecha_hora));

        // The detail repeats doctor, date and hour, and adds location, city, speciality and the
        // patient's name and identification.
        fila(citas, fila).findViewById(R.id.crd_ver_detalle).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Dr(a) JORGE ENRIQUE CALDERON VITERI", dia, "14:20", "Santa Lucia Norte", "QUITO", "MEDICINA GENERAL",
                        "MARIA JOSE ANDRADE LOPEZ", "1712345675"),
                List.of(texto(main, R.id.txt_doctor), texto(main, R.id.txt_fecha), texto(main, R.id.txt_hora),
                        texto(main, R.id.txt_ubicacion), texto(main, R.id.txt_ciudad), texto(main, R.id.txt_especialidad),
                        texto(main, R.id.txt_nombre_paciente), texto(main, R.id.txt_identificacion)));
    }

    @Test
    public void cancelaUnaCitaYLiberaSuTurno() throws Exception {
        MainActivity main = opcionesSime();
        RecyclerView citas = abrirCitas(main);
        // The row is found by doctor because its position is not fixed.
        int fila = textos(citas, R.id.txt_doctor).indexOf("Dr(a) JORGE ENRIQUE CALDERON VITERI");

        fila(citas, fila).findViewById(R.id.crd_cancelar_cita).performClick();
        // Cancelling first asks for confirmation; the "Cita cancelada" popup replaces it, and
        // accepting that one lets the list reload down to a single row.
        dialogo().findViewById(R.id.crd_aceptar).performClick();
        Espera.hasta(() -> "Cita cancelada".equals(tituloExito()));
        dialogo().findViewById(R.id.crd_aceptar).performClick();
        Espera.hasta(() -> citas.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Dr(a) ANA LUCIA BENITEZ ROJAS"), textos(citas, R.id.txt_doctor));

        // The server keeps the cancelled appointment, now CANCELADA, and returns its 14:20 slot to
        // the professional's free turns for that date.
        Citas.Cita cita = servidor().citas.stream().filter(c -> c.codigoCita.equals("C-1003")).findFirst().get();
        assertEquals("CANCELADA", cita.estado);
        assertTrue(servidor().turnosLibres(3102).get(cita.fecha).contains(LocalTime.of(14, 20)));
    }

    @Test
    public void editaOAgregaUnPaciente() throws Exception {
        MainActivity main = opcionesSime();
        // The picker is opened from the booking form so the patient screens run as they do while
        // booking.
        SeleccionarPacienteActivity seleccion = abrirPacientes(abrirAgendar(main));

        // ⋮ Editar on a family member with a policy: the form comes filled.
        RecyclerView conSeguro = seleccion.findViewById(R.id.rclr_pacientes);
        assertEquals(List.of("MARIA JOSE ANDRADE LOPEZ", "DIEGO PAREDES SALAZAR", "MATEO PAREDES ANDRADE"),
                textos(conSeguro, R.id.txt_nombre_paciente));
        // lyt_selected opens the row's menu; elegirDelMenu picks the edit entry, which starts
        // EditarPacienteActivity.
        fila(conSeguro, 1).findViewById(R.id.lyt_selected).performClick();
        elegirDelMenu(R.id.editar);
        EditarPacienteActivity editar = Pantallas.siguiente();
        // The edit form is filled from the chosen patient, with an empty email field.
        assertEquals(List.of("Editar paciente", "DIEGO PAREDES SALAZAR", "1711111110", ""),
                List.of(texto(editar, R.id.txt_toolbar), texto(editar, R.id.etxt_nombre), texto(editar, R.id.etxt_identificacion),
                        texto(editar, R.id.etxt_correo)));

        // The "sin seguro" tab offers "+", an empty form.
        seleccion.findViewById(R.id.tab_hospitalario).performClick();
        // Idling after the tab click lets the screen switch before lyt_btn_mas is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(seleccion.findViewById(R.id.lyt_btn_mas).isShown());
        seleccion.findViewById(R.id.lyt_btn_mas).performClick();
        EditarPacienteActivity agregar = Pantallas.siguiente();
        // Adding opens the same activity, with its own toolbar title and empty fields.
        assertEquals(List.of("Agregar paciente", "", ""),
                List.of(texto(agregar, R.id.txt_toolbar), texto(agregar, R.id.etxt_nombre), texto(agregar, R.id.etxt_identificacion)));
    }

    /** An appointment's date from the scheduling host keeps its day, whatever the digits of its fraction of a second. */
    @Test
    public void fechaDeLaCitaConFraccionDeSegundo() {
        // 23:50 stays on the 20th, so neither the seven digits of the fraction nor the zone pushes
        // the date to the next day.
        assertEquals("20/12/2026", Utils.parseDateNotZoneCitas("2026-12-20T23:50:00.1234567"));
    }
}
