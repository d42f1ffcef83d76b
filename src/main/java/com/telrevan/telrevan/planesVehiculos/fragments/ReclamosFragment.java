/*
 * Shows the service claims for one vehicle plate, fetched from a REST endpoint and optionally
 * filtered to a single month. On a fresh start, onActivityCreated calls getListaReclamos, which
 * parses the JSON reply into ReclamoVehiculo objects and hands them to dibujarReclamos. The first
 * non-empty draw builds both the list adapter and the month picker, seeding the picker from the
 * server's date. Picking a month sets fechaInicio and fechaFin through getRangoFechas and queries
 * again. Before opening a claim's detail, the list and chosen month are saved, so an instance
 * created with isBack redraws from storage without a request.
 */
package com.telrevan.telrevan.planesVehiculos.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.planesVehiculos.adapters.ReclamoVehiculoAdapter;
import com.telrevan.telrevan.planesVehiculos.adapters.SpinnerMesesReclamosAdapter;
import com.telrevan.telrevan.planesVehiculos.entities.ReclamoVehiculo;
import com.telrevan.telrevan.planesVehiculos.interfacesRetrofit.IReclamosVehiculos;
import com.telrevan.telrevan.utils.BasicAnimationUtils;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.SharedPreferencesManager;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReclamosFragment extends Fragment {

    /**
     * Used both as the log tag and as the screen name reported to Firebase Analytics.
     */
    private static final String TAG = "ReclamosVehiculos";
    /**
     * Label for the unfiltered choice; shown in txtMesSeleccionado and inserted at the top of
     * sMeses.
     */
    private static final String VER_TODOS = "Ver Todos";

    /**
     * Set by the host through setOnReclamosListener; while it is null, tapping a claim and the
     * popup's cancel button do nothing.
     */
    private OnReclamosListener onReclamosListener;
    /**
     * Sent in every request and used as the plate for claims whose JSON lacks a vehicle plate.
     */
    private String placa;

    private TextView txtMesSeleccionado;
    private LinearLayout lytComboMeses;
    /**
     * Together with fechaFin, empty means no date filter; otherwise both hold yyyy-MM-dd bounds
     * built by getRangoFechas.
     */
    private String fechaInicio = "";
    private String fechaFin = "";
    private RecyclerView rclrMonths;
    private RecyclerView rclrReclamos;
    private LinearLayout lytContainerReclamos;
    private LinearLayout lytNoData;
    private ProgressBar prgReclamos;

    private ReclamoVehiculoAdapter adapter;
    private SpinnerMesesReclamosAdapter spinnerAdapter;
    /**
     * The latest request; callbacks compare their call against it so that only the newest reply is
     * applied.
     */
    private Call<ResponseBody> callListaReclamos;
    /**
     * Server-supplied date that setupMesesSpinner splits on "-", reading the year from part 0 and
     * the month from part 1.
     */
    private String actualDate = "";

    private boolean isComboExpanded = false;
    /**
     * True when this instance should be rebuilt from the saved database list and preferences
     * instead of the network.
     */
    private boolean isBack = false;
    /**
     * Stops onResume from starting a second request while one is pending.
     */
    private boolean isLoadingReclamos = false;
    /**
     * Copy of the last list drawn, in arrival order, saved to the database when a detail is
     * opened.
     */
    private List<ReclamoVehiculo> reclamosAux;

    /**
     * Indices match Calendar.MONTH (0 to 11); spinner texts are built from these names and parsed
     * back by getMonthPosition, so the spellings must stay in sync.
     */
    private String[] monthNames = new String[]{"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
                                    "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

    /**
     * Backs spinnerAdapter and is edited in place by the combo click handler.
     */
    private List<String> sMeses;

    public ReclamosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, placa stays null and isBack stays false.
        if(getArguments() != null) {
            placa = getArguments().getString("placa", "");
            isBack = getArguments().getBoolean("isBack", false);
        }

        // Must exist before dibujarReclamos, which can already run from onActivityCreated.
        reclamosAux = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reclamos, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lytContainerReclamos = view.findViewById(R.id.lyt_container_reclamos);
        lytNoData = view.findViewById(R.id.lyt_no_datos);
        rclrReclamos = view.findViewById(R.id.rclr_reclamos);
        rclrMonths = view.findViewById(R.id.rclr_months);
        prgReclamos = view.findViewById(R.id.prg_reclamos);
        lytComboMeses = view.findViewById(R.id.lyt_combo_meses);
        txtMesSeleccionado = view.findViewById(R.id.txt_mes_seleccionado);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // actualDate is restored before drawing because a fresh instance has no adapter, so
        // dibujarReclamos builds the picker from it. The saved month is written after drawing
        // because setupMesesSpinner resets the label to VER_TODOS. getRangoFechas then makes later
        // reloads use that month.
        if(isBack) {
            actualDate = SharedPreferencesManager.getValorEsperado(getActivity(), Utils.PREFERENCIAS_USER, Utils.KEY_ACTUAL_DATE_RECLAMO);
            dibujarReclamos(DatabaseUtils.getReclamosVehiculoFromDatabase());
            txtMesSeleccionado.setText(SharedPreferencesManager.getValorEsperado(getActivity(), Utils.PREFERENCIAS_USER, Utils.KEY_SELECTED_DATE_RECLAMO));
            getRangoFechas(txtMesSeleccionado.getText().toString());
        } else {
            //Consumimos la lista de reclamos y se inicializa el spinner de la fecha
            getListaReclamos();
        }

        lytComboMeses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before expanding, any existing VER_TODOS entry is removed so it never appears
                // twice. It is added back at the top only when a specific month is selected,
                // because choosing the entry already shown would change nothing.
                if (!isComboExpanded) {
                    if(spinnerAdapter != null) {
                        if(sMeses != null) {

                            sMeses.remove(VER_TODOS);

                            if (!Utils.getTextTextView(txtMesSeleccionado).equals(VER_TODOS)) {
                                sMeses.add(0, VER_TODOS);
                            }
                        }

                        spinnerAdapter.notifyDataSetChanged();
                    }

                    // The same view toggles the picker; isComboExpanded records which animation to
                    // run next.
                    BasicAnimationUtils.mostrarOpcionesSpinnerMeses(rclrMonths);
                    isComboExpanded = true;
                } else {
                    BasicAnimationUtils.esconderOpcionesSpinnerMeses(rclrMonths);
                    isComboExpanded = false;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Screen reporting failures are only printed so they cannot break the screen.
        if(getActivity() != null){
            try {
                FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The application object carries a flag meaning a claim notification was opened. It is
        // cleared first so the reload happens once, and skipped while a load is running.
        if(TelrevanApplication.getApplication().isVieneDeNotificacionReclamo()) {
            TelrevanApplication.getApplication().setVieneDeNotificacionReclamo(false);
            if(!isLoadingReclamos) {
                getListaReclamos();
            }
        }
    }

    private void getListaReclamos() {
        Log.e(TAG, "consumiendo lista reclamos");
        isLoadingReclamos = true;
        // Old rows are cleared and the no-data view hidden before the request, so the spinner is
        // the only thing shown during loading.
        prgReclamos.setVisibility(View.VISIBLE);

        if(adapter != null) {
            adapter.clearReclamos();
            lytNoData.setVisibility(View.GONE);
        }

        // Replacing the field makes any earlier pending call stale; that call is not cancelled,
        // but its callbacks stop at the identity check.
        callListaReclamos = TelrevanApplication.getApplication().getRestAdapterV2().create(IReclamosVehiculos.class).getListaReclamos(
                                        new IReclamosVehiculos.RequestReclamos(placa, fechaInicio, fechaFin));

        callListaReclamos.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A response from a request that a newer one has replaced is ignored.
                if (call != callListaReclamos) return;
                // Reset before the activity check so a detached fragment never stays marked as
                // loading.
                isLoadingReclamos = false;

                if (getActivity() == null) return;
                prgReclamos.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    ResponseBody respuesta = response.body();

                    // A null body shows neither rows nor a message; the spinner is already hidden.
                    if (respuesta != null) {
                        try {
                            // Reading the body consumes it and may throw IOException, which shows
                            // the error popup.
                            String strRespuesta = respuesta.string();
                            JSONObject jsnRespuesta = new JSONObject(strRespuesta);
                            // A missing "success" key throws JSONException and also leads to the
                            // error popup.
                            boolean isSuccess = jsnRespuesta.getBoolean("success");

                            if(isSuccess) {

                                // Refreshed on every success, but the picker is built from it only
                                // once per instance.
                                if(jsnRespuesta.has("date")){
                                    actualDate = jsnRespuesta.getString("date");
                                }

                                if(jsnRespuesta.has("data")) {
                                    Object objData = jsnRespuesta.get("data");

                                    List<ReclamoVehiculo> reclamos;
                                    reclamos = new ArrayList<>();

                                    // If "data" is not an array, nothing is drawn and no message
                                    // is shown.
                                    if(objData instanceof JSONArray) {

                                        JSONArray jsnData = (JSONArray) objData;
                                        if(jsnData.length() > 0) {
                                            ReclamoVehiculo reclamo;
                                            JSONObject jsnReclamo;
                                            JSONObject jsnVehiculo;
                                            JSONObject jsnState;

                                            for(int i=0; i < jsnData.length(); i++) {
                                                reclamo = new ReclamoVehiculo();

                                                jsnReclamo = jsnData.getJSONObject(i);

                                                // Each field is optional; a missing key leaves the
                                                // entity's default value.
                                                if(jsnReclamo.has("number")) {
                                                    reclamo.setNumero(jsnReclamo.getInt("number"));
                                                }

                                                if(jsnReclamo.has("id")) {
                                                    reclamo.setId(jsnReclamo.getInt("id"));
                                                }

                                                if(jsnReclamo.has("creationDate")) {
                                                    reclamo.setFechaCreacion(jsnReclamo.getString("creationDate"));
                                                }

                                                // The plate falls back to this fragment's placa when
                                                // the vehicle object or its licensePlate is missing.
                                                if(jsnReclamo.has("vehicle")) {
                                                    jsnVehiculo = jsnReclamo.getJSONObject("vehicle");

                                                    if (jsnVehiculo.has("licensePlate")) {
                                                        reclamo.setPlaca(jsnVehiculo.getString("licensePlate"));
                                                    } else {
                                                        reclamo.setPlaca(placa);
                                                    }
                                                } else {
                                                    reclamo.setPlaca(placa);
                                                }

                                                if(jsnReclamo.has("claimStatus")) {
                                                    jsnState = jsnReclamo.getJSONObject("claimStatus");

                                                    if(jsnState.has("name")) {
                                                        reclamo.setEstado(jsnState.getString("name"));
                                                    }
                                                }

                                                // The array is read as [year, month, day] and
                                                // rewritten as day-month-year. For example, [Y, 3,
                                                // 7] becomes "07-03-Y" when the parts are Integers;
                                                // otherwise the raw values are joined without
                                                // padding. Fewer than three elements throws
                                                // JSONException, which fails the whole reply.
                                                if(jsnReclamo.has("incidenceDate")) {
                                                    JSONArray jsnArray = jsnReclamo.getJSONArray("incidenceDate");

                                                    String fecha = jsnArray.get(2).toString() + "-" + jsnArray.get(1).toString() + "-" +
                                                            jsnArray.get(0).toString();

                                                    if(jsnArray.get(2) instanceof Integer && jsnArray.get(1) instanceof Integer) {
                                                        fecha = Utils.dosDigitos((Integer) jsnArray.get(2)) + "-" +
                                                                Utils.dosDigitos((Integer) jsnArray.get(1)) + "-" +
                                                                jsnArray.get(0).toString();
                                                    }

                                                    reclamo.setFechaSiniestro(fecha);
                                                }

                                                reclamos.add(reclamo);
                                            }
                                        }

                                        // Runs for an empty array too, so the empty-list handling
                                        // in dibujarReclamos applies.
                                        dibujarReclamos(reclamos);
                                    }
                                } else {
                                    Log.e(TAG, "data is null");
                                    mostrarMensajeDeError();
                                }
                            } else {
                                Log.e(TAG, "not success");
                                mostrarMensajeDeError();
                            }

                        } catch (IOException e) {
                            Log.e(TAG, "error IO");
                            e.printStackTrace();
                            mostrarMensajeDeError();
                        } catch (JSONException e) {
                            Log.e(TAG, "error JSON");
                            e.printStackTrace();
                            mostrarMensajeDeError();
                        }
                    }
                } else {
                    Log.e(TAG, "response not successful");
                    mostrarMensajeDeError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // Printed before the identity check, so failures of stale calls are still logged.
                if (call != callListaReclamos) return;
                isLoadingReclamos = false;

                // Cancelled calls (from onDetach) end silently, with no popup on a leaving screen.
                if(call.isCanceled()) {
                    return;
                }

                mostrarMensajeDeError();
            }
        });
    }

    private void setupMesesSpinner(String fechaActual) {
        // Assumes a year-first string with at least two "-" separated numeric parts; anything else
        // throws at parse time.
        String[] sFecha = fechaActual.split("-");
        int mes = Integer.parseInt(sFecha[1]);
        int anio = Integer.parseInt(sFecha[0]);

        // MONTH is zero-based, so setting it to the 1-based month and then subtracting one gives
        // the right month and year. For example, month 12 first rolls to January of the next year,
        // then back to December of year Y.
        Calendar calendar = Calendar.getInstance();
        // Day 1 so that changing the month never rolls over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, mes);
        calendar.set(Calendar.YEAR, anio);

        calendar.add(Calendar.MONTH, -1);
        String mesActual = monthNames[calendar.get(Calendar.MONTH)];
        int anioActual = calendar.get(Calendar.YEAR);

        // Starts unfiltered, matching the empty fechaInicio and fechaFin used by the first
        // request.
        txtMesSeleccionado.setText(VER_TODOS);



        // Copied onto a second calendar at day 1 so stepping back a month never skips one.
        Calendar calMeses = Calendar.getInstance();
        calMeses.set(Calendar.DAY_OF_MONTH, 1);
        calMeses.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calMeses.set(Calendar.YEAR, calendar.get(Calendar.YEAR));

        sMeses = new ArrayList<>();

        // Thirteen entries, newest first: starting from January of Y, they run "Enero Y",
        // "Diciembre Y-1", down to "Enero Y-1".
        for(int i=0; i<=12; i++) {
            String strSpinner = monthNames[calMeses.get(Calendar.MONTH)] + " " + calMeses.get(Calendar.YEAR);
            sMeses.add(strSpinner);
            calMeses.add(Calendar.MONTH, -1);
        }

        // Without an activity, spinnerAdapter stays null; the combo click handler then only
        // animates.
        if(getActivity() != null) {
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            spinnerAdapter = new SpinnerMesesReclamosAdapter(sMeses);
            spinnerAdapter.setOnMesSelectedListener(new SpinnerMesesReclamosAdapter.OnMesSelectedListener() {
                @Override
                public void onMesSelected(String mes) {
                    // Selecting a month updates the label, recomputes the range, reloads and
                    // collapses the picker.
                    txtMesSeleccionado.setText(mes);
                    getRangoFechas(mes);
                    getListaReclamos();
                    BasicAnimationUtils.esconderOpcionesSpinnerMeses(rclrMonths);
                    isComboExpanded = false;
                }
            });
            rclrMonths.setLayoutManager(llm);
            rclrMonths.setAdapter(spinnerAdapter);
        }
    }

    private void getRangoFechas(String mesSeleccionado) {
        // Matches the VER_TODOS label and clears the filter. Other text must be "<month name>
        // <year>"; a missing year part throws.
        if (mesSeleccionado.contains("odos")) {
            fechaInicio = "";
            fechaFin = "";
            return;
        }

        String[] sArray = mesSeleccionado.split(" ");
        int posicionMes = getMonthPosition(sArray[0]);
        int anioMes = Integer.parseInt(sArray[1]);

        // Day 1 is set before the month so a current day such as the 31st cannot overflow into the
        // next month. getActualMaximum then gives the month length, including leap years: for
        // Abril of Y, the range is Y-04-01 to Y-04-30.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, posicionMes);
        calendar.set(Calendar.YEAR, anioMes);
        int diasDelMes = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // posicionMes is zero-based, so one is added for the calendar month number.
        fechaInicio = anioMes + "-" + Utils.dosDigitos(posicionMes+1) + "-01";
        fechaFin = anioMes + "-" + Utils.dosDigitos(posicionMes+1) + "-" + Utils.dosDigitos(diasDelMes);
    }

    private int getMonthPosition(String nombreMes) {
        // Comparison is exact and case-sensitive; an unknown name falls back to 0, which is Enero.
        int position = 0;

        for(int i=0; i<monthNames.length; i++) {
            if(monthNames[i].equals(nombreMes)) {
                position = i;
                break;
            }
        }

        return position;
    }

    private void dibujarReclamos(List<ReclamoVehiculo> reclamos) {
        // The copy is taken before sorting because Collections.sort reorders the passed list in
        // place by ReclamoVehiculo's natural order.
        reclamosAux.clear();
        reclamosAux.addAll(reclamos);
        Collections.sort(reclamos);

        // The saved copy is updated even when detached; the views are only touched with an
        // activity.
        if(getActivity() == null) return;

        // First draw. An empty result shows the no-data view and returns before the picker is
        // built, so the month filter stays unavailable and the next load enters this branch again.
        if(adapter == null) {

            if(reclamos.isEmpty()) {
                lytNoData.setVisibility(View.VISIBLE);
                lytContainerReclamos.setVisibility(View.GONE);
                return;
            }

            //Inicializamos el spinner de los meses
            setupMesesSpinner(actualDate);

            adapter = new ReclamoVehiculoAdapter(reclamos);
            adapter.setOnDetalleSeleccionadoListener(new ReclamoVehiculoAdapter.OnDetalleSeleccionadoListener() {
                @Override
                public void onGotoDetalleReclamo(String placa, String idReclamo) {
                    if(onReclamosListener != null) {
                        DatabaseUtils.saveReclamosVehiculo(reclamosAux);
                        SharedPreferencesManager.setValor(getActivity(), Utils.PREFERENCIAS_USER, actualDate, Utils.KEY_ACTUAL_DATE_RECLAMO);
                        SharedPreferencesManager.setValor(getActivity(), Utils.PREFERENCIAS_USER, txtMesSeleccionado.getText().toString(), Utils.KEY_SELECTED_DATE_RECLAMO);
                        onReclamosListener.onGotoDetalleReclamo(placa, idReclamo);
                    }
                }
            });
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            rclrReclamos.setLayoutManager(llm);
            rclrReclamos.setAdapter(adapter);
            lytNoData.setVisibility(View.GONE);
            lytContainerReclamos.setVisibility(View.VISIBLE);
        } else {
            // Later draws report an empty result with a cancelable popup and still pass the empty
            // list to the adapter.
            if(reclamos.isEmpty()) {
                mostrarMensajeNohayDatos();
            }

            adapter.setReclamos(reclamos);
        }
    }

    private void mostrarMensajeNohayDatos() {
        String mensaje = "Actualmente, no existen reclamos con ese filtro de búsqueda";
        // Passed as cancelable, unlike the error message below.
        mostrarMensaje(mensaje, true);
    }

    private void mostrarMensajeDeError() {
        String mensaje = "Ocurrió un error al obtener sus reclamos, intente nuevamente";
        mostrarMensaje(mensaje, false);
    }

    /**
     * Button handling: cancel asks the host to go back, ok resets to VER_TODOS with an empty range
     * and reloads, and retry reloads with the current filter.
     */
    private void mostrarMensaje(String mensaje, boolean isCancelable) {
        if(getActivity() != null) {
            InfoMessageUtils.showPopupError(getActivity(),
                    "¡Atención!", mensaje, isCancelable, new InfoMessageUtils.OnMessageButtonClickedListener() {
                        @Override
                        public void onCancel() {
                            if(onReclamosListener != null) {
                                onReclamosListener.onDarBack();
                            }
                        }

                        @Override
                        public void onOk() {
                            txtMesSeleccionado.setText(VER_TODOS);
                            fechaInicio = "";
                            fechaFin = "";
                            getListaReclamos();
                        }

                        @Override
                        public void onReintentar() {
                            getListaReclamos();
                        }
                    });
        }
    }

    @Override
    public void onDetach() {
        // Cancelling before detach makes onFailure see isCanceled and skip the popup.
        NetworkUtils.cancelCall(callListaReclamos);
        super.onDetach();
    }

    public void setOnReclamosListener(OnReclamosListener onReclamosListener) {
        this.onReclamosListener = onReclamosListener;
    }

    /**
     * Implemented by the host to open a claim's detail and to leave this screen.
     */
    public interface OnReclamosListener {
        void onGotoDetalleReclamo(String placa, String idReclamo);
        void onDarBack();
    }
}
