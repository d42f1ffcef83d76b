/*
 * Loads the user's alerts from a REST endpoint and shows them in a vertical list inside a card,
 * passing a tapped alert up to whichever host registered a selection listener. The request starts
 * once the host activity exists and is keyed by the identification number stored in preferences.
 * The Retrofit callback then picks one of three outcomes: draw the list, show the empty-state
 * placeholder, or show the empty state plus an error popup whose retry button repeats the request.
 * The progress bar appears when the request starts and is hidden by each of these outcomes. A
 * Firebase Performance trace runs from onActivityCreated to onDetach, and the screen is reported
 * to Analytics on each resume.
 */
package com.telrevan.telrevan.alertas.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.alertas.adapters.AlertasAdapter;
import com.telrevan.telrevan.alertas.entities.ItemListaAlerta;
import com.telrevan.telrevan.alertas.interfacesRetrofit.IAlerta;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.JsonParseUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertasFragment extends Fragment implements AlertasAdapter.OnAlertaChosenListener {
    /**
     * Host callback that receives the alert the user tapped, relayed from the adapter through
     * onAlertaChosen.
     */
    public interface OnAlertaSeleccionadaListener {
        void onAlertaSeleccionada(ItemListaAlerta itemListaAlerta);
    }


    /**
     * Optional; while it is null, taps on list rows are dropped.
     */
    private OnAlertaSeleccionadaListener onAlertaSeleccionadaListener;
    private CardView crdAlertas;
    private RecyclerView rclrAlertas;
    private TextView txtPlaceholderAlertas;
    /**
     * Loading indicator, shown from the start of consumirAlertas until one of the outcome methods
     * hides it.
     */
    private ProgressBar pgrBtn;

    /**
     * Used as the log tag, the performance trace name and the Analytics screen name.
     */
    private static final String TAG = "AlertaFragment";


    //Trace for FirebasePerformance
    private Trace myTrace;



    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public AlertasFragment(){
        //constructor obligatorio
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alertas, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are cached because consumirAlertas and the outcome methods run later and use
        // these fields directly.
        rclrAlertas = view.findViewById(R.id.rclr_alertas);
        txtPlaceholderAlertas = view.findViewById(R.id.txt_placeholder_alertas);
        crdAlertas = view.findViewById(R.id.crd_alertas);
        pgrBtn = view.findViewById(R.id.prg_btn);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Trace setup is guarded so a Firebase failure never blocks loading the list; if newTrace
        // throws, myTrace stays null and the stop in onDetach fails inside its own catch.
        try{
            //Start Firebase Performance Trace
            myTrace = FirebasePerformance.getInstance().newTrace(TAG);
            myTrace.start();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The request starts only after the activity exists, because consumirAlertas needs it to
        // read preferences and returns early without it.
        consumirAlertas();
    }

    @Override
    public void onResume() {
        super.onResume();

        //analytics
        if(getActivity()!=null){
            try{
                FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void consumirAlertas() {
        // Without an attached activity the preferences cannot be read, so nothing is requested and
        // the views are left as they are.
        if(getActivity()==null) return;

        // Reset to the loading state, which matters on a retry when the placeholder from an
        // earlier failure is still visible.
        pgrBtn.setVisibility(View.VISIBLE);
        txtPlaceholderAlertas.setVisibility(View.GONE);

        // The call is asynchronous; the callback may run after the fragment has detached, which
        // dibujarAlertas and mostrarMensajeDeError check for.
        TelrevanApplication.getApplication().getRestAdapterRs().create(IAlerta.class)
                .getListaAlertas(Utils.getCedulaFromPreferences(getActivity())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    ResponseBody responseBody = response.body();
                    if(responseBody!=null){
                        try {
                            // string() reads the whole body once and can throw IOException, which
                            // ends in the error popup below.
                            String sReponseAlertas = responseBody.string();
                            JSONObject jsonObject = new JSONObject(sReponseAlertas);
                            // getBoolean throws JSONException when the field is missing or not a
                            // boolean, so that case also gets the error popup.
                            boolean success = jsonObject.getBoolean("success");
                            if(success){
                                if(jsonObject.has("data")){
                                    List<ItemListaAlerta> lista = new ArrayList<>();

                                    // The server may send data as a list or as a single object,
                                    // and both become a list so dibujarAlertas handles one shape:
                                    // "data":{...} gives a one-item list, while "data":[] gives
                                    // the placeholder.
                                    Object objectData = jsonObject.get("data");

                                    if(objectData instanceof JSONArray){
                                        if(((JSONArray) objectData).length()>0){

                                            JSONArray jsonArrayData = (JSONArray) objectData;
                                            // A JSONException from any element aborts the whole
                                            // parse, so no partial list is ever drawn.
                                            for (int i=0; i<jsonArrayData.length(); i++){
                                                lista.add(JsonParseUtils.itemListaAlertaFromJsonObject(jsonArrayData.getJSONObject(i)));
                                            }

                                            dibujarAlertas(lista);
                                        }
                                        else{
                                            Log.e(TAG, "jsonArrayData es empty");
                                            // An empty array is a valid answer with no alerts, so
                                            // only the placeholder is shown and no error popup
                                            // appears.
                                            mostrarMensajeNoDatos();
                                        }
                                    }
                                    else if(objectData instanceof JSONObject){
                                        lista.add(JsonParseUtils.itemListaAlertaFromJsonObject((JSONObject) objectData));

                                        dibujarAlertas(lista);
                                    }
                                    else{
                                        Log.e(TAG, "objectData no es array ni object");
                                        // Any other value, such as JSON null, a string or a
                                        // number, is treated as having no data.
                                        mostrarMensajeNoDatos();
                                    }
                                }
                                else{
                                    Log.e(TAG, "jsonObjectData es null");
                                    mostrarMensajeNoDatos();
                                }
                            }
                            else{
                                // A well-formed reply with success false counts as no alerts, not
                                // as an error, so the retry popup is not offered.
                                Log.e(TAG, "jsonObject not success");
                                mostrarMensajeNoDatos();
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "sReponseAlertas iocatch");
                            e.printStackTrace();
                            mostrarMensajeDeError();
                        } catch (JSONException e) {
                            Log.e(TAG, "sReponseAlertas jscatch");
                            e.printStackTrace();
                            mostrarMensajeDeError();
                        }
                    }
                    else{
                        Log.e(TAG, "responsebody es null");
                        mostrarMensajeDeError();
                    }
                }
                else{
                    // An HTTP status outside 2xx is handled like a connection error.
                    Log.e(TAG, "response not successful");
                    mostrarMensajeDeError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures, timeouts and cancelled calls end here and offer a retry.
                t.printStackTrace();
                mostrarMensajeDeError();
            }
        });
    }

    /**
     * Empty state: hides the spinner and shows the placeholder, and it also serves as the base of
     * the error view; the card's visibility is left unchanged.
     */
    private void mostrarMensajeNoDatos(){
        pgrBtn.setVisibility(View.GONE);
        txtPlaceholderAlertas.setVisibility(View.VISIBLE);
    }

    private void mostrarMensajeDeError(){
        // The popup needs an activity context, so a detached fragment shows neither the empty
        // state nor the popup.
        if(getActivity()==null) return;

        mostrarMensajeNoDatos();

        InfoMessageUtils.showPopupError(getActivity(), InfoMessageUtils.ATENCION, InfoMessageUtils.ERROR_CONEXION, false, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onReintentar() {
                // Retry runs the whole request again, which first resets the spinner and
                // placeholder.
                consumirAlertas();
            }

            // Cancel and OK only close the popup and leave the empty state on screen.
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }
        });

    }

    /**
     * Sorts the items newest first, rewrites each date into its display form and installs a fresh
     * adapter; a null or empty list skips both steps but still gets an adapter and a visible card.
     */
    private void dibujarAlertas(List<ItemListaAlerta> lstItems){
        if(getActivity()==null) return;

        pgrBtn.setVisibility(View.GONE);
        txtPlaceholderAlertas.setVisibility(View.GONE);

        if(lstItems!=null && !lstItems.isEmpty()){
            // The sort compares the raw date strings as text, so it has to run before the loop
            // below overwrites them with the display form.
            Collections.sort(lstItems,new Comparator<ItemListaAlerta>() {
                // Used for sorting in descending order of
                // fecha
                public int compare(ItemListaAlerta a, ItemListaAlerta b)
                {
                    // Negating compareTo reverses the order: for dates "A" and "B",
                    // "A".compareTo("B") is negative, times -1 it becomes positive, so B comes
                    // first; getFecha must not be null for any item.
                    return a.getFecha().compareTo(b.getFecha()) * -1;
                }
            });

            for(ItemListaAlerta item : lstItems){
                //parse fecha
                String fecha = Utils.parseDateNotZoneAlertas(item.getFecha());
                // The date is overwritten in place, so afterwards the list no longer holds the
                // server format.
                item.setFecha(fecha);
            }
        }


        // A new adapter and layout manager are made on each call, replacing any list drawn before,
        // for example after a retry.
        AlertasAdapter adapter = new AlertasAdapter(lstItems);
        LinearLayoutManager llmn = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // The fragment listens to the adapter and forwards taps through onAlertaChosen.
        adapter.setOnAlertaChosenListener(this);

        rclrAlertas.setLayoutManager(llmn);
        rclrAlertas.setAdapter(adapter);

        // In this class the card is made visible only here, after a list has been installed.
        crdAlertas.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAlertaChosen(ItemListaAlerta itemListaAlerta) {
        if(onAlertaSeleccionadaListener!=null){
            onAlertaSeleccionadaListener.onAlertaSeleccionada(itemListaAlerta);
        }
    }

    public void setOnAlertaSeleccionadaListener(OnAlertaSeleccionadaListener onAlertaSeleccionadaListener){
        this.onAlertaSeleccionadaListener = onAlertaSeleccionadaListener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends the trace started in onActivityCreated; a null or unstarted trace makes stop throw,
        // and the exception is only logged.
        try{
            //finalize FirebasePerformance
            myTrace.stop();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
