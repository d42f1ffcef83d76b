/*
 * Loads and shows the signed-in user's Reembolso entries in a RecyclerView inside a card, taking
 * them from the local database or from the network. If no health plans are stored yet, it first
 * fetches the plans, then fetches dependents for each company RUC one at a time and saves the
 * plans. It then fetches Reembolso data once per RUC stored in the database. Each request starts
 * the next one from its callback, using the index fields as cursors, and the results collect in
 * reembolsosTotal before they are saved and drawn. Failures show a popup whose retry restarts the
 * chain, and selection and navigation go out through an OnReembolsoListener set by the host.
 */
package com.telrevan.telrevan.reembolsos.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.planesSalud.entities.PlanSalud;
import com.telrevan.telrevan.reembolsos.adapters.ReembolsoAdapter;
import com.telrevan.telrevan.reembolsos.entities.Reembolso;
import com.telrevan.telrevan.reembolsos.interfacesRetrofit.IReembolsos;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.JsonParseUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.SharedPreferencesManager;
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

public class ReembolsoClienteFragment extends Fragment implements ReembolsoAdapter.OnReembolsoSelectedListener{

    /**
     * Used as the log tag, the Firebase trace name and the analytics screen name; onCreate may
     * replace it for the historic view, which happens before onActivityCreated names the trace
     * with it.
     */
    private String TAG = "ReembolsoClienteFrag";
    private CardView crdReembolsos;
    private ProgressBar prgBtn;
    private RecyclerView rclrReembolsos;
    /**
     * Held in a field so onDetach can cancel whichever Reembolso request is still in flight.
     */
    private Call<ResponseBody> callReembolsos;

    /**
     * The list is handed to NetworkUtils.consumirPlanesDeSaludNoJson and later walked by
     * consumirDependientes using indiceRuc; it is replaced with a new list on every plan fetch.
     */
    private List<String> rucEmpresas;
    private String rucActual;
    /**
     * Collects results across every RUC request of one pass; only decidirConsumos clears it, so a
     * retry does not add the same entries twice.
     */
    private List<Reembolso> reembolsosTotal;
    private boolean sePuedeConsumirDependientes = false;
    private Trace myTrace;
    private OnReembolsoListener onReembolsoListener;
    /**
     * Starts as the argument value, but dibujarReembolsos overwrites it from the notification
     * preferences before each use.
     */
    private String planIdNotif = "";
    /**
     * Plan resolved from the notification id; the adapter gets it, and onReembolsoSelected
     * compares the tapped plan against it.
     */
    private String planReembolso = "";
    /**
     * Once set, both buttons of the message popup send the host to onCotizarReembolso instead of
     * onDarBack.
     */
    private boolean irACotizar = false;
    private boolean esBack;
    private boolean esHistorico;

    /**
     * Cursor into rucEmpresas for the dependents chain; it is reset in consumirPlanesDeSaludNoJson
     * and only moves forward after a successful dependents call.
     */
    private int indiceRuc = 0;
    /**
     * Cursor into the stored RUC list for the Reembolso chain; it is reset only by
     * decidirConsumos.
     */
    private int indiceRucReembolsos = 0;
    private String planSaludId = "";


