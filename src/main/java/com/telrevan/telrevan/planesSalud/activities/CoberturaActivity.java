/*
 * Fetches the coverage items of one policy, stores them locally and shows them in a searchable
 * RecyclerView. onCreate takes the policy from the Intent extras and sends the request. The
 * callback parses the reply by hand, builds an ItemCobertura for each cobertura object through
 * JsonParseUtils, saves the items with DatabaseUtils under the policy, and then draws the list
 * from the database. The adapter reports searches back to onBuscarPressed, which swaps in the
 * stored items matching a token. A failed request, a parse error or an empty reply each end in a
 * popup that can retry the load or leave the screen.
 */
package com.telrevan.telrevan.planesSalud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.planesSalud.adapters.CoberturaAdapter;
import com.telrevan.telrevan.planesSalud.entities.ItemCobertura;
import com.telrevan.telrevan.planesSalud.interfacesRetrofit.ICobertura;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.JsonParseUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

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
import retrofit2.Retrofit;

public class CoberturaActivity extends BaseActivity implements CoberturaAdapter.OnCoberturaEventListener {

    private static final String TAG = "CoberturaActivity";
    private CoberturaAdapter coberturaAdapter;
    private RecyclerView rclrCobertura;
    private ProgressBar prgCoberturas;
    /**
     * Policy key used for the request and as the database key for saving and reading items. It is
     * empty when the launching Intent lacks a poliza extra.
     */
    private String poliza = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cobertura);

        rclrCobertura = findViewById(R.id.rclr_cobertura);
        prgCoberturas = findViewById(R.id.prg_coberturas);

        // Both the Intent and its extras bundle are null-checked; a missing key keeps the empty
        // default.
        Intent dataIntent = getIntent();
        if (dataIntent != null) {
            Bundle bundle = dataIntent.getExtras();
            if (bundle != null) {
                poliza = bundle.getString("poliza", "");
            }
        }

        setupToolbar("Cobertura");

        // Runs on every creation of the activity, so re-creation downloads and saves the coverage
        // again.
        consumirCoberturasNoJson();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics errors are caught and printed so they cannot break the screen.
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.setCurrentScreen(this, "CoberturaActivity", this.getClass().getSimpleName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adapter callback for a search. It loads this policy's stored items that match the token and
     * replaces the adapter's list.
     */
    @Override
    public void onBuscarPressed(String token) {
        List<ItemCobertura> arrayList = DatabaseUtils.getCoberturasPorPolizaYToken(poliza, token);
        // Index 0 gets a blank ItemCobertura, as dibujarCoberturas does, so filtered and full
        // lists keep the same leading item. coberturaAdapter is created only in dibujarCoberturas,
        // so this relies on a completed draw.
        ItemCobertura cob0 = new ItemCobertura();
        arrayList.add(0, cob0);
        coberturaAdapter.setCoberturas(arrayList);
    }

    /**
     * Asks for the raw body instead of a mapped type, because data and each cobertura value are
     * accepted as either an array or a single object and are parsed by hand with org.json.
     */
    private void consumirCoberturasNoJson() {

        // Made visible on every call, retries included; hidden by dibujarCoberturas or
        // mostrarMensaje.
        prgCoberturas.setVisibility(View.VISIBLE);

        Retrofit retrofit = TelrevanApplication.getApplication().getRestAdapter();
        ICobertura iCobertura = retrofit.create(ICobertura.class);
        Call<ResponseBody> httpCoberturas = iCobertura.getCoberturasNoJson(poliza);
        // Enqueued asynchronously; the outcome comes back through onResponse or onFailure below.
        httpCoberturas.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            // The body is read fully into one string; an IOException here produces
                            // the connection-error popup.
                            String jsonBeneficios = responseBody.string();
                            JSONObject jsonObjectBen = new JSONObject(jsonBeneficios);
                            // A missing or non-boolean success field makes getBoolean throw
                            // JSONException, so that reply counts as an error, not as no data.
                            if (jsonObjectBen.getBoolean("success")) {
                                if (jsonObjectBen.has("data")) {
                                    // One list collects the items of every entry in the array case
                                    // and is then passed to saveCoberturas.
                                    List<ItemCobertura> coberturaList = new ArrayList<>();
                                    Object objCoberturas = jsonObjectBen.get("data");
                                    // First shape: data is an array, and each element may carry a
                                    // cobertura value.
                                    if (objCoberturas instanceof JSONArray) {
                                        JSONArray jsDataBenefs = (JSONArray) objCoberturas;
                                        if (jsDataBenefs.length() > 0) {
                                            // Each entry that yields items is saved and drawn
                                            // right away inside the loop, one entry at a time.
                                            for (int i = 0; i < jsDataBenefs.length(); i++) {
                                                JSONObject jsbeneObj = jsDataBenefs.getJSONObject(i);
                                                if (jsbeneObj.has("cobertura")) {
                                                    Object objCobertura = jsbeneObj.get("cobertura");
                                                    // cobertura may be an array of item objects or one
                                                    // object. An empty array only logs here; whether the
                                                    // reply counts as empty is decided after the loop.
                                                    if (objCobertura instanceof JSONArray) {
                                                        JSONArray jsonArrayCoberturas = (JSONArray) objCobertura;
                                                        if (jsonArrayCoberturas.length() > 0) {
                                                            for (int j = 0; j < jsonArrayCoberturas.length(); j++) {
                                                                JSONObject jscobObj = jsonArrayCoberturas.getJSONObject(j);
                                                                ItemCobertura itemCobertura =
                                                                        JsonParseUtils.itemCoberturaFromJsonObject(jscobObj);
                                                                coberturaList.add(itemCobertura);
                                                            }
                                                            // The save must come first because dibujarCoberturas
                                                            // reads the rows back from the database rather than
                                                            // using coberturaList.
                                                            DatabaseUtils.saveCoberturas(coberturaList, poliza);
                                                            dibujarCoberturas();
                                                        } else {
                                                            Log.e(TAG, "jsonArrayCoberturas is empty");
                                                        }
                                                    } else if (objCobertura instanceof JSONObject) {
                                                        JSONObject jscobObj = (JSONObject) objCobertura;
                                                        ItemCobertura itemCobertura =
                                                                JsonParseUtils.itemCoberturaFromJsonObject(jscobObj);
                                                        coberturaList.add(itemCobertura);
                                                        DatabaseUtils.saveCoberturas(coberturaList, poliza);
                                                        dibujarCoberturas();
                                                    }
                                                } else {
                                                    // Entries without a cobertura key are skipped with a
                                                    // log line so the rest of the array is still read.
                                                    Log.e(TAG, "coberturas es null");
                                                }
                                            }
                                            // No-data popup only when the whole array produced no
                                            // item. For example, two entries, one without
                                            // cobertura and one with an empty array, leave the
                                            // list empty and trigger it.
                                            if (coberturaList.isEmpty()) {
                                                mostrarMensajeNoHayDatos();
                                            }
                                        } else {
                                            Log.e(TAG, "jsonArrayDataCob is empty");
                                            mostrarMensajeNoHayDatos();
                                        }
                                    } else if (objCoberturas instanceof JSONObject) {
                                        JSONObject jsDataBenefs = (JSONObject) objCoberturas;
                                        if (jsDataBenefs.has("cobertura")) {
                                            Object objCobertura = jsDataBenefs.get("cobertura");
                                            if (objCobertura instanceof JSONArray) {
                                                JSONArray jsonArrayCoberturas = (JSONArray) objCobertura;
                                                if (jsonArrayCoberturas.length() > 0) {
                                                    for (int j = 0; j < jsonArrayCoberturas.length(); j++) {
                                                        JSONObject jscobObj = jsonArrayCoberturas.getJSONObject(j);
                                                        ItemCobertura itemCobertura =
                                                                JsonParseUtils.itemCoberturaFromJsonObject(jscobObj);
                                                        coberturaList.add(itemCobertura);
                                                    }
                                                    // Saved before drawing, as in the array case, so the
                                                    // database holds the items the list will show.
                                                    DatabaseUtils.saveCoberturas(coberturaList, poliza);
                                                    dibujarCoberturas();
                                                } else {
                                                    Log.e(TAG, "jsonArrayCoberturas is empty");
                                                    mostrarMensajeNoHayDatos();
                                                }
                                            } else if (objCobertura instanceof JSONObject) {
                                                // One cobertura object becomes a one-item list.
                                                JSONObject jscobObj = (JSONObject) objCobertura;
                                                ItemCobertura itemCobertura =
                                                        JsonParseUtils.itemCoberturaFromJsonObject(jscobObj);
                                                coberturaList.add(itemCobertura);
                                                DatabaseUtils.saveCoberturas(coberturaList, poliza);
                                                dibujarCoberturas();
                                            }
                                        } else {
                                            Log.e(TAG, "coberturas es null");
                                            mostrarMensajeNoHayDatos();
                                        }
                                    } else {
                                        // data that is neither array nor object, such as a string
                                        // or JSON null, is treated as no data.
                                        Log.e(TAG, "data no valida");
                                        mostrarMensajeNoHayDatos();
                                    }
                                } else {
                                    Log.e(TAG, "datacoberturas es null");
                                    mostrarMensajeNoHayDatos();
                                }
                            } else {
                                // success false from the server is reported as no data rather than
                                // as a connection error.
                                Log.e(TAG, "jsonobjcob not success");
                                mostrarMensajeNoHayDatos();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "responsebody iocatch");
                            mostrarMensajeDeError();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "responsebody jscatch");
                            mostrarMensajeDeError();
                        }
                    } else {
                        Log.e(TAG, "responseBody cob es null");
                        mostrarMensajeDeError();
                    }
                } else {
                    // HTTP error statuses end in the same connection-error popup.
                    Log.e(TAG, "response not successful");
                    mostrarMensajeDeError();
                }
            }

            // Request-level failure, for example no network; the trace is printed and the retry
            // popup shown.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                mostrarMensajeDeError();
            }
        });
    }

    /**
     * Fills the list from DatabaseUtils.getCoberturasPorPoliza, not from the parsed reply. Every
     * call builds a fresh adapter and layout manager, replacing the previous ones, and registers
     * this activity for the adapter's search events.
     */
    private void dibujarCoberturas() {
        prgCoberturas.setVisibility(View.GONE);
        List<ItemCobertura> arrayList = DatabaseUtils.getCoberturasPorPoliza(poliza);
        // Blank leading item, the same one onBuscarPressed inserts before search results.
        ItemCobertura cob0 = new ItemCobertura();
        arrayList.add(0, cob0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        coberturaAdapter = new CoberturaAdapter(arrayList);
        coberturaAdapter.setOnCoberturaEventListener(this);
        rclrCobertura.setLayoutManager(layoutManager);
        rclrCobertura.setAdapter(coberturaAdapter);
    }

    private void mostrarMensajeNoHayDatos() {
        // Used whenever the reply arrives but holds no usable coverage.
        mostrarMensaje("No hay datos");
    }

    private void mostrarMensajeDeError() {
        // Shared message for transport, HTTP status and parsing failures.
        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION);
    }

    /**
     * Final step of any failed or empty load. It hides the progress bar and keyboard, then opens a
     * popup whose buttons lead back, retry, or do nothing.
     */
    private void mostrarMensaje(String mensaje) {
        prgCoberturas.setVisibility(View.GONE);
        try {
            // Keyboard hiding may throw; the exception is printed and the popup is still shown.
            Utils.ocultarTeclado(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        InfoMessageUtils.showPopupError(this, InfoMessageUtils.ATENCION,
                mensaje, false, new InfoMessageUtils.OnMessageButtonClickedListener() {
                    @Override
                    public void onCancel() {
                        // Cancel closes the screen through the usual back handling.
                        onBackPressed();
                    }

                    @Override
                    public void onReintentar() {
                        // Retry sends the request again; the progress bar comes back and the
                        // result is handled as on the first load.
                        consumirCoberturasNoJson();
                    }

                    @Override
                    public void onOk() {

                    }
                });
    }

}
