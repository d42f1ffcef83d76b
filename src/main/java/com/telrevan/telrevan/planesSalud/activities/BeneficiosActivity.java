/*
 * Loads the benefits of one policy from the server, stores them locally and lists them in a
 * RecyclerView. onCreate reads the policy from the launching Intent and starts the request. The
 * callback walks the JSON reply, turns each benefit object into a Beneficio through
 * JsonParseUtils, saves the list with DatabaseUtils under the policy, and then redraws from the
 * database. Searches coming from the adapter filter the stored rows by token and swap the
 * adapter's contents. Every failed or empty load ends in a popup whose retry button repeats the
 * whole request.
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
import com.telrevan.telrevan.planesSalud.adapters.BeneficiosAdapter;
import com.telrevan.telrevan.planesSalud.entities.Beneficio;
import com.telrevan.telrevan.planesSalud.interfacesRetrofit.IBeneficio;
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

public class BeneficiosActivity extends BaseActivity implements BeneficiosAdapter.OnBeneficioEventListener {

    private static final String TAG = "BeneficiosActivity";
    private BeneficiosAdapter beneficiosAdapter;
    private RecyclerView rclrCobertura;
    private ProgressBar prgBeneficios;
    /**
     * Policy key sent with the request and used both to save and to read back benefits. It stays
     * empty when the Intent has no poliza extra.
     */
    private String poliza = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficios);

        rclrCobertura = findViewById(R.id.rclr_beneficios);
        prgBeneficios = findViewById(R.id.prg_beneficios);

        // The Intent and its extras may each be null, so both are checked; a missing key falls
        // back to the empty default.
        Intent dataIntent = getIntent();
        if (dataIntent != null) {
            Bundle bundle = dataIntent.getExtras();
            if (bundle != null) {
                poliza = bundle.getString("poliza", "");
            }
        }

        setupToolbar("Beneficios");

        // The request runs on every creation, so any re-creation of the activity downloads and
        // saves the benefits again.
        consumirBeneficiosNoJson();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics is wrapped so that an exception while naming the screen is only printed and
        // the screen keeps working.
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.setCurrentScreen(this, "BeneficiosActivity", this.getClass().getSimpleName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adapter callback for a search: reads this policy's benefits matching the token from the
     * database and hands them to the existing adapter.
     */
    @Override
    public void onBuscarBeneficio(String token) {
        List<Beneficio> arrayList = DatabaseUtils.getBeneficiosPorPolizaYToken(poliza, token);
        // A blank Beneficio goes first, as in dibujarBeneficios, so search results keep the same
        // leading item as the full list. beneficiosAdapter is assigned only in dibujarBeneficios,
        // so a search relies on a load having drawn the list first.
        Beneficio cob0 = new Beneficio();
        arrayList.add(0, cob0);
        beneficiosAdapter.setBeneficios(arrayList);
    }

    /**
     * Takes the raw ResponseBody and parses it by hand with org.json, so that data and each
     * beneficios value can be either an array or a single object.
     */
    private void consumirBeneficiosNoJson() {

        // Shown here on the first load and on each retry; only dibujarBeneficios or mostrarMensaje
        // hide it again.
        prgBeneficios.setVisibility(View.VISIBLE);

        Retrofit retrofit = TelrevanApplication.getApplication().getRestAdapter();
        IBeneficio iBeneficio = retrofit.create(IBeneficio.class);
        Call<ResponseBody> httpBeneficios = iBeneficio.getBeneficiosNoJson(poliza);
        // The call is enqueued, so the request does not block onCreate and its result arrives
        // through this Callback.
        httpBeneficios.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // string() reads the whole body at once; a read failure goes to the
                            // IOException handler and shows the connection error.
                            String jsonBeneficios = body.string();
                            JSONObject jsobj = new JSONObject(jsonBeneficios);
                            // getBoolean throws JSONException when success is missing or cannot be
                            // read as a boolean, which leads to the connection-error popup rather
                            // than the no-data one.
                            if (jsobj.getBoolean("success")) {
                                if (jsobj.has("data")) {
                                    Object objBeneficios = jsobj.get("data");
                                    List<Beneficio> beneficioList = new ArrayList<>();
                                    // First shape: data is an array of entries, each of which may
                                    // carry its own beneficios.
                                    if (objBeneficios instanceof JSONArray) {
                                        JSONArray jsarr = (JSONArray) objBeneficios;
                                        // Entries are handled one at a time, and each entry that
                                        // yields benefits triggers its own save and redraw.
                                        if (jsarr.length() > 0) {
                                            for (int i = 0; i < jsarr.length(); i++) {
                                                JSONObject jsDataBene = jsarr.getJSONObject(i);
                                                if (jsDataBene.has("beneficios")) {
                                                    Object objBen = jsDataBene.get("beneficios");
                                                    // beneficios may be an array of benefit objects or
                                                    // one object. An empty array is only logged here;
                                                    // the no-data decision waits for the check after the
                                                    // loop.
                                                    if (objBen instanceof JSONArray) {
                                                        JSONArray jsonArrayBen = (JSONArray) objBen;
                                                        if (jsonArrayBen.length() > 0) {
                                                            for (int j = 0; j < jsonArrayBen.length(); j++) {
                                                                JSONObject jsobjBene = jsonArrayBen.getJSONObject(j);
                                                                Beneficio beneficio = JsonParseUtils.beneficioFromJsonObject(jsobjBene);
                                                                beneficioList.add(beneficio);
                                                            }
                                                            // Saving comes before drawing because
                                                            // dibujarBeneficios reads its rows back from the
                                                            // database, not from beneficioList.
                                                            DatabaseUtils.saveBeneficios(beneficioList, poliza);
                                                            dibujarBeneficios();
                                                        } else {
                                                            Log.e(TAG, "jsonArrayBen empty");
                                                        }
                                                    } else if (objBen instanceof JSONObject) {
                                                        JSONObject jsobjBene = (JSONObject) objBen;
                                                        Beneficio beneficio = JsonParseUtils.beneficioFromJsonObject(jsobjBene);
                                                        beneficioList.add(beneficio);
                                                        DatabaseUtils.saveBeneficios(beneficioList, poliza);
                                                        dibujarBeneficios();
                                                    }
                                                } else {
                                                    // An entry without a beneficios key is skipped with
                                                    // a log line, so the other entries are still
                                                    // processed.
                                                    Log.e(TAG, "beneficios es null");
                                                }
                                            }
                                            // The popup appears only when no entry produced a
                                            // benefit. For example, three entries that all lack
                                            // beneficios or hold empty arrays leave the list at
                                            // size 0.
                                            if (beneficioList.isEmpty()) {
                                                mostrarMensajeNoHayDatos();
                                            }
                                        } else {
                                            Log.e(TAG, "jsonarray empty");
                                            mostrarMensajeNoHayDatos();
                                        }
                                    } else if (objBeneficios instanceof JSONObject) {
                                        JSONObject jsDataBene = (JSONObject) objBeneficios;
                                        if (jsDataBene.has("beneficios")) {
                                            Object objBen = jsDataBene.get("beneficios");
                                            if (objBen instanceof JSONArray) {
                                                JSONArray jsonArrayBen = (JSONArray) objBen;
                                                if (jsonArrayBen.length() > 0) {
                                                    for (int j = 0; j < jsonArrayBen.length(); j++) {
                                                        JSONObject jsobjBene = jsonArrayBen.getJSONObject(j);
                                                        Beneficio beneficio = JsonParseUtils.beneficioFromJsonObject(jsobjBene);
                                                        beneficioList.add(beneficio);
                                                    }
                                                    DatabaseUtils.saveBeneficios(beneficioList, poliza);
                                                    dibujarBeneficios();
                                                } else {
                                                    Log.e(TAG, "jsonArrayBen empty");
                                                    mostrarMensajeNoHayDatos();
                                                }
                                            } else if (objBen instanceof JSONObject) {
                                                JSONObject jsobjBene = (JSONObject) objBen;
                                                Beneficio beneficio = JsonParseUtils.beneficioFromJsonObject(jsobjBene);
                                                beneficioList.add(beneficio);
                                                DatabaseUtils.saveBeneficios(beneficioList, poliza);
                                                dibujarBeneficios();
                                            } else {
                                                Log.e(TAG, "beneficios no valido");
                                                mostrarMensajeNoHayDatos();
                                            }
                                        } else {
                                            Log.e(TAG, "beneficios es null");
                                            mostrarMensajeNoHayDatos();
                                        }
                                    } else {
                                        // data of any other type, such as a string, counts as no
                                        // data rather than as an error.
                                        Log.e(TAG, "beneficios data no valido");
                                        mostrarMensajeNoHayDatos();
                                    }
                                } else {
                                    Log.e(TAG, "beneficios data es null");
                                    mostrarMensajeNoHayDatos();
                                }
                            } else {
                                // A reply with success set to false is reported as no data, not as
                                // a connection problem.
                                Log.e(TAG, "beneficios not success");
                                mostrarMensajeNoHayDatos();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "jsonBeneficios iocatch");
                            mostrarMensajeDeError();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "jsonBeneficios jscatch");
                            mostrarMensajeDeError();
                        }
                    } else {
                        Log.e(TAG, "responseBody es null");
                        mostrarMensajeDeError();
                    }
                } else {
                    // A non-2xx HTTP status also shows the connection error.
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
     * Builds the list from DatabaseUtils.getBeneficiosPorPoliza, not from the parsed reply. Each
     * call creates a new layout manager and adapter, replacing earlier ones, and registers the
     * activity as the adapter's search listener.
     */
    private void dibujarBeneficios() {
        prgBeneficios.setVisibility(View.GONE);
        List<Beneficio> arrayList = DatabaseUtils.getBeneficiosPorPoliza(poliza);
        // Blank first item, matching the one onBuscarBeneficio inserts.
        Beneficio ben0 = new Beneficio();
        arrayList.add(0, ben0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        beneficiosAdapter = new BeneficiosAdapter(arrayList);
        beneficiosAdapter.setOnBeneficioEventListener(this);
        rclrCobertura.setLayoutManager(layoutManager);
        rclrCobertura.setAdapter(beneficiosAdapter);
    }

    private void mostrarMensajeNoHayDatos() {
        // Used for replies that arrive but hold no usable benefits.
        mostrarMensaje("No hay datos");
    }

    private void mostrarMensajeDeError() {
        // Network, HTTP status and parse failures all share this message.
        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION);
    }

    /**
     * Common end of every failed or empty load. It stops the progress bar, hides the keyboard and
     * opens a popup whose buttons decide what happens next.
     */
    private void mostrarMensaje(String mensaje) {
        prgBeneficios.setVisibility(View.GONE);
        try {
            // Hiding the keyboard is best effort; an exception is printed and the popup still
            // appears.
            Utils.ocultarTeclado(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        InfoMessageUtils.showPopupError(this, InfoMessageUtils.ATENCION,
                mensaje, false, new InfoMessageUtils.OnMessageButtonClickedListener() {
                    @Override
                    public void onCancel() {
                        // Cancel leaves the screen through the normal back handling.
                        onBackPressed();
                    }

                    @Override
                    public void onReintentar() {
                        // Retry repeats the request, which shows the progress bar again and can
                        // end in another popup.
                        consumirBeneficiosNoJson();
                    }

                    @Override
                    public void onOk() {

                    }
                });
    }

}