    public ReembolsoClienteFragment() {}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional, and each missing key falls back to an empty string or false.
        Bundle bundle = getArguments();
        if(bundle != null){
            planIdNotif = bundle.getString("planIdNotif", "");
            planSaludId = bundle.getString("planSaludId", "");
            esBack = bundle.getBoolean("esBack", false);
            esHistorico = bundle.getBoolean("esHistorico", false);
            if(esHistorico){
                TAG = "ReembolsosHistoricos";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reembolsos_cliente, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rclrReembolsos = view.findViewById(R.id.rclr_reembolsos);
        crdReembolsos = view.findViewById(R.id.crd_reembolsos);
        // The card stays hidden and the spinner shows until dibujarReembolsos has data to display.
        crdReembolsos.setVisibility(View.GONE);
        prgBtn = view.findViewById(R.id.prg_btn);
        prgBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Trace creation is wrapped so that a Firebase failure cannot stop the screen from
        // loading; myTrace may then stay null.
        try {
            myTrace = FirebasePerformance.getInstance().newTrace(TAG);
            myTrace.start();
        }catch (Exception e){
            e.printStackTrace();
        }

        reembolsosTotal = new ArrayList<>();
        // With no stored plans, the full chain runs (plans, then dependents, then Reembolsos).
        // With plans but no stored Reembolsos, they are fetched. Coming back (esBack) with a cache
        // draws from the database without any network call, and any other case refetches.
        if(DatabaseUtils.getPlanesSaludFromDatabase().isEmpty()){
            consumirPlanesDeSaludNoJson();

        }else{
            if(DatabaseUtils.isReembolsosEmpty()){
                consumirReembolsosGeneral();
            }else if(esBack){
                dibujarReembolsos();
            }else {
                consumirReembolsosGeneral();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() != null) {
            try {
                FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), TAG, this.getClass().getSimpleName());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Advances one RUC per call. For example, with two RUCs: index 0 sends a request, its callback
     * moves to 1 and sends again, then moves to 2, which is not below 2, so the collected list is
     * saved and drawn. With zero RUCs, the list is empty and the no-data message shows.
     */
    private void consumirReembolsosGeneral(){
        List<String> rucs = DatabaseUtils.getArrayRucsFromDatabase();
        Log.e(TAG, "rucsize: "+ rucs.size());
        if(indiceRucReembolsos < rucs.size()){
            rucActual = rucs.get(indiceRucReembolsos);
            consumirReembolsosNoJson();
        }else{
            if(reembolsosTotal.isEmpty()){
                mostrarMensajeNoHayDatos();
            }else {
                // Saving happens only when something came back, so an empty pass leaves earlier
                // database content untouched.
                DatabaseUtils.saveReembolsosEnDatabase(reembolsosTotal);
                dibujarReembolsos();
            }
        }
    }

    private void consumirReembolsosNoJson(){
        // The method may run from a network callback after the fragment has detached, so it stops
        // when there is no activity.
        if(getActivity() == null) return;
        prgBtn.setVisibility(View.VISIBLE);
        String ced = Utils.getCedulaFromPreferences(getActivity());
        String ruc = rucActual;
        final String titular = Utils.getNombresFromPreferences(getActivity());

        // When the RUC is not a valid field, the cedula takes its place, so the request then sends
        // the cedula for both parameters.
        if(!Utils.isValidField(ruc)){
            ruc = ced;
        }

        Log.e(TAG, "ced: "+ ced +"; ruc: "+ ruc);

        IReembolsos iReembolsos = TelrevanApplication.getApplication().getRestAdapter().create(IReembolsos.class);

        callReembolsos = iReembolsos.getReembolsosNoJson(ced, ruc);

        callReembolsos.enqueue(new Callback<ResponseBody>() {
            @Override public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if(responseBody != null) {
                        try {
                            String respReem = responseBody.string();
                            JSONObject jsonReem = new JSONObject(respReem);
                            // getBoolean throws JSONException when "success" is absent, which
                            // lands in the catch below and shows the connection error.
                            if(jsonReem.getBoolean("success")){
                                if(jsonReem.has("data")){
                                    List<Reembolso> reembolsos = new ArrayList<>();
                                    // The server may send "data" as an array or as a single
                                    // object, and both branches apply the same per-item
                                    // enrichment.
                                    Object json = jsonReem.get("data");
                                    if(json instanceof JSONArray){
                                        JSONArray dataReem = (JSONArray) json;
                                        if(dataReem.length() > 0) {
                                            for(int i = 0; i < dataReem.length(); i++) {
                                                JSONObject obj = dataReem.getJSONObject(i);
                                                Reembolso r = JsonParseUtils.reembolsoFromJsonObject(obj);

                                                // The plan name comes from the locally stored plans,
                                                // which is why plans must be in the database before
                                                // Reembolsos are fetched.
                                                r.setPlan(DatabaseUtils.getNombrePlanByCodigo(r.getPlanAseguramiento()));
                                                r.setTitular(titular);
                                                // A blank dependiente is filled with the account
                                                // holder's name, so every row has someone to show.
                                                if(!Utils.isValidField(r.getDependiente())){
                                                    r.setDependiente(titular);
                                                }

                                                // A value such as "12.50" becomes 12.5f; an
                                                // unparseable value only logs, and the entry is
                                                // still kept without fValorPagado being set.
                                                try{
                                                    r.setfValorPagado(Float.parseFloat(r.getValorPagado()));
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }

                                                reembolsos.add(r);
                                            }
                                            reembolsosTotal.addAll(reembolsos);
                                        }else{
                                            // An empty array is not an error, and the code below
                                            // still moves on to the next RUC.
                                            Log.e(TAG, "reembolsos is empty");
                                        }
                                    }else if(json instanceof JSONObject){

                                        JSONObject obj = (JSONObject) json;
                                        Reembolso r = JsonParseUtils.reembolsoFromJsonObject(obj);

                                        r.setPlan(DatabaseUtils.getNombrePlanByCodigo(r.getPlanAseguramiento()));
                                        r.setTitular(titular);
                                        if(!Utils.isValidField(r.getDependiente())){
                                            r.setDependiente(titular);
                                        }

                                        try{
                                            r.setfValorPagado(Float.parseFloat(r.getValorPagado()));
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        reembolsos.add(r);
                                        reembolsosTotal.addAll(reembolsos);

                                    }

                                }else{
                                    Log.e(TAG, "dataReem es null");
                                }

                            }else{
                                Log.e(TAG, "jsonReem not success");
                            }

                            // The cursor moves on even when success is false or "data" is missing,
                            // so such a RUC is skipped. Only a read or JSON error, a null body, an
                            // HTTP error or onFailure halt the chain with the error popup.
                            indiceRucReembolsos++;
                            consumirReembolsosGeneral();

                        } catch (IOException e) {
                            Log.e(TAG, "responsreem iocatch");
                            mostrarMensajeDeError();
                            e.printStackTrace();
                        } catch (JSONException e) {
                            Log.e(TAG, "responsreem jscatch");
                            mostrarMensajeDeError();
                            e.printStackTrace();
                        }
                    }else{
                        Log.e(TAG, "responreem es null");
                        mostrarMensajeDeError();
                    }
                }else{
                    Log.e(TAG, "reponse reem not successful");
                    mostrarMensajeDeError();
                }
            }

            @Override public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // Calls cancelled from onDetach land here too, and they return without a popup
                // because the screen is going away.
                if(call.isCanceled()) return;
                mostrarMensajeDeError();
            }
        });
    }

    private void dibujarReembolsos(){
        if(getActivity() == null) return;
        prgBtn.setVisibility(View.GONE);

        List<Reembolso> reembolsos;

        // The historic view reads the historic plans across all plans, while the normal view reads
        // only the entries for planSaludId.
        if(esHistorico){
            reembolsos = DatabaseUtils.getPlanesReembolsoHistoricos();
            // Newest plan first
            Collections.sort(reembolsos, new Comparator<Reembolso>() {
                @Override
                public int compare(Reembolso o1, Reembolso o2) {
                    // Plan codes are compared as integers in descending order, so "12" comes
                    // before "9". A code that does not parse counts as equal, and because
                    // Collections.sort is stable, those rows keep their stored order.
                    try {
                        int pl1 = Integer.parseInt(o1.getPlanAseguramiento());
                        int pl2 = Integer.parseInt(o2.getPlanAseguramiento());

                        if(pl1 > pl2){
                            return -1;
                        }else if(pl2 > pl1){
                            return 1;
                        }else{
                            return 0;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return 0;
                    }
                }
            });
        }else{
            reembolsos = DatabaseUtils.getPlanesReembolso(planSaludId);
        }

        if(reembolsos.isEmpty()){
            mostrarMensajeNoHayDatos();
        }else{
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            // The notification plan id is re-read on every draw, so a notification that arrives
            // while the app runs can highlight a plan.
            planIdNotif = Utils.emptyIfNull(SharedPreferencesManager.getValorEsperado(getActivity(), Utils.PREFERENCIAS_NOTIF, Utils.KEY_NOTIF_PLAN_ID));
            planReembolso = DatabaseUtils.getPlanFromNumeroReembolso(planIdNotif);

            ReembolsoAdapter adapter = new ReembolsoAdapter(reembolsos, planReembolso, esHistorico);
            adapter.setOnReembolsoSelectedListener(this);

            //Attach linear layout manager and adapter to the recycler view
            rclrReembolsos.setLayoutManager(layoutManager);
            rclrReembolsos.setAdapter(adapter);

            crdReembolsos.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onReembolsoSelected(String idReembolso, String idPlan) {
        try{
            // Tapping the plan named by the notification clears the stored id so it is not
            // highlighted again. The try keeps a null planReembolso or a detached activity from
            // blocking the forwarding below.
            if(planReembolso.equals(idPlan)){
                SharedPreferencesManager.setValor(getActivity(), Utils.PREFERENCIAS_NOTIF, null, Utils.KEY_NOTIF_PLAN_ID);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(onReembolsoListener != null){
            onReembolsoListener.onReembolso(idReembolso, idPlan);
        }
    }

    public void setOnReembolsoListener(OnReembolsoListener onReembolsoListener) {
        this.onReembolsoListener = onReembolsoListener;
    }


    /**
     * Each call starts a fresh RUC list and cursor, so a retry does not carry over the previous
     * attempt.
     */
    private void consumirPlanesDeSaludNoJson(){
        if(getActivity() == null) return;
        indiceRuc = 0;
        prgBtn.setVisibility(View.VISIBLE);

        rucEmpresas = new ArrayList<>();
        // There are three outcomes: the user has no plan (quote path), the fetch failed (error
        // popup), or plans arrived and dependents must be fetched.
        NetworkUtils.consumirPlanesDeSaludNoJson(getActivity(), rucEmpresas, new NetworkUtils.OnPlanSaludFinishedListener() {
            @Override public void onIrACotizar() {
                irACotizar = true;
                mostrarMensajeNoHayDatos();
            }

            @Override public void onFailure() {
                mostrarMensajeDeError();
            }

            @Override public void onConsumirDependientes(String ced, List<PlanSalud> planesSalud) {
                consumirDependientes(ced, planesSalud);
            }
        });


    }

    private void consumirDependientes(String ced, List<PlanSalud> planesSalud){
        // Dependents are fetched one RUC at a time. After the last one, each plan's count is taken
        // from the dependents already stored in the database for that plan code.
        if(indiceRuc < rucEmpresas.size()){
            consumirDependientesNoJson(ced, rucEmpresas.get(indiceRuc), planesSalud);
        }else{

            for(PlanSalud plan : planesSalud){
                List<?> dependientes = DatabaseUtils.getDependientesIncluidosEnPlan(plan.getCodigoPlan());
                plan.setDependientes(dependientes.size());
                Log.e(TAG, "plan: "+ plan.getCodigoPlan() + ", "+ dependientes.size());
            }

            DatabaseUtils.savePlanesSalud(planesSalud);

            // The database is checked again after saving, and no plans there means the user is
            // sent to quote rather than to a list.
            if(DatabaseUtils.getPlanesSaludFromDatabase().isEmpty()){
                irACotizar = true;
                mostrarMensajeNoHayDatos();
            }else{
                consumirReembolsosGeneral();
            }
        }

    }

    private void consumirDependientesNoJson(String ced, String ruc, final List<PlanSalud> planesSalud){
        Log.e(TAG, "Cedula: "+ ced + "; rucempresa: "+ ruc);

        NetworkUtils.consumirDependientesNoJson(ced,ruc, planesSalud, new NetworkUtils.OnDependientesFinishedListener() {
            @Override public void onFailure() {
                mostrarMensajeDeError();
            }

            @Override public void onConsumirDependientes(String ced, List<PlanSalud> planesSalud) {
                // The cursor advances only on success, and onFailure ends the chain at the error
                // popup.
                indiceRuc++;
                consumirDependientes(ced, planesSalud);
            }
        });
    }


    /**
     * The historic view uses an informational popup whose accept only goes back. The normal view
     * uses the error popup with a single OK, whose destination follows irACotizar.
     */
    private void mostrarMensajeNoHayDatos(){
        if(esHistorico){
            InfoMessageUtils.showPopupExito(getActivity(), "Alerta", "No existen p\u00f3lizas de vigencias anteriores con reembolsos", R.drawable.reclamos_subida, new InfoMessageUtils.OnAcceptClickedListener() {
                @Override public void onAcceptClicked() {
                    if(onReembolsoListener != null) onReembolsoListener.onDarBack();
                }
            });
        }else{
            mostrarMensaje("No hay datos de reembolsos en tu plan", true);
        }
    }


    /**
     * Unlike the no-data case, soloOk is false here, which is where onReintentar can lead to
     * decidirConsumos.
     */
    private void mostrarMensajeDeError(){
        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION, false);
    }

    /**
     * A retry resets the Reembolso cursor and the partial results, then picks the same starting
     * branch as onActivityCreated, minus the esBack cache shortcut.
     */
    private void decidirConsumos(){
        indiceRucReembolsos= 0;
        reembolsosTotal.clear();
        if (DatabaseUtils.getPlanesSaludFromDatabase().isEmpty()) {
            consumirPlanesDeSaludNoJson();
        } else {
            consumirReembolsosGeneral();
        }
    }


    /**
     * Hides the spinner first so it does not keep spinning behind the popup, and it returns early
     * when detached because the popup needs an activity.
     */
    private void mostrarMensaje(String mensaje, boolean soloOk) {
        if(getActivity() == null) return;
        prgBtn.setVisibility(View.GONE);
        InfoMessageUtils.showPopupError(getActivity(), InfoMessageUtils.ATENCION, mensaje, soloOk, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override public void onCancel() {
                if(irACotizar){
                    if (onReembolsoListener != null) onReembolsoListener.onCotizarReembolso();
                }else{
                    if (onReembolsoListener != null) onReembolsoListener.onDarBack();
                }

            }

            @Override public void onOk() {
                if(irACotizar){
                    if (onReembolsoListener != null) onReembolsoListener.onCotizarReembolso();
                }else{
                    if (onReembolsoListener != null) onReembolsoListener.onDarBack();
                }
            }

            @Override public void onReintentar() {
                decidirConsumos();
            }
        });
    }


    /**
     * Implemented by the host, which handles navigation: opening one Reembolso, going to the quote
     * flow, or going back.
     */
    public interface OnReembolsoListener{
        void onReembolso(String reembolsoId, String planId);
        void onCotizarReembolso();
        void onDarBack();
    }



    @Override
    public void onDetach() {
        // Both pending network chains are cancelled before the fragment detaches, so their
        // callbacks see a cancelled call or no activity. Stopping the trace is wrapped because
        // myTrace may be null when starting it failed.
        NetworkUtils.cancelConsumirDependientes();
        NetworkUtils.cancelCall(callReembolsos);
        super.onDetach();
        try {
            myTrace.stop();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
