/*
 * Shows the detail of one reimbursement as a list: a summary row followed by the breakdown rows
 * from a REST call. onCreate reads the reimbursement, its number and a history flag from the
 * arguments. onActivityCreated starts a Firebase Performance trace, copies summary values and
 * sends the request. The response header replaces the Reembolso, each "data" entry becomes a
 * DetalleReembolso, and dibujarDetalleReembolsos prepends the summary row and attaches the
 * adapter. Failures open a popup whose retry button repeats the request and whose cancel button
 * goes to the host's OnCancelClickedListener. The trace is stopped in onDetach.
 */
package com.telrevan.telrevan.reembolsos.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.reembolsos.adapters.DetalleReembolsoAdapter;
import com.telrevan.telrevan.reembolsos.entities.DetalleReembolso;
import com.telrevan.telrevan.reembolsos.entities.Reembolso;
import com.telrevan.telrevan.reembolsos.interfacesRetrofit.IDetalleReembolso;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.JsonParseUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetalleReembolsoFragment extends Fragment {

    private static final String TAG = "DetReembolsoFragment";
    private RecyclerView rclrDetalleReembolsos;
    private ProgressBar prgCoberturas;
    private Trace myTrace;
    /**
     * Start as "" so the summary row never holds null, even when no Reembolso was passed or
     * returned.
     */
    private String numero = "", nombre = "", estado = "", fecha = "", fechapresentacion = "", valorPagado = "", diagnostico = "";
    private Reembolso reembolso;
    /**
     * Passed unchanged to DetalleReembolsoAdapter.
     */
    private boolean esHistorico = false;
    private OnCancelClickedListener onCancelClickedListener;

    public DetalleReembolsoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Argument keys are "reembolso" (Parcelable), "numeroReembolso" and "esHistorico". Missing
        // keys keep the defaults.
        Bundle b = getArguments();
        if (b != null) {
            reembolso = b.getParcelable("reembolso");
            numero = b.getString("numeroReembolso", "");
            esHistorico = b.getBoolean("esHistorico", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_detalle_reembolso, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rclrDetalleReembolsos = view.findViewById(R.id.rclr_detalle_reembolsos);
        // The progress indicator uses the id prg_proveedores in this layout.
        prgCoberturas = view.findViewById(R.id.prg_proveedores);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // If trace creation fails, the error is only logged and myTrace may stay null.
            // onDetach therefore wraps stop() in a try.
            myTrace = FirebasePerformance.getInstance().newTrace(TAG);
            myTrace.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When a Reembolso was passed, its number overrides the "numeroReembolso" argument for the
        // request. These raw dates are later replaced by parsed ones in dibujarDetalleReembolsos.
        if (reembolso != null) {
            numero = Utils.emptyIfNull(reembolso.getNumero());
            nombre = Utils.emptyIfNull(reembolso.getDependiente());
            fechapresentacion = Utils.emptyIfNull(reembolso.getFechaPresentacion());
            fecha = Utils.emptyIfNull(reembolso.getFechaLiquidacion());
            estado = Utils.emptyIfNull(reembolso.getEstado());
            valorPagado = Utils.emptyIfNull(reembolso.getValorPagado());
            diagnostico = Utils.emptyIfNull(reembolso.getIncapacidad());
        }
        consumirDetalleReembolsoNoJson();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) { //Google Analytics
            try {
                FirebaseAnalytics.getInstance(getActivity())
                        .setCurrentScreen(getActivity(), "DetReembolsoFragment", this.getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void mostrarMensajeNoHayDatos() {
        mostrarMensaje("No hay datos");
    }

    private void mostrarMensajeDeError() {
        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION);
    }

    /**
     * This runs from asynchronous callbacks, so it returns early once the fragment has no
     * activity. Touching the views or the popup then would fail.
     */
    private void mostrarMensaje(String message) {
        if (getActivity() == null) {
            return;
        }
        prgCoberturas.setVisibility(View.GONE);
        try {
            Utils.ocultarTeclado(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        InfoMessageUtils.showPopupError(getActivity(), InfoMessageUtils.ATENCION, message, false, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onOk() {
            }

            @Override
            public void onCancel() {
                if (onCancelClickedListener != null) {
                    onCancelClickedListener.onDarBack();
                }
            }

            @Override
            public void onReintentar() {
                // Retry re-sends the same request with the current numero.
                consumirDetalleReembolsoNoJson();
            }
        });
    }

    /**
     * Shows the progress bar and requests the detail for numero and the stored cedula. Every
     * outcome either draws the list or shows a popup, and both of those hide the progress bar.
     */
    private void consumirDetalleReembolsoNoJson() {
        if (getActivity() == null) {
            return;
        }
        String cedula = Utils.getCedulaFromPreferences(getActivity());
        prgCoberturas.setVisibility(View.VISIBLE);
        TelrevanApplication.getApplication().getRestAdapter().create(IDetalleReembolso.class).getDetalleReembolsoNoJson(numero, cedula).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // string() consumes the whole body, so it can only be read once.
                            String strBody = body.string();
                            JSONObject jsonObject = new JSONObject(strBody);
                            // A missing "success" key throws JSONException, which leads to the
                            // connection-error popup.
                            if (jsonObject.getBoolean("success")) {
                                if (jsonObject.has("header")) {
                                    JSONObject jsonHeader = jsonObject.getJSONObject("header");
                                    // The header from the service replaces the Reembolso from the
                                    // arguments, and that replacement is what the summary row
                                    // shows.
                                    reembolso = JsonParseUtils.reembolsoFromJsonObject(jsonHeader);
                                    // Falls back to the user's name from preferences when the
                                    // header lacks a valid dependiente.
                                    if (!Utils.isValidField(reembolso.getDependiente())) {
                                        reembolso.setDependiente(Utils.getNombresFromPreferences(getActivity()));
                                    }
                                    try {
                                        // A null or non-numeric valorPagado throws here and leaves
                                        // fValorPagado unchanged.
                                        reembolso.setfValorPagado(Float.parseFloat(reembolso.getValorPagado()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (jsonObject.has("data")) {
                                    // "data" may be an array or a single object. Any other type
                                    // leaves the list empty, and only the summary row is drawn.
                                    Object data = jsonObject.get("data");

                                    List<DetalleReembolso> listDetalleReembolsoAux = new ArrayList<>();
                                    if (data instanceof JSONArray) {
                                        JSONArray jsonData = (JSONArray) data;
                                        if (jsonData.length() > 0) {
                                            for (int i = 0; i < jsonData.length(); i++) {
                                                JSONObject jsonDetalleReembolso = jsonData.getJSONObject(i);
                                                listDetalleReembolsoAux.add(detalleReembolsoFromJson(jsonDetalleReembolso));
                                            }
                                        } else {
                                            Log.e(TAG, "json array data empty");
                                            mostrarMensajeNoHayDatos();
                                        }
                                    } else if (data instanceof JSONObject) {
                                        JSONObject jsonData = (JSONObject) data;
                                        listDetalleReembolsoAux.add(detalleReembolsoFromJson(jsonData));
                                    }
                                    // Runs even after the empty-array message, so the list is
                                    // still drawn with just the summary row.
                                    dibujarDetalleReembolsos(listDetalleReembolsoAux, reembolso);
                                } else {
                                    Log.e(TAG, "data es null");
                                    mostrarMensajeNoHayDatos();
                                }
                            } else {
                                Log.e(TAG, "jsondetalle not success");
                                mostrarMensajeDeError();
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "response catch");
                            mostrarMensajeDeError();
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "response json catch");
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
                mostrarMensajeDeError();
            }
        });
    }

    /**
     * Each key is copied only if present, so missing keys stay null. Any JSONException still
     * returns the partly filled object instead of failing the whole list.
     */
    private DetalleReembolso detalleReembolsoFromJson(JSONObject jsonDetalleReembolso) {
        DetalleReembolso detalleReembolso = new DetalleReembolso();
        try {
            if (jsonDetalleReembolso.has("rubro")) {
                detalleReembolso.setRubro(jsonDetalleReembolso.getString("rubro"));
            }
            if (jsonDetalleReembolso.has("valorPresentado")) {
                detalleReembolso.setValorPresentado(jsonDetalleReembolso.getString("valorPresentado"));
            }
            if (jsonDetalleReembolso.has("valorNoCubierto")) {
                detalleReembolso.setValorNoCubierto(jsonDetalleReembolso.getString("valorNoCubierto"));
            }
            if (jsonDetalleReembolso.has("porcentajeCobertura")) {
                detalleReembolso.setPorcentajeCobertura(jsonDetalleReembolso.getString("porcentajeCobertura"));
            }
            if (jsonDetalleReembolso.has("valorDeducible")) {
                detalleReembolso.setValorDeducible(jsonDetalleReembolso.getString("valorDeducible"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detalleReembolso;
    }

    /**
     * Builds the summary row and puts it at index 0, ahead of the breakdown rows. The method
     * modifies the caller's list in place.
     */
    private void dibujarDetalleReembolsos(List<DetalleReembolso> listDetalle, Reembolso reembolso) {
        if (getActivity() == null) {
            return;
        }
        prgCoberturas.setVisibility(View.GONE);
        DetalleReembolso detalleReembolso = new DetalleReembolso();
        if (reembolso != null) {
            numero = Utils.emptyIfNull(reembolso.getNumero());
            nombre = Utils.emptyIfNull(reembolso.getDependiente());
            // Both dates pass through Utils.parseDateNotZone here, unlike the raw copies made in
            // onActivityCreated.
            fechapresentacion = Utils.parseDateNotZone(Utils.emptyIfNull(reembolso.getFechaPresentacion()));
            fecha = Utils.parseDateNotZone(Utils.emptyIfNull(reembolso.getFechaLiquidacion()));
            estado = Utils.emptyIfNull(reembolso.getEstado());
            valorPagado = Utils.emptyIfNull(reembolso.getValorPagado());
            diagnostico = Utils.emptyIfNull(reembolso.getIncapacidad());
        }
        // The summary row reuses the breakdown fields for other values: dependent name in rubro,
        // settlement date in valorPresentado, state in valorNoCubierto, paid amount in
        // porcentajeCobertura and incapacidad in valorDeducible. The adapter reads them
        // positionally.
        detalleReembolso.setRubro(nombre);
        detalleReembolso.setValorPresentado(fecha);
        detalleReembolso.setValorNoCubierto(estado);
        detalleReembolso.setPorcentajeCobertura(valorPagado);
        detalleReembolso.setValorDeducible(diagnostico);
        listDetalle.add(0, detalleReembolso);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        Context context = getContext();
        // The submission date goes to the adapter separately, since the summary row has no field
        // left for it.
        DetalleReembolsoAdapter adapter = new DetalleReembolsoAdapter(listDetalle, fechapresentacion, context, esHistorico);
        rclrDetalleReembolsos.setLayoutManager(linearLayoutManager);
        rclrDetalleReembolsos.setAdapter(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // myTrace is null if trace creation failed, so the NullPointerException is caught
            // here.
            myTrace.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host sets this listener; without it, the popup's cancel button does nothing.
     */
    public void setOnCancelClickedListener(OnCancelClickedListener onCancelClickedListener) {
        this.onCancelClickedListener = onCancelClickedListener;
    }

    public interface OnCancelClickedListener {
        void onDarBack();
    }
}
