/*
 * Shows the scheduled appointments of the first patient returned by NetworkUtils.getPacientesSime
 * and lets the user cancel one. Loading is a chain: the patient lookup supplies an id,
 * getCitasSime fetches that patient's history from the SIME service with a bearer token, and
 * dibujarCitasProgramadas keeps only "POR ATENDER" entries and binds them to the RecyclerView.
 * Cancelling goes through a confirmation popup, posts the appointment code, and on success shows a
 * popup whose accept button reruns the whole chain. Connection errors offer a retry that also
 * restarts from getPacientesSime, or a back action passed to the host's OnCitasSimeEventListener.
 */
package com.telrevan.telrevan.citas.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.adapters.CitasSimeAdapter;
import com.telrevan.telrevan.citas.entities.CitaSime;
import com.telrevan.telrevan.citas.entities.PacienteSime;
import com.telrevan.telrevan.citas.interfacesRetrofit.ICancelarCita;
import com.telrevan.telrevan.citas.interfacesRetrofit.IHistorialCitas;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CitasProgramadasFragment extends Fragment {

    /**
     * Log tag used by every error line written from the network callbacks.
     */
    private static final String TAG = "CitasProgramadas";

    private RecyclerView rclrCitasProgramadas;
    private LinearLayout lytNoDatos;
    private ProgressBar prgCitas;

    /**
     * Host callback for detail and back events; it may be null, so every use is guarded and events
     * are dropped while it is unset.
     */
    private OnCitasSimeEventListener onCitasSimeEventListener;
    /**
     * Overlay shown while a cancellation request is in flight.
     */
    private RelativeLayout lytProgressCancelar;

    public CitasProgramadasFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_citas_programadas, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // View references are looked up here; the loading chain starts only in onActivityCreated,
        // which runs after this, so the fields are set before any network callback uses them.
        rclrCitasProgramadas = view.findViewById(R.id.rclr_citas_programadas);
        lytNoDatos = view.findViewById(R.id.lyt_no_datos);
        prgCitas = view.findViewById(R.id.prg_citas);
        lytProgressCancelar = view.findViewById(R.id.lyt_progress_cancelar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts loading once the host activity exists, since getPacientesSime returns early
        // without one.
        getPacientesSime();
    }

    /**
     * Obtiene la lista de pacientes de SIME
     */
    private void getPacientesSime() {

        if (getActivity() == null) {

            return;
        }

        // Puts the screen into a loading state, so a retry or a reload after cancelling starts
        // with the list hidden and the spinner showing.
        rclrCitasProgramadas.setVisibility(View.GONE);
        prgCitas.setVisibility(View.VISIBLE);

        NetworkUtils.getPacientesSime(getActivity(), new NetworkUtils.OnPacienteFinishedListener() {

            @Override
            public void onError() {

                mostrarMensajeErrorConexion();
            }

            @Override
            public void onEmpty() {

                // An empty patient list gets the same retry popup as a network error, not the
                // no-data layout.
                mostrarMensajeErrorConexion();
            }

            @Override
            public void onSuccess(List<PacienteSime> pacienteSimes) {

                // Only the first patient in the returned list is used to query appointments.
                PacienteSime paciente = pacienteSimes.get(0);
                getCitasSime(paciente.getIdPaciente());
            }
        });
    }

    /**
     * Obtiene la lista de citas de SIME
     */
    private void getCitasSime(String idPaciente) {

        // Creates the service from the application's SIME Retrofit adapter and sends the stored
        // token prefixed with "bearer "; enqueue runs the call asynchronously and Retrofit
        // delivers the callbacks on the Android main thread.
        TelrevanApplication.getApplication().getRestAdapterSime().create(IHistorialCitas.class)
                .getHistorialCitas("bearer " + Utils.getTokenSimeFromPreferences(getActivity()), idPaciente)
                .enqueue(new Callback<IHistorialCitas.RHistorialCitasSime>() {

                    @Override
                    public void onResponse(Call<IHistorialCitas.RHistorialCitasSime> call, Response<IHistorialCitas.RHistorialCitasSime> response) {

                        // Outcome mapping: an HTTP error, a null body or a null history list all
                        // show the connection-error popup with retry, while a body whose success
                        // flag is false shows the no-data layout instead.
                        if (response.isSuccessful()) {

                            IHistorialCitas.RHistorialCitasSime rHistorial = response.body();
                            if (rHistorial != null) {

                                if (rHistorial.isSuccess()) {

                                    List<CitaSime> citas = rHistorial.getHistorial();
                                    if (citas != null) {

                                        dibujarCitasProgramadas(citas);
                                    } else {

                                        Log.e(TAG, "citas is null");
                                        mostrarMensajeErrorConexion();
                                    }
                                } else {

                                    Log.e(TAG, "rHistorial not success");
                                    mostrarMensajeNoHayDatos();
                                }
                            } else {

                                Log.e(TAG, "rHistorial is null");
                                mostrarMensajeErrorConexion();
                            }
                        } else {

                            Log.e(TAG, "response not successful");
                            mostrarMensajeErrorConexion();
                        }
                    }

                    @Override
                    public void onFailure(Call<IHistorialCitas.RHistorialCitasSime> call, Throwable t) {

                        t.printStackTrace();

                        // A call cancelled on purpose ends silently; any other failure shows the
                        // retry popup.
                        if (call.isCanceled()) {

                            return;
                        }

                        mostrarMensajeErrorConexion();
                    }
                });
    }

    /**
     * Cancela la cita seleccionada
     * @param citaSime La cita a cancelar
     */
    private void cancelarCita(final CitaSime citaSime) {

        // The overlay is shown before sending and each callback hides it first, so it is removed
        // whatever the outcome.
        showProgressCancelar();

        TelrevanApplication.getApplication().getRestAdapterSime().create(ICancelarCita.class)
                .cancelarCita("bearer " + Utils.getTokenSimeFromPreferences(getActivity()),
                        new ICancelarCita.RequestCancelarCita(citaSime.getCodigoCita()))
                .enqueue(new Callback<ICancelarCita.RCancelarCita>() {

                    @Override
                    public void onResponse(Call<ICancelarCita.RCancelarCita> call, Response<ICancelarCita.RCancelarCita> response) {

                        hideProgressCancelar();

                        if (response.isSuccessful()) {

                            ICancelarCita.RCancelarCita rCancelar = response.body();
                            if (rCancelar != null) {

                                if (rCancelar.isSuccess()) {

                                    // The confirmation popup's accept button reloads the list from
                                    // the patient lookup.
                                    showPopupCitaCancelada(citaSime);
                                } else {

                                    Log.e(TAG, "rCancelarCita not success");
                                    mostrarMensajeErrorCancelar();
                                }
                            } else {

                                Log.e(TAG, "rCancelar is null");
                                mostrarMensajeErrorCancelar();
                            }
                        } else {

                            Log.e(TAG, "response cancelar not successful");
                            mostrarMensajeErrorCancelar();
                        }
                    }

                    @Override
                    public void onFailure(Call<ICancelarCita.RCancelarCita> call, Throwable t) {

                        t.printStackTrace();

                        // Hidden before the cancellation check so a cancelled call also removes
                        // the overlay.
                        hideProgressCancelar();

                        if (call.isCanceled()) {

                            return;
                        }

                        mostrarMensajeErrorCancelar();
                    }
                });
    }

    private void showProgressCancelar() {

        if (getActivity() == null) {

            return;
        }

        lytProgressCancelar.setVisibility(View.VISIBLE);
    }

    private void hideProgressCancelar() {

        if (getActivity() == null) {

            return;
        }

        lytProgressCancelar.setVisibility(View.GONE);
    }

    /**
     * Muestra un mensaje de error al tratar de cancelar la cita
     */
    private void mostrarMensajeErrorCancelar() {

        if (getActivity() == null) {

            return;
        }

        // Uses the appointment connection-error message with a null listener, so there is no retry
        // action for a failed cancellation.
        InfoMessageUtils.mostrarMensajeErrorConexionCita(getActivity(), null);
    }

    /**
     * Dibuja la lista de citas programadas en estado "POR ATENDER"
     * @param citas La lista de citas
     */
    private void dibujarCitasProgramadas(List<CitaSime> citas) {

        // Both guards are needed because the response can arrive after the fragment has left its
        // activity; without them the view and adapter code would run on a detached fragment.
        if (getActivity() == null) {

            return;
        }

        if (!isAdded()) {

            return;
        }

        // The spinner is hidden here, but the list becomes visible only if at least one entry
        // survives the filter.
        prgCitas.setVisibility(View.GONE);

        List<CitaSime> citasProgramadas = new ArrayList<>();
        for (CitaSime cita : citas) {

            // Exact, case-sensitive match on the state; null states are skipped. For example,
            // states "POR ATENDER", "ATENDIDA" and null leave one item in the list.
            if (cita.getEstado() != null && cita.getEstado().equals("POR ATENDER")) {

                citasProgramadas.add(cita);
            }
        }

        // When nothing matches, the no-data layout is shown even though the server returned
        // entries.
        if (citasProgramadas.isEmpty()) {

            mostrarMensajeNoHayDatos();
            return;
        }

        rclrCitasProgramadas.setVisibility(View.VISIBLE);

        // A new adapter and layout manager are installed on every load, replacing the previous
        // list after a reload.
        CitasSimeAdapter adapter = new CitasSimeAdapter(citasProgramadas);
        adapter.setOnCitaSimeSelectedListener(new CitasSimeAdapter.OnCitaSimeSelectedListener() {

            @Override
            public void onVerDetalleCita(CitaSime cita) {

                if (onCitasSimeEventListener != null) {

                    onCitasSimeEventListener.onVerDetalle(cita);
                }
            }

            @Override
            public void onCancelarCita(final CitaSime citaSime) {

                // The popup shows doctor, formatted date and time; the cancellation request is
                // sent only from onReintentar, and the other two buttons do nothing.
                InfoMessageUtils.showPopupCancelarCita(getActivity(), citaSime.getNombre_doctor(),
                        citaSime.getFechaFormatted(), citaSime.getHora(), new InfoMessageUtils.OnMessageButtonClickedListener() {

                    @Override
                    public void onReintentar() {

                        cancelarCita(citaSime);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {

                    }
                });
            }
        });

        rclrCitasProgramadas.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rclrCitasProgramadas.setAdapter(adapter);
    }

    /**
     * Muestra el mensaje de que no hay citas programadas
     */
    private void mostrarMensajeNoHayDatos() {

        if (getActivity() == null) {

            return;
        }

        // Only the spinner and the no-data layout change; the list keeps the visibility the caller
        // left, which is hidden on every path that reaches here.
        prgCitas.setVisibility(View.GONE);
        lytNoDatos.setVisibility(View.VISIBLE);
    }

    /**
     * Muestra un mensaje de error de conexión
     */
    private void mostrarMensajeErrorConexion() {

        if (getActivity() == null) {

            return;
        }

        prgCitas.setVisibility(View.GONE);
        // onReintentar restarts the whole chain from the patient lookup, and onCancel asks the
        // host to navigate back.
        InfoMessageUtils.showPopupError(getActivity(), InfoMessageUtils.ATENCION, InfoMessageUtils.ERROR_CONEXION, false, new InfoMessageUtils.OnMessageButtonClickedListener() {

            @Override
            public void onReintentar() {

                getPacientesSime();
            }

            @Override
            public void onCancel() {

                if (onCitasSimeEventListener != null) {

                    onCitasSimeEventListener.onDarBack();
                }
            }

            @Override
            public void onOk() {

            }
        });
    }

    /**
     * Muestra el popup de cita cancelada
     */
    private void showPopupCitaCancelada(CitaSime cita) {

        InfoMessageUtils.showPopupEstadoCita(getActivity(), cita.getNombre_doctor(), cita.getFechaFormatted(),
                cita.getHora(), false, new InfoMessageUtils.OnAcceptClickedListener() {

            @Override
            public void onAcceptClicked() {

                // Reloading from the patient lookup refetches the history, so the list reflects
                // the server after the cancellation.
                getPacientesSime();
            }
        });
    }

    /**
     * Establece el listener de eventos del fragmento
     * @param onCitasSimeEventListener El listener de eventos del fragmento
     */
    public void setOnCitasSimeEventListener(OnCitasSimeEventListener onCitasSimeEventListener) {

        // Should be set by the host before the user can tap a row or dismiss an error popup.
        this.onCitasSimeEventListener = onCitasSimeEventListener;
    }

    /**
     * La interfaz con las acciones que produce el fragmento
     */
    public interface OnCitasSimeEventListener {

        /**
         * Cuando se selecciona una cita
         * @param citaSime la cita seleccionada
         */
        void onVerDetalle(CitaSime citaSime);

        /**
         * Cuando se da en el botón Atrás
         */
        void onDarBack();
    }
}
