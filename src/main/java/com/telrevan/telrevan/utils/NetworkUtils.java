/*
 * Wraps the app's REST calls. Each public method reads what it needs from preferences, builds a
 * Retrofit call from an adapter held by TelrevanApplication, enqueues it, and turns the reply into
 * calls on a small listener interface. Some replies arrive as typed bodies; most arrive as raw
 * ResponseBody text, which is parsed with org.json and JsonParseUtils, and some paths also write
 * results to the local database. Eight static Call fields hold the latest in-flight request of
 * their kind so that the matching cancel method can stop it. The methods that send a bearer header
 * read one token from preferences, and getTokenGoctors is what writes it.
 */
package com.telrevan.telrevan.utils;

import android.content.Context;
import android.util.Log;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.citas.entities.AseguradoraGoctors;
import com.telrevan.telrevan.citas.entities.EspecialidadGoctors;
import com.telrevan.telrevan.citas.entities.PacienteGoctors;
import com.telrevan.telrevan.citas.entities.PacienteSime;
import com.telrevan.telrevan.citas.entities.PrestadorGoctors;
import com.telrevan.telrevan.citas.entities.ProfesionalGoctors;
import com.telrevan.telrevan.citas.entities.RazonVisitaGoctors;
import com.telrevan.telrevan.citas.entities.SucursalGoctors;
import com.telrevan.telrevan.citas.entities.TurnoGoctors;
import com.telrevan.telrevan.citas.interfacesRetrofit.IGoctors;
import com.telrevan.telrevan.citas.interfacesRetrofit.IPacienteSime;
import com.telrevan.telrevan.citas.interfacesRetrofit.ITokenSime;
import com.telrevan.telrevan.ciudades.entities.Provincia;
import com.telrevan.telrevan.ciudades.interfacesRetrofit.IProvincias;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.planesSalud.entities.PlanSalud;
import com.telrevan.telrevan.planesSalud.interfacesRetrofit.IDependientes;
import com.telrevan.telrevan.planesSalud.interfacesRetrofit.IPlanesSalud;
import com.telrevan.telrevan.planesVehiculos.entities.PlanVehiculo;
import com.telrevan.telrevan.planesVehiculos.interfacesRetrofit.IPlanVehiculo;
import com.telrevan.telrevan.planesVehiculos.interfacesRetrofit.ISugerencias;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every member except cancelCotizarPlanVehiculo is static, and the only state is the static fields
 * below. All callers of this class therefore share that state, including the remembered calls.
 */
public class NetworkUtils {
    public static String ACTION_CIUDADES_RECEIVER = "telrevan.grupolink.com.ciudades";
    /**
     * Holds the latest province request so cancelConsumirProvincias can stop it. Calling
     * consumirProvincias again overwrites this field, and after that only the newer call can be
     * cancelled through it.
     */
    private static Call<IProvincias.RProvincias> callProvincias;
    /**
     * Set by consumirPlanesDeSaludNoJson and cleared by cancelConsumirPlanesSalud, under the same
     * overwrite rule as callProvincias.
     */
    private static Call<ResponseBody> callSalud;
    /**
     * Set by consumirDependientesNoJson and cleared by cancelConsumirDependientes.
     */
    private static Call<ResponseBody> callDependientes;
    /**
     * Set by guardarPlaca and cleared by cancelGuardarPlaca.
     */
    private static Call<ResponseBody> callSavePlaca;
    /**
     * Set by consumirVehiculoPorPlaca and cleared by cancelVehiculoPorPlaca.
     */
    private static Call<ResponseBody> callVehiculoPorPlaca;
    /**
     * Set by consumirPlanesVehiculosPorCedula and cleared by cancelVehiculoPorCedula.
     */
    private static Call<ResponseBody> callPlanVehiculo;
    /**
     * Set by cotizarPlanVehiculo and cleared by cancelCotizarPlanVehiculo.
     */
    private static Call<ResponseBody> callCotizacion;
    /**
     * Set by cotizarPlanSalud and cleared by cancelCotizarPlanSalud. The appointment, token and
     * patient requests further down are never stored, so they have no cancel method.
     */
    private static Call<ResponseBody> callCotizacionSalud;
    /**
     * Log tag for nearly all messages here. consumirProvincias also writes some lines under other
     * tags.
     */
    private static String TAG = "NetworkUtils";

    /**
     * Sends a user comment along with the user id from preferences and the device IP address. With
     * a null context it returns before any request is made, and the listener is never called. A
     * 2xx reply with a body passes the server's message to onSuccess, and that message may itself
     * be null. A missing body, a non-2xx reply, or a transport failure that was not a cancellation
     * gives onFailure.
     */
    public static void enviarComentarios(Context c, String desc, String nombres, String correo, String cel, String comentario, final OnSendCommentsEndListener listener) {
        Log.e(TAG, "nombres: " + nombres);
        Log.e(TAG, "correo: " + correo);
        Log.e(TAG, "numero: " + cel);
        Log.e(TAG, "comentario: " + comentario);
        // The null check comes after the logging because the logs use only the string arguments.
        // Both the id lookup and the IP lookup below need the context.
        if (c == null) {
            return;
        }
        String cedula = Utils.getIdUserFromPreferences(c);
        // The call is enqueued directly and never stored in a field, so nothing in this class can
        // cancel a comment once it has been sent.
        TelrevanApplication.getApplication().getRestAdapter().create(ISugerencias.class)
                .sendSugerencia(desc, cedula, nombres, correo, cel, comentario, Utils.getGeneralIPAddress(c))
                .enqueue(new Callback<ISugerencias.RSugerencias>() {
                    @Override
                    public void onResponse(Call<ISugerencias.RSugerencias> call, Response<ISugerencias.RSugerencias> response) {
                        // isSuccessful is true only for 2xx codes. Any other status skips the body
                        // and goes straight to onFailure.
                        if (response.isSuccessful()) {
                            ISugerencias.RSugerencias rSuger = response.body();
                            if (rSuger != null) {
                                String mensajeRspta = rSuger.getMensaje();

                                if (listener != null) {
                                    listener.onSuccess(mensajeRspta);
                                }
                            } else {
                                Log.e(TAG, "rSuger es null");
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }

                        } else {
                            Log.e(TAG, "response sugerencias not successful");
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ISugerencias.RSugerencias> call, Throwable t) {
                        t.printStackTrace();
                        // A call cancelled before its reply also lands in onFailure. Returning
                        // here keeps the listener silent after the caller has backed out. The
                        // stack trace is printed first, so cancellations still appear in the log.
                        if (call.isCanceled()) return;

                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });
    }

    /**
     * Stops the pending province download, if there is one, and forgets it. With nothing pending
     * this does nothing, because cancelCall skips null.
     */
    public static void cancelConsumirProvincias() {
        cancelCall(callProvincias);
        callProvincias = null;
    }

    /**
     * Downloads the province list and stores it locally. onSuccess fires only when the reply is
     * 2xx, has a body whose success flag is true, and carries a non-null, non-empty list. Every
     * other outcome except cancellation calls onFailure. The listener may be null, in which case
     * the provinces are still saved.
     */
    public static void consumirProvincias(final OnProvinciasFinishedListener listener) {

        callProvincias = TelrevanApplication.getApplication().getRestAdapter().create(IProvincias.class).getProvincias();
        callProvincias.enqueue(new Callback<IProvincias.RProvincias>() {
            @Override
            public void onResponse(Call<IProvincias.RProvincias> call, Response<IProvincias.RProvincias> response) {

                if (response.isSuccessful()) {
                    IProvincias.RProvincias rProv = response.body();
                    if (rProv != null) {
                        // The typed body has its own success flag. A 2xx reply that reports
                        // failure is treated like any other failure.
                        if (rProv.isSuccess()) {
                            List<Provincia> prov = rProv.getData();
                            if (prov != null) {
                                // An empty list counts as a failure and is not saved, so an empty
                                // server answer never replaces what is already stored.
                                if (!prov.isEmpty()) {
                                    Log.d("netutils", "Descargo Provincias: " + rProv.getData().size());
                                    // The same timestamp message is logged before and after the
                                    // save, so the gap between the two lines shows how long saving
                                    // took.
                                    Log.d("TAG", "Consulta de provincias: " + new Date());
                                    // Provinces are written before onSuccess is called, so a
                                    // listener that reads them back runs only after the save call
                                    // has returned.
                                    DatabaseUtils.guardarProvinciasEnBase(prov);
                                    Log.d("TAG", "Guarda Proviencia en db Local ");
                                    Log.d("TAG", "Consulta de provincias: " + new Date());
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                } else {
                                    Log.e(TAG, "prov are empty");
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                }

                            } else {
                                Log.e(TAG, "prov are null");
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        } else {
                            Log.e(TAG, "rProv not success");
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    } else {
                        Log.e(TAG, "rProv is null");
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                } else {
                    Log.e(TAG, "response prov not successful");
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<IProvincias.RProvincias> call, Throwable t) {
                t.printStackTrace();
                if (call.isCanceled()) return;

                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Cancels and forgets the health-plan request started by consumirPlanesDeSaludNoJson.
     */
    public static void cancelConsumirPlanesSalud() {
        cancelCall(callSalud);
        callSalud = null;
    }

    /**
     * Loads the user's health plans by id number and tells the listener what to do next.
     * rucEmpresas belongs to the caller and gains one entry for each data item that has
     * rucEmpresa; it is never cleared and duplicates are not checked. Each parsed plan carries the
     * cedula, names and age from preferences plus the rucEmpresa of its item. If at least one plan
     * was parsed, stored dependents are cleared and onConsumirDependientes receives the plans.
     * Items without plans call onIrACotizar along the way, so a single reply can produce both
     * callbacks.
     */
    public static void consumirPlanesDeSaludNoJson(final Context c, final List<String> rucEmpresas, final OnPlanSaludFinishedListener listener) {
        Log.e(TAG, "consumir plan salud no json");
        if (c == null) return;
        // These values are read once, before the request is sent, so every plan in this reply gets
        // the same user data even if preferences change while the call is in flight.
        final String cedula = Utils.getCedulaFromPreferences(c);
        final String nombres = Utils.getNombresFromPreferences(c);
        final String edad = Utils.getEdadFromPreferences(c);
        // A one-element array is used because the callback below has to change this value, and
        // Java only lets an inner class capture locals that are effectively final. It records
        // whether any plan was parsed.
        final boolean[] sePuedeConsumirDependientes = {false};

        callSalud = TelrevanApplication.getApplication().getRestAdapter().create(IPlanesSalud.class)
                .getPlanesSaludNoJson(cedula);
        callSalud.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody rBody = response.body();
                    if (rBody != null) {
                        String strJsonObject = null;
                        try {
                            // string() reads and closes the whole body, so the body cannot be read
                            // a second time. An IOException here goes to the catch below and
                            // becomes onFailure.
                            strJsonObject = rBody.string();
                            JSONObject jsonObject = new JSONObject(strJsonObject);

                            // getBoolean throws if success is missing or is not a boolean. That
                            // lands in the JSONException catch and gives onFailure, not
                            // onIrACotizar.
                            if (jsonObject.getBoolean("success")) {
                                String rucEmpresa = "";
                                if (jsonObject.has("data")) {
                                    Object objData = jsonObject.get("data");
                                    List<PlanSalud> lstPlanes = new ArrayList<>();
                                    // data may be an array of company items or a single item, and
                                    // both branches do the same work per item. Any other type,
                                    // including JSON null, falls to the final else and calls
                                    // onIrACotizar.
                                    if (objData instanceof JSONArray) {
                                        JSONArray dataPlanes = (JSONArray) objData;
                                        if (dataPlanes.length() > 0) {

                                            // Worked case: data = [A with two plans, B without a
                                            // planes key]. lstPlanes ends up with two entries, B
                                            // triggers one onIrACotizar during the loop, and then
                                            // CleanDependientes and onConsumirDependientes run
                                            // after it.
                                            for (int idx = 0; idx < dataPlanes.length(); idx++) {
                                                JSONObject jsonObjectDP = dataPlanes.getJSONObject(idx);
                                                // Reset for each item so that an item lacking
                                                // rucEmpresa tags its plans with "" instead of the
                                                // previous item's value.
                                                rucEmpresa = "";
                                                if (jsonObjectDP.has("rucEmpresa")) {
                                                    rucEmpresa = jsonObjectDP.getString("rucEmpresa");
                                                    // Added even when the item has no plans, so
                                                    // rucEmpresas can name companies that put nothing
                                                    // into lstPlanes.
                                                    rucEmpresas.add(rucEmpresa);
                                                }

                                                //Planes
                                                if (jsonObjectDP.has("planes")) {

                                                    Object objData2 = jsonObjectDP.get("planes");
                                                    if (objData2 instanceof JSONArray) {
                                                        JSONArray jsonDataArray = (JSONArray) objData2;
                                                        if (jsonDataArray.length() > 0) {
                                                            for (int idx2 = 0; idx2 < jsonDataArray.length(); idx2++) {
                                                                JSONObject jsonObjectPlan = jsonDataArray.getJSONObject(idx2);

                                                                // Every plan gets the same user fields read before
                                                                // the request, and the rucEmpresa of the item it
                                                                // came from.
                                                                PlanSalud planSalud = JsonParseUtils.planSaludFromJsonObject(jsonObjectPlan, cedula, nombres, edad, rucEmpresa);
                                                                lstPlanes.add(planSalud);

                                                            }
                                                            // Set after an item's non-empty plan array is read.
                                                            // One item with plans is enough to move on to
                                                            // dependents for the whole reply.
                                                            sePuedeConsumirDependientes[0] = true;
                                                        } else {
                                                            Log.e(TAG, "planes empty");

                                                            if (listener != null) {
                                                                // Called inside the item loop, so it can fire once
                                                                // per item without plans, and the dependents
                                                                // callback can still follow once the loop is done.
                                                                listener.onIrACotizar();
                                                            }
                                                        }

                                                    } else {
                                                        // A single plan object is handled like a one-element
                                                        // array. A planes value of any other type adds
                                                        // nothing and calls no listener method for this
                                                        // item.
                                                        if (objData2 instanceof JSONObject) {
                                                            JSONObject jsonObjectPlan = (JSONObject) objData2;
                                                            PlanSalud planSalud = JsonParseUtils.planSaludFromJsonObject(jsonObjectPlan, cedula, nombres, edad, rucEmpresa);
                                                            lstPlanes.add(planSalud);
                                                            sePuedeConsumirDependientes[0] = true;
                                                        }
                                                    }
                                                } else {
                                                    Log.e(TAG, "planes es null");
                                                    if (listener != null) {
                                                        listener.onIrACotizar();
                                                    }
                                                }
                                            }
                                        } else {
                                            // An empty data array is told as no plans, and
                                            // dependents are not cleared.
                                            Log.e(TAG, "dataPlanes is empty");
                                            if (listener != null) {
                                                listener.onIrACotizar();
                                            }
                                        }
                                    } else if (objData instanceof JSONObject) {
                                        // Single-item form of data. It follows the same rules as
                                        // one pass of the loop above.
                                        JSONObject jsonObjectDP = (JSONObject) objData;

                                        //RucEmpresa
                                        if (jsonObjectDP.has("rucEmpresa")) {

                                            rucEmpresa = jsonObjectDP.getString("rucEmpresa");
                                            // Here rucEmpresa keeps its initial "" when the key is
                                            // missing, because there is only one item.
                                            rucEmpresas.add(rucEmpresa);
                                        }

                                        //Planes
                                        if (jsonObjectDP.has("planes")) {

                                            Object objData2 = jsonObjectDP.get("planes");
                                            if (objData2 instanceof JSONArray) {
                                                JSONArray jsonDataArray = (JSONArray) objData2;
                                                if (jsonDataArray.length() > 0) {

                                                    for (int idx2 = 0; idx2 < jsonDataArray.length(); idx2++) {
                                                        JSONObject jsonObjectPlan = jsonDataArray.getJSONObject(idx2);
                                                        PlanSalud planSalud = JsonParseUtils.planSaludFromJsonObject(jsonObjectPlan, cedula, nombres, edad, rucEmpresa);
                                                        lstPlanes.add(planSalud);
                                                    }
                                                    sePuedeConsumirDependientes[0] = true;
                                                } else {
                                                    Log.e(TAG, "planes es empty");
                                                    if (listener != null) {
                                                        listener.onIrACotizar();
                                                    }
                                                }

                                            } else {
                                                // If planes is neither an array nor an object here,
                                                // no plan is added and, since there is only this
                                                // item, no callback fires for the whole reply.
                                                if (objData2 instanceof JSONObject) {
                                                    JSONObject jsonObjectPlan = (JSONObject) objData2;
                                                    PlanSalud planSalud = JsonParseUtils.planSaludFromJsonObject(jsonObjectPlan, cedula, nombres, edad, rucEmpresa);
                                                    lstPlanes.add(planSalud);
                                                    sePuedeConsumirDependientes[0] = true;
                                                }

                                            }
                                        } else {
                                            Log.e(TAG, "planes es null");
                                            if (listener != null) {
                                                listener.onIrACotizar();
                                            }
                                        }
                                    } else if (listener != null) {
                                        listener.onIrACotizar();
                                    }
                                    // Runs after the data branches no matter how many onIrACotizar
                                    // calls were made in them. A SQLException from clearing is
                                    // only printed, and the listener still receives the new plans.
                                    if (sePuedeConsumirDependientes[0]) {
                                        try {
                                            TelrevanApplication.getApplication().CleanDependientes();
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        if (listener != null) {
                                            // lstPlanes is passed in reply order and is the same
                                            // list instance built above.
                                            listener.onConsumirDependientes(cedula, lstPlanes);
                                        }
                                    }

                                } else {
                                    // A true success flag without a data key is treated as having
                                    // no plans, not as an error.
                                    Log.e(TAG, "dataPlanes is null");
                                    if (listener != null) {
                                        listener.onIrACotizar();
                                    }
                                }
                            } else {
                                Log.e(TAG, "response not success");
                                if (listener != null) {
                                    listener.onIrACotizar();
                                }
                            }
                        } catch (IOException e) {
                            // IOException and JSON errors give onFailure rather than onIrACotizar,
                            // so the caller can tell a broken reply apart from a reply with no
                            // plans.
                            e.printStackTrace();
                            Log.e(TAG, "response planes catch");
                            if (listener != null) {
                                listener.onFailure();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "response planes json catch");
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    } else {
                        Log.e(TAG, "responsebody es null");
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                } else {
                    Log.e(TAG, "response not successful");
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // Cancellation is ignored here as in every onFailure in this class.
                if (call.isCanceled()) return;

                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Cancels and forgets the dependents request.
     */
    public static void cancelConsumirDependientes() {
        cancelCall(callDependientes);
        callDependientes = null;
    }

    /**
     * Fetches the dependents for one user and company and hands each entry to
     * JsonParseUtils.dependienteFromJsonObject. After any completed reply, whether it was non-2xx,
     * had no body, had a false success flag or held bad JSON, the listener gets
     * onConsumirDependientes with the same cedula and planes it was given. Only a transport
     * failure that was not a cancellation gives onFailure.
     */
    public static void consumirDependientesNoJson(final String cedula, final String rucEmpresa, final List<PlanSalud> planes, final OnDependientesFinishedListener listener) {
        Log.e(TAG, "dependientes cedula: " + cedula + "; rucempresa: " + rucEmpresa);
        callDependientes = TelrevanApplication.getApplication().getRestAdapter().create(IDependientes.class)
                .getDependientesNoJson(cedula, rucEmpresa);

        callDependientes.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        String strResponseDep = null;
                        try {
                            // The body is read once into a string, and the string is then parsed.
                            strResponseDep = responseBody.string();
                            JSONObject jsonObjectDep = new JSONObject(strResponseDep);

                            if (jsonObjectDep.getBoolean("success")) {

                                if (jsonObjectDep.has("data")) {
                                    Object objDataDep = jsonObjectDep.get("data");
                                    // When data is an array, each item's dependientes may be an
                                    // array or a single object, and items without that key are
                                    // skipped. This branch does not clear stored dependents before
                                    // parsing.
                                    if (objDataDep instanceof JSONArray) {
                                        JSONArray dataDep = (JSONArray) objDataDep;

                                        for (int idx = 0; idx < dataDep.length(); idx++) {
                                            JSONObject jsonObjectData = dataDep.getJSONObject(idx);
                                            if (jsonObjectData.has("dependientes")) {
                                                Object objDependientes = jsonObjectData.get("dependientes");
                                                if (objDependientes instanceof JSONArray) {
                                                    JSONArray jsonDependientes = (JSONArray) objDependientes;
                                                    for (int idxDep = 0; idxDep < jsonDependientes.length(); idxDep++) {
                                                        JSONObject jsonDep = jsonDependientes.getJSONObject(idxDep);
                                                        JsonParseUtils.dependienteFromJsonObject(jsonDep);
                                                    }
                                                } else {
                                                    if (objDependientes instanceof JSONObject) {
                                                        JSONObject jsonDep = (JSONObject) objDependientes;
                                                        JsonParseUtils.dependienteFromJsonObject(jsonDep);

                                                    }

                                                }
                                            }
                                        }
                                    } else if (objDataDep instanceof JSONObject) {
                                        // Single-item data: stored dependents are cleared before
                                        // the entries are parsed, but only when the dependientes
                                        // key exists. A SQLException from a clear is printed and
                                        // parsing continues.
                                        JSONObject jsonObjectData = (JSONObject) objDataDep;
                                        if (jsonObjectData.has("dependientes")) {
                                            try {
                                                TelrevanApplication.getApplication().CleanDependientes();
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                            Object objDependientes = jsonObjectData.get("dependientes");
                                            try {
                                                TelrevanApplication.getApplication().CleanDependientes();
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                            if (objDependientes instanceof JSONArray) {
                                                JSONArray jsonDependientes = (JSONArray) objDependientes;
                                                for (int idxDep = 0; idxDep < jsonDependientes.length(); idxDep++) {
                                                    JSONObject jsonDep = jsonDependientes.getJSONObject(idxDep);
                                                    JsonParseUtils.dependienteFromJsonObject(jsonDep);
                                                }
                                            } else {
                                                if (objDependientes instanceof JSONObject) {
                                                    JSONObject jsonDep = (JSONObject) objDependientes;
                                                    JsonParseUtils.dependienteFromJsonObject(jsonDep);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Missing data and a false success flag are only logged.
                                    // Control still reaches the listener call after the checks.
                                    Log.e(TAG, "dep data es null");
                                }
                            } else {
                                Log.e(TAG, "jsonobject not success");
                            }
                        } catch (IOException e) {
                            // Read and parse errors are logged only. They do not become onFailure,
                            // because the listener call below runs anyway.
                            e.printStackTrace();
                            Log.e(TAG, "json catch dep");


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "json parse dep");
                        }
                    } else {
                        Log.e(TAG, "responseBodydep es null");
                    }
                } else {
                    Log.e(TAG, "response dep nj not successful");

                }

                // Reached after every branch of onResponse, so the listener moves on with the
                // original plans even when no dependents were read.
                if (listener != null) {
                    listener.onConsumirDependientes(cedula, planes);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (call.isCanceled()) return;

                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Cancels and forgets the plate-saving request.
     */
    public static void cancelGuardarPlaca() {
        cancelCall(callSavePlaca);
        callSavePlaca = null;
    }

    /**
     * Saves the plate of planVehiculo for the given id number. planVehiculo must not be null,
     * because its plate is read before the request is built. Unlike most calls here, this one goes
     * through getRestAdapterRs.
     */
    public static void guardarPlaca(String cedula, final PlanVehiculo planVehiculo, final OnGuardarPlacaFinishedListener listener) {

        Log.e(TAG, "guardando placa");
        String placa = planVehiculo.getMatricula();
        callSavePlaca = TelrevanApplication.getApplication().getRestAdapterRs().create(IPlanVehiculo.class)
                .guardarPlaca(cedula, placa);
        callSavePlaca.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody rBodyGuardar = response.body();
                    if (rBodyGuardar != null) {
                        String strResponseGuardar = "";
                        try {
                            strResponseGuardar = rBodyGuardar.string();
                            JSONObject jsonGuardar = new JSONObject(strResponseGuardar);
                            // Only a true success flag stores the vehicle plan locally. onSuccess
                            // follows either way, so it means the server answered with parseable
                            // JSON that has a boolean success field.
                            if (jsonGuardar.getBoolean("success")) {
                                DatabaseUtils.savePlanVehiculo(planVehiculo);
                                Log.e(TAG, "jsonGuardar success");
                            } else {
                                Log.e(TAG, "jsonGuardar not success");
                            }
                            if (listener != null) {
                                listener.onSuccess();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "sResponseGuardar iocacth");
                            if (listener != null) {
                                listener.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "sResponseGuardar jscacth");
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }

                    } else {
                        Log.e(TAG, "responseBody guardar es null");
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                } else {
                    Log.e(TAG, "response guardar not successful");
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (call.isCanceled()) return;

                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Cancels and forgets the lookup by plate.
     */
    public static void cancelVehiculoPorPlaca() {
        cancelCall(callVehiculoPorPlaca);
        callVehiculoPorPlaca = null;
    }

    /**
     * Looks up one vehicle by plate. onSuccess receives a parsed PlanVehiculo. onNoHayPlaca covers
     * a well-formed reply with nothing usable in it. onFailure covers HTTP, body and parse errors,
     * plus transport failures that were not cancellations.
     */
    public static void consumirVehiculoPorPlaca(String placa, final OnConsultarPlacaFinishedListener listener) {

        Log.e(TAG, "consumiendo vehiculo por placa");
        callVehiculoPorPlaca = TelrevanApplication.getApplication().getRestAdapter().create(IPlanVehiculo.class)
                .getVehiculoPorPlaca(placa);
        callVehiculoPorPlaca.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    ResponseBody rBodyVP = response.body();
                    if (rBodyVP != null) {
                        String strResponseCP = "";
                        try {
                            strResponseCP = rBodyVP.string();
                            JSONObject jsonObjectCP = new JSONObject(strResponseCP);
                            if (jsonObjectCP.getBoolean("success")) {
                                if (jsonObjectCP.has("data")) {
                                    Object objDataCP = jsonObjectCP.get("data");
                                    if (objDataCP instanceof JSONArray) {
                                        JSONArray jsonDataArray = (JSONArray) objDataCP;
                                        if (jsonDataArray.length() > 0) {
                                            // Only the first array entry is used and any others
                                            // are ignored. For example, data holding three
                                            // vehicles yields onSuccess with entry 0.
                                            JSONObject jsonObjectPV = jsonDataArray.getJSONObject(0);
                                            PlanVehiculo pvCP = JsonParseUtils.planVehiculoFromJsonObjectLink(jsonObjectPV);
                                            if (listener != null) {
                                                listener.onSuccess(pvCP);
                                            }
                                        } else {
                                            Log.e(TAG, "cpData es empty");
                                            if (listener != null) {
                                                listener.onNoHayPlaca();
                                            }
                                        }

                                    } else {
                                        // Data that is neither array nor object is reported as
                                        // onNoHayPlaca.
                                        if (objDataCP instanceof JSONObject) {
                                            JSONObject jsonObjectPVCP = (JSONObject) objDataCP;
                                            PlanVehiculo pvCP = JsonParseUtils.planVehiculoFromJsonObjectLink(jsonObjectPVCP);
                                            // For object data the parsed codigo decides the
                                            // outcome. 200 gives onSuccess, and any other value,
                                            // such as 404, gives onNoHayPlaca with the parsed plan
                                            // discarded.
                                            if (pvCP.getCodigo() == 200) {
                                                if (listener != null) {
                                                    listener.onSuccess(pvCP);
                                                }
                                            } else {
                                                if (listener != null) {
                                                    listener.onNoHayPlaca();
                                                }
                                            }

                                        } else if (listener != null) {
                                            listener.onNoHayPlaca();
                                        }

                                    }
                                } else {
                                    // A true success flag without data, or a false flag, means no
                                    // vehicle rather than an error, so onNoHayPlaca is used
                                    // instead of onFailure.
                                    Log.e(TAG, "dataCp es null");
                                    if (listener != null) {
                                        listener.onNoHayPlaca();
                                    }
                                }
                            } else {
                                Log.e(TAG, "jsonObjectCp not success");
                                if (listener != null) {
                                    listener.onNoHayPlaca();
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "reponsecp iocatch");
                            if (listener != null) {
                                listener.onFailure();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "reponsecp jscatch");
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }


                    } else {
                        Log.e(TAG, "reposnebodycp is null");
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                } else {
                    Log.e(TAG, "reposnsecp not successful");
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (call.isCanceled()) return;

                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Despite its name, this cancels callPlanVehiculo, the request started by
     * consumirPlanesVehiculosPorCedula.
     */
    public static void cancelVehiculoPorCedula() {
        cancelCall(callPlanVehiculo);
        callPlanVehiculo = null;
    }

    /**
     * Replaces the locally stored vehicle plans with the ones the server lists for an id number,
     * then asks the listener to redraw. For a 2xx reply the listener may get onDibujar, onError,
     * or neither (when data is some other type), and onCallFinBusqueda always follows. A non-2xx
     * reply or a transport failure gives onError without onCallFinBusqueda.
     */
    public static void consumirPlanesVehiculosPorCedula(String cedula, final OnPlanesVehiculosFinishListener listener) {
        Log.e(TAG, "consumiendo planes vehiculos");
        callPlanVehiculo = TelrevanApplication.getApplication().getRestAdapterRs().create(IPlanVehiculo.class).getVehiculosPorCedula(cedula);
        callPlanVehiculo.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody rBodyPV = response.body();
                    if (rBodyPV != null) {

                        String strRBodyPV = "";
                        try {
                            strRBodyPV = rBodyPV.string();
                            JSONObject jsonPlanVehiculos = new JSONObject(strRBodyPV);

                            if (jsonPlanVehiculos.getBoolean("success")) {
                                if (jsonPlanVehiculos.has("data")) {
                                    Object objData = jsonPlanVehiculos.get("data");
                                    if (objData instanceof JSONArray) {
                                        JSONArray jsonDataArray = (JSONArray) objData;
                                        // Stored plans are cleared as soon as data is known to be
                                        // an array, even an empty one. An empty server list
                                        // therefore leaves no plans stored when onDibujar runs.
                                        try {
                                            TelrevanApplication.getApplication().CleanPlanesVehiculo();
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        if (jsonDataArray.length() > 0) {
                                            List<PlanVehiculo> lstPlanVehiculo = new ArrayList<>();
                                            for (int idx = 0; idx < jsonDataArray.length(); idx++) {
                                                JSONObject jsonObject = jsonDataArray.getJSONObject(idx);
                                                PlanVehiculo planVehiculo = JsonParseUtils.planVehiculoFromJsonObjectLink(jsonObject);
                                                lstPlanVehiculo.add(planVehiculo);
                                            }

                                            // Reversing the list and then keeping indexes below 15
                                            // stores the last 15 server entries in reverse order.
                                            // Example: 20 entries numbered 0 to 19 are saved as
                                            // 19, 18, and so on down to 5; entries 0 to 4 are
                                            // parsed but not stored.
                                            Collections.reverse(lstPlanVehiculo);
                                            for (int idx2 = 0; idx2 < lstPlanVehiculo.size(); idx2++) {
                                                // The loop runs over the whole list; it is this
                                                // check, not the loop bound, that limits saving to
                                                // 15 entries.
                                                if (idx2 < 15) {
                                                    DatabaseUtils.savePlanVehiculo(lstPlanVehiculo.get(idx2));
                                                }
                                            }
                                        } else {
                                            Log.e(TAG, "jsonDataArray es empty");
                                        }

                                        if (listener != null) {
                                            listener.onDibujar();
                                        }
                                    } else {
                                        // An object is treated as one plan: the store is cleared,
                                        // the plan is saved, and the listener redraws. A data
                                        // value of any other type clears nothing and gives no
                                        // onDibujar.
                                        if (objData instanceof JSONObject) {
                                            JSONObject jsonObjectData = (JSONObject) objData;
                                            try {
                                                TelrevanApplication.getApplication().CleanPlanesVehiculo();
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                            PlanVehiculo planVehiculo = JsonParseUtils.planVehiculoFromJsonObjectLink(jsonObjectData);
                                            DatabaseUtils.savePlanVehiculo(planVehiculo);
                                            if (listener != null) {
                                                listener.onDibujar();
                                            }
                                        }
                                    }
                                } else {
                                    Log.e(TAG, "jsonObjectDataPlanes es null");
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            } else {
                                Log.e(TAG, "jsonObjectPlanes not success");
                                if (listener != null) {
                                    listener.onError();
                                }
                            }

                        } catch (IOException e) {
                            // A read or parse error after the success check has passed gives
                            // onError, and the clear and save steps may already have run by then.
                            e.printStackTrace();
                            Log.e(TAG, "jsonPlanVehiculos catch");
                            if (listener != null) {
                                listener.onError();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "jsonPlanVehiculos json catch");
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    } else {
                        Log.e(TAG, "reponseBody is null");
                        if (listener != null) {
                            listener.onError();
                        }
                    }

                    // This sits outside the body checks, so it fires after onDibujar and after
                    // onError alike, but only when the reply was 2xx.
                    if (listener != null) {
                        listener.onCallFinBusqueda();
                    }

                } else {
                    Log.e(TAG, "response not successful");
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (call.isCanceled()) return;

                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Unlike the other cancel methods, this one is an instance method, so it must be called on a
     * NetworkUtils object even though it only touches static state.
     */
    public void cancelCotizarPlanVehiculo() {
        cancelCall(callCotizacion);
        callCotizacion = null;
    }

    /**
     * Asks for a vehicle quote using the user's id number, names, email and phone from
     * preferences, plus the given vehicle data. A null context returns without calling the
     * listener. onSuccess needs a 2xx body whose success flag is true. Everything else except a
     * cancellation gives onFailure.
     */
    public static void cotizarPlanVehiculo(Context c, String marca, String modelo, String anio, String vencimiento, final OnCotizarVehiculoFinishedListener listener) {
        if (c == null) {
            return;
        }

        // The value comes from the cedula preference. The request takes these as curp, nombres,
        // email, cel, which is not the order in which they are read here.
        String curp = Utils.getCedulaFromPreferences(c);
        String email = Utils.getEmailFromPreferences(c);
        String cel = Utils.getCelularFromPreferences(c);
        String nombres = Utils.getNombresFromPreferences(c);

        callCotizacion = TelrevanApplication.getApplication().getRestAdapter().create(IPlanVehiculo.class)
                .cotizarVehiculo(curp, nombres, email, cel, marca, modelo, anio, vencimiento);
        callCotizacion.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody rBodyCot = response.body();
                    if (rBodyCot != null) {
                        String strCot = null;
                        try {
                            strCot = rBodyCot.string();
                            JSONObject jsonObjectCot = new JSONObject(strCot);
                            // Only the flag is checked. Nothing else in the body reaches the
                            // listener.
                            if (jsonObjectCot.getBoolean("success")) {
                                if (listener != null) {
                                    listener.onSuccess();
                                }

                            } else {
                                Log.e(TAG, "jsonCot not success");
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "responsebodycot iocatch");
                            if (listener != null) {
                                listener.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "responsebodycot jscatch");
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }

                    } else {
                        Log.e(TAG, "responseBodyCot es null");
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }

                } else {
                    Log.e(TAG, "responsecot not successful");
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (call.isCanceled()) return;

                if (listener != null) {
                    listener.onFailure();
                }

            }
        });
    }

    /**
     * Cancels and forgets the health quote request.
     */
    public static void cancelCotizarPlanSalud() {
        cancelCall(callCotizacionSalud);
        callCotizacionSalud = null;
    }

    /**
     * Asks for a health plan quote. planCode is the first parameter here but the last argument of
     * the request, after curp, nombres and declaracionSalud. The outcome rules and the
     * null-context behaviour match cotizarPlanVehiculo.
     */
    public static void cotizarPlanSalud(Context c, String planCode, String declaracionSalud, final OnCotizarSaludFinishedListener listener) {
        if (c == null) return;

        // Both values are read from preferences at call time, so the request uses whatever user
        // data is stored at that moment.
        String curp = Utils.getCedulaFromPreferences(c);
        String nombres = Utils.getNombresFromPreferences(c);

        callCotizacionSalud = TelrevanApplication.getApplication().getRestAdapter().create(IPlanesSalud.class)
                .cotizarSalud(curp, nombres, declaracionSalud, planCode);
        callCotizacionSalud.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody responseBodyCotSal = response.body();
                    if (responseBodyCotSal != null) {
                        String strCotSal = null;
                        try {
                            strCotSal = responseBodyCotSal.string();
                            JSONObject jsonObjectCotSal = new JSONObject(strCotSal);

                            if (jsonObjectCotSal.getBoolean("success")) {
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            } else {
                                Log.e(TAG, "jsonCotsal not success");
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "responsebodycotsal iocatch");
                            if (listener != null) {
                                listener.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "responsebodycotsal jscatch");
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    } else {
                        Log.e(TAG, "responseBodyCotsal es null");
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                } else {
                    Log.e(TAG, "responsecotsal not successful");
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (call.isCanceled()) return;

                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Lists patient records for the user's id number. It uses the stored token with a lowercase
     * "bearer " prefix, where getGoctorsToken writes "Bearer "; HTTP treats the scheme name
     * case-insensitively. The call is not stored, so it cannot be cancelled from this class.
     */
    public static void getPacientesSime(Context c, final OnPacienteFinishedListener listener) {
        if (c == null) return;
        String tokenSime = Utils.getTokenSimeFromPreferences(c);

        String cedula = Utils.getCedulaFromPreferences(c);
        TelrevanApplication.getApplication().getRestAdapterSime()
                .create(IPacienteSime.class).getPacientesSime("bearer "+tokenSime, cedula)
                .enqueue(new Callback<IPacienteSime.RPacienteSime>() {
                    @Override
                    public void onResponse(Call<IPacienteSime.RPacienteSime> call, Response<IPacienteSime.RPacienteSime> response) {
                        if (response.isSuccessful()) {
                            IPacienteSime.RPacienteSime rPac = response.body();
                            if (rPac != null) {

                                // A false success flag gives onEmpty and logs the server message.
                                // A null list under a true flag gives onError, as do a null body,
                                // a non-2xx reply and a transport failure.
                                if (rPac.isSuccess()) {
                                    List<PacienteSime> pacientes = rPac.getPacientes();
                                    if (pacientes != null) {
                                        // A present but empty list also gives onEmpty, so onEmpty
                                        // covers both no records and a refusal.
                                        if (!pacientes.isEmpty()) {
                                            if (listener != null) {
                                                listener.onSuccess(pacientes);
                                            }
                                        } else {
                                            Log.e(TAG, "pacientes is empty");
                                            if (listener != null) {
                                                listener.onEmpty();
                                            }
                                        }
                                    } else {
                                        Log.e(TAG, "pacientes is null");
                                        if (listener != null) {
                                            listener.onError();
                                        }
                                    }

                                } else {
                                    Log.e(TAG, "rPac not success " + rPac.getMsj());
                                    if (listener != null) {
                                        listener.onEmpty();
                                    }
                                }
                            } else {
                                Log.e(TAG, "rPac is null");
                                if (listener != null) {
                                    listener.onError();
                                }
                            }

                        } else {
                            Log.e(TAG, "response not successful");
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IPacienteSime.RPacienteSime> call, Throwable t) {
                        t.printStackTrace();
                        if (call.isCanceled()) return;
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }

    /**
     * Requests a new access token by sending a fixed form-encoded body with a password grant. The
     * access_token from the reply is stored in preferences before onSuccess runs, so every method
     * here that builds a bearer header reads the new token from then on. The context is used
     * inside the callback to save the token, after this method has returned.
     */
    public static void getTokenGoctors(Context c, final OnTokenEventListener listener) {
        if (c == null) return;
        TelrevanApplication.getApplication().getRestAdapterGoctorsToken()
                .create(ITokenSime.class).getTokenGoctors("userName=USERNAME&password=PASSWORD&grant_type=password")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            ResponseBody rBodyToken = response.body();
                            if (rBodyToken != null) {
                                String strTokenResponse = null;
                                try {
                                    strTokenResponse = rBodyToken.string();
                                    JSONObject jsonObjectToken = new JSONObject(strTokenResponse);
                                    String token = jsonObjectToken.getString("access_token");
                                    // Saved before the listener runs, so a listener that retries a
                                    // request straight away already picks up the new token.
                                    Utils.saveTokenSimeOnPreferences(c, token);
                                    if (listener != null) {
                                        listener.onSuccess(token);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (listener != null) {
                                        listener.onError();
                                    }

                                }
                            } else {
                                Log.e(TAG, "rBodyToken es null");
                                if (listener != null) {
                                    listener.onError();
                                }
                            }
                        } else {
                            Log.e(TAG, "response token not successful");
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        if (call.isCanceled()) return;
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }

    /**
     * Builds the Authorization value from the stored token. A null context returns "", but every
     * caller in this class has already returned on a null context before calling it.
     */
    private static String getGoctorsToken(Context c) {
        if (c == null) {
            return "";
        }
        String tokenGoctors = Utils.getTokenSimeFromPreferences(c);
        // Note the capital "Bearer " here, compared with the lowercase prefix in getPacientesSime.
        // Both read the same preference.
        tokenGoctors = "Bearer " + tokenGoctors;
        return tokenGoctors;
    }

    /**
     * Lists the providers for the Telrevan channel. Any 2xx body the parser accepts goes to
     * onSuccess, even an empty list. Everything else goes to onError.
     */
    public static void getPrestadoresGoctors(Context c, final OnPrestadoresEventListener listener) {
        if (c == null) return;
        String tokenGoctors = getGoctorsToken(c);
        TelrevanApplication.getApplication().getRestAdapterSime()
                .create(IGoctors.class)
                .getPrestadores(tokenGoctors, new IGoctors.RequestPrestadores(Utils.CHANNEL_TELREVAN))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            ResponseBody rBodyPrestadores = response.body();
                            if (rBodyPrestadores != null) {
                                String strPrestadores = null;
                                try {
                                    strPrestadores = rBodyPrestadores.string();
                                    JSONObject jsonObjectPrestadores = new JSONObject(strPrestadores);
                                    // No success flag is checked and there is no token-error
                                    // branch. A reply with a false flag is passed to the parser
                                    // like any other, and parser exceptions fall to the catch.
                                    List<PrestadorGoctors> prestadores = JsonParseUtils.prestadoresFromJsonObject(jsonObjectPrestadores);
                                    if (listener != null) {
                                        listener.onSuccess(prestadores);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (listener != null) {
                                        listener.onError();
                                    }

                                }

                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }
                        } else {
                            Log.e(TAG, "response token not successful");
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        if (call.isCanceled()) return;
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }

    /**
     * Lists the branches of one provider. A true success flag gives onSuccess, or onEmptyList when
     * the parsed list is empty. A false flag reads error.code: 401 gives onTokenError and any
     * other code gives onError. Any exception while reading or parsing, including a missing error
     * object, gives onError.
     */
    public static void getSucursales(Context c, int prestadorCode, final OnSucursalesEventListener listener) {
        if (c == null) return;
        String tokenGoctors = getGoctorsToken(c);
        TelrevanApplication.getApplication().getRestAdapterSime()
                .create(IGoctors.class)
                .getSucursales(tokenGoctors, new IGoctors.RequestSucursales(prestadorCode, Utils.CHANNEL_TELREVAN))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            ResponseBody responseBodySucursales = response.body();
                            if (responseBodySucursales != null) {

                                String strSucursalesResponse = null;
                                try {
                                    strSucursalesResponse = responseBodySucursales.string();
                                    JSONObject jsonObjectSusursales = new JSONObject(strSucursalesResponse);
                                    // getBoolean throws when success is missing, which ends in the
                                    // catch and becomes onError.
                                    if (jsonObjectSusursales.getBoolean("success")) {
                                        List<SucursalGoctors> lstSucursalGoctors = JsonParseUtils.sucursalesFromJsonObject(jsonObjectSusursales);
                                        if (listener != null) {
                                            if (lstSucursalGoctors.isEmpty()) {
                                                listener.onEmptyList();
                                            } else {
                                                listener.onSuccess(lstSucursalGoctors);
                                            }

                                        }

                                    } else {
                                        if (listener != null) {
                                            // The error object is read only when a listener
                                            // exists. Example: {success:false, error:{code:401}}
                                            // gives onTokenError, while code 500 or a missing
                                            // error key gives onError.
                                            JSONObject error = jsonObjectSusursales.getJSONObject("error");
                                            if (error.getInt("code") == 401) { //Unauthorized
                                                listener.onTokenError();
                                            } else {
                                                listener.onError();
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    // The broad catch would also cover a null list from the
                                    // parser, because the isEmpty call above would then throw, and
                                    // the result is onError.
                                    e.printStackTrace();
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }

                        } else {
                            Log.e(TAG, "responseSucursales not successful");
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        if (call.isCanceled()) return;
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }

    /**
     * Lists the specialties of one branch. The branch code travels in the same RequestSucursales
     * type that getSucursales fills with a provider code. The outcome rules match getSucursales.
     */
    public static void getEspecialidades(Context c, int sucursalCode, final OnEspecialidadesEventListener listener) {
        if (c == null) return;
        String tokenGoctors = getGoctorsToken(c);
        TelrevanApplication.getApplication().getRestAdapterSime()
                .create(IGoctors.class)
                .getEspecialidadesPorSucursal(tokenGoctors, new IGoctors.RequestSucursales(sucursalCode, Utils.CHANNEL_TELREVAN))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            ResponseBody responseBodyEspecialidades = response.body();
                            if (responseBodyEspecialidades != null) {

                                String strEspResponse = null;
                                try {
                                    strEspResponse = responseBodyEspecialidades.string();
                                    JSONObject jsonObjectEspecialidades = new JSONObject(strEspResponse);
                                    if (jsonObjectEspecialidades.getBoolean("success")) {
                                        List<EspecialidadGoctors> lstEspecialidades = JsonParseUtils.especialidadesFromJsonObject(jsonObjectEspecialidades);
                                        if (listener != null) {
                                            if (lstEspecialidades.isEmpty()) {
                                                listener.onEmptyList();
                                            } else {
                                                listener.onSuccess(lstEspecialidades);
                                            }

                                        }

                                    } else {
                                        if (listener != null) {
                                            // A 401 here asks the caller to get a new token, for
                                            // example through getTokenGoctors. Other codes are not
                                            // told apart.
                                            JSONObject error = jsonObjectEspecialidades.getJSONObject("error");
                                            if (error.getInt("code") == 401) { //Unauthorized
                                                listener.onTokenError();
                                            } else {
                                                listener.onError();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }

                        } else {
                            Log.e(TAG, "responseEspecialidades not successful");
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        if (call.isCanceled()) return;
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }

    /**
     * Lists the professionals for a branch and a specialty. RequestProfesionales takes the
     * specialty code first and the branch code second, the reverse of this method's parameters,
     * and no channel is sent. The outcome rules match getSucursales.
     */
    public static void getProfesionalesPorSucursalYEspecialidad(Context c, int sucursalCode, int especialidadCode, final OnProfesionalesEventListener listener) {
        if (c == null) return;
        String tokenGoctors = getGoctorsToken(c);
        TelrevanApplication.getApplication().getRestAdapterSime()
                .create(IGoctors.class)
                .getProfesionales(tokenGoctors, new IGoctors.RequestProfesionales(especialidadCode, sucursalCode))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            ResponseBody responseBodyProfesionales = response.body();
                            if (responseBodyProfesionales != null) {
                                String strResponseBodyProfesionales = null;
                                try {
                                    strResponseBodyProfesionales = responseBodyProfesionales.string();

                                    JSONObject jsonObjectProfesionales = new JSONObject(strResponseBodyProfesionales);
                                    if (jsonObjectProfesionales.getBoolean("success")) {
                                        // Parsing happens only under a true flag. A false flag
                                        // leads to the error-code check instead.
                                        List<ProfesionalGoctors> lstProfesionales = JsonParseUtils.profesionalesFromJsonObject(jsonObjectProfesionales);
                                        if (listener != null) {
                                            if (lstProfesionales.isEmpty()) {
                                                listener.onEmptyList();
                                            } else {
                                                listener.onSuccess(lstProfesionales);
                                            }
                                        }


                                    } else {
                                        if (listener != null) {
                                            JSONObject error = jsonObjectProfesionales.getJSONObject("error");
                                            if (error.getInt("code") == 401) { //Unauthorized
                                                listener.onTokenError();
                                            } else {
                                                listener.onError();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }

                        } else {
                            Log.e(TAG, "responseEspecialidades not successful");
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        if (call.isCanceled()) return;
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }

    /**
     * Lists the visit reasons for the Telrevan channel. The outcome rules match getSucursales.
     */
    public static void getRazonesDeVisita(Context c, final OnRazonesEventListener listener) {
        if (c == null) return;

        String tokenGoctors = getGoctorsToken(c);

        // The request reuses RequestPrestadores, so only the channel is sent.
        TelrevanApplication.getApplication().getRestAdapterSime()
                .create(IGoctors.class)
                .getRazonesDeVisita(tokenGoctors, new IGoctors.RequestPrestadores(Utils.CHANNEL_TELREVAN))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            ResponseBody responseBodyRazones = response.body();
                            if (responseBodyRazones != null) {

                                String strRazonesResponse = null;
                                try {
                                    strRazonesResponse = responseBodyRazones.string();
                                    JSONObject jsonObjectRazones = new JSONObject(strRazonesResponse);
                                    if (jsonObjectRazones.getBoolean("success")) {
                                        List<RazonVisitaGoctors> lstRazonesVisita = JsonParseUtils.razonesVisitaFromJsonObject(jsonObjectRazones);
                                        if (listener != null) {
                                            if (lstRazonesVisita.isEmpty()) {
                                                listener.onEmptyList();
                                            } else {
                                                listener.onSuccess(lstRazonesVisita);
                                            }
                                        }


                                    } else {
                                        if (listener != null) {
                                            JSONObject error = jsonObjectRazones.getJSONObject("error");
                                            // Same 401 rule as getSucursales: a token problem is
                                            // reported separately from every other server error.
                                            if (error.getInt("code") == 401) { //Unauthorized
                                                listener.onTokenError();
                                            } else {
                                                listener.onError();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }

                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }

                        } else {
                            Log.e(TAG, "responseSucursales not successful");
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        if (call.isCanceled()) return;
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }

    /**
     * Lists free slots for a branch, professional and specialty. preagendado is passed through in
     * the request together with the channel. The outcome rules match getSucursales.
     */
    public static void getTurnosDisponibles(Context c, int sucursalCode, boolean preagendado, int profesionalCode, int especialidadCode, final OnTurnosEventListener listener) {
        if (c == null) return;

        String tokenGoctors = getGoctorsToken(c);

        TelrevanApplication.getApplication().getRestAdapterSime()
                .create(IGoctors.class)
                .getTurnosDisponibles(tokenGoctors, new IGoctors.RequestTurnos(sucursalCode, preagendado, profesionalCode, especialidadCode, Utils.CHANNEL_TELREVAN))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            ResponseBody responseBodyTurnos = response.body();
                            if (responseBodyTurnos != null) {

                                String strTurnosResponse = null;
                                try {
                                    strTurnosResponse = responseBodyTurnos.string();
                                    JSONObject jsonObjectTurnos = new JSONObject(strTurnosResponse);
                                    if (jsonObjectTurnos.getBoolean("success")) {
                                        // The parser turns the whole reply object into slots. An
                                        // empty result gives onEmptyList rather than onSuccess
                                        // with an empty list.
                                        List<TurnoGoctors> lstTurnosGoctors = JsonParseUtils.turnosFromJsonObject(jsonObjectTurnos);
                                        if (listener != null) {
                                            if (lstTurnosGoctors.isEmpty()) {
                                                listener.onEmptyList();
                                            } else {
                                                listener.onSuccess(lstTurnosGoctors);
                                            }
                                        }


                                    } else {
                                        if (listener != null) {

                                            JSONObject error = jsonObjectTurnos.getJSONObject("error");
                                            if (error.getInt("code") == 401) { //Unauthorized
                                                listener.onTokenError();
                                            } else {
                                                listener.onError();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }

                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }

                        } else {
                            Log.e(TAG, "responseSucursales not successful");
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        if (call.isCanceled()) return;
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }

    /**
     * Looks up the patient profiles tied to an id number. On top of the getSucursales rules, error
     * code 409 gives onNoCliente. Example: {success:false, error:{code:409}} calls onNoCliente,
     * and code 401 calls onTokenError.
     */
    public static void getProfileGoctors(Context c, String cedula, final OnProfileEventListener listener) {
        if (c == null) return;

        String tokenGoctors = getGoctorsToken(c);

        TelrevanApplication.getApplication().getRestAdapterSime()
                .create(IGoctors.class)
                .getProfile(tokenGoctors, new IGoctors.RequestProfile(cedula, Utils.CHANNEL_TELREVAN))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            ResponseBody responseBodyProfile = response.body();
                            if (responseBodyProfile != null) {

                                String strProfileResponse = null;
                                try {
                                    strProfileResponse = responseBodyProfile.string();
                                    JSONObject jsonObjectProfile = new JSONObject(strProfileResponse);
                                    if (jsonObjectProfile.getBoolean("success")) {
                                        List<PacienteGoctors> lstPacientes = JsonParseUtils.pacientesFromJsonObject(jsonObjectProfile);
                                        if (listener != null) {
                                            if (lstPacientes.isEmpty()) {
                                                listener.onEmptyList();
                                            } else {
                                                listener.onSuccess(lstPacientes);
                                            }
                                        }


                                    } else {
                                        if (listener != null) {
                                            JSONObject error = jsonObjectProfile.getJSONObject("error");
                                            // code may be read twice. If it is missing, getInt
                                            // throws and the catch turns that into onError.
                                            if (error.getInt("code") == 401) { //Unauthorized
                                                listener.onTokenError();
                                            } else if (error.getInt("code") == 409) { //No se encuentra el cliente
                                                listener.onNoCliente();
                                            } else {
                                                listener.onError();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }

                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }

                        } else {
                            Log.e(TAG, "responseSucursales not successful");
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        if (call.isCanceled()) return;
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }

    /**
     * Lists insurers for a branch, professional, specialty and medical plan code, all sent
     * together with the channel. The outcome rules match getSucursales.
     */
    public static void getAseguradorasGoctors(Context c, int sucursalCode, int profesionalCode, int especialidadCode, int planMedicoCode, final OnAseguradorasEventListener listener) {
        if (c == null) return;

        String tokenGoctors = getGoctorsToken(c);

        TelrevanApplication.getApplication().getRestAdapterSime()
                .create(IGoctors.class)
                .getAseguradoras(tokenGoctors, new IGoctors.RequestAseguradoras(
                        sucursalCode, profesionalCode, especialidadCode, planMedicoCode, Utils.CHANNEL_TELREVAN))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            ResponseBody responseBodyAseguradoras = response.body();
                            if (responseBodyAseguradoras != null) {

                                String strAseguradorasResponse = null;
                                try {
                                    strAseguradorasResponse = responseBodyAseguradoras.string();
                                    JSONObject jsonObjectAseguradoras = new JSONObject(strAseguradorasResponse);
                                    if (jsonObjectAseguradoras.getBoolean("success")) {
                                        // An empty parsed list gives onEmptyList, so onSuccess
                                        // always receives at least one insurer when the parser
                                        // finishes normally.
                                        List<AseguradoraGoctors> lstAseguradoras = JsonParseUtils.aseguradorasFromJsonObject(jsonObjectAseguradoras);
                                        if (listener != null) {
                                            if (lstAseguradoras.isEmpty()) {
                                                listener.onEmptyList();
                                            } else {
                                                listener.onSuccess(lstAseguradoras);
                                            }
                                        }


                                    } else {
                                        if (listener != null) {

                                            JSONObject error = jsonObjectAseguradoras.getJSONObject("error");
                                            if (error.getInt("code") == 401) { //Unauthorized
                                                listener.onTokenError();
                                            } else {
                                                listener.onError();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }

                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }

                        } else {
                            Log.e(TAG, "responseAseguradoras not successful");
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        if (call.isCanceled()) return;
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }

    /**
     * Outcomes of getAseguradorasGoctors. Each path through that method's onResponse ends in one
     * of these methods, and a cancelled call reaches none of them.
     */
    public interface OnAseguradorasEventListener {
        void onSuccess(List<AseguradoraGoctors> lstAseguradoras);

        void onTokenError();

        void onError();

        void onEmptyList();
    }

    /**
     * Outcomes of getProfileGoctors. onNoCliente is called only for error code 409 under a false
     * success flag.
     */
    public interface OnProfileEventListener {
        void onSuccess(List<PacienteGoctors> lstPacientes);

        void onTokenError();


        void onError();

        void onEmptyList();

        void onNoCliente();
    }

    /**
     * Outcomes of getTurnosDisponibles, with the same mapping as getSucursales.
     */
    public interface OnTurnosEventListener {
        void onSuccess(List<TurnoGoctors> lstTurnosGoctors);

        void onTokenError();

        void onError();

        void onEmptyList();
    }

    /**
     * Outcomes of getRazonesDeVisita. A false flag with code 401 gives onTokenError.
     */
    public interface OnRazonesEventListener {
        void onSuccess(List<RazonVisitaGoctors> lstRazonesVisita);

        void onTokenError();

        void onError();

        void onEmptyList();
    }

    /**
     * Outcomes of getProfesionalesPorSucursalYEspecialidad.
     */
    public interface OnProfesionalesEventListener {
        void onSuccess(List<ProfesionalGoctors> lstProfesionales);

        void onTokenError();

        void onError();

        void onEmptyList();
    }

    /**
     * Outcomes of getEspecialidades. onEmptyList means the reply succeeded but the parsed list was
     * empty.
     */
    public interface OnEspecialidadesEventListener {
        void onSuccess(List<EspecialidadGoctors> lstEspecialidades);

        void onTokenError();

        void onError();

        void onEmptyList();
    }

    /**
     * Outcomes of getSucursales, the reference for the other appointment listeners.
     */
    public interface OnSucursalesEventListener {
        void onSuccess(List<SucursalGoctors> lstSucursalGoctors);

        void onTokenError();

        void onError();

        void onEmptyList();
    }

    /**
     * There are only two outcomes, because getPrestadoresGoctors has no token-error or empty-list
     * branch.
     */
    public interface OnPrestadoresEventListener {
        void onSuccess(List<PrestadorGoctors> lstPrestadores);


        void onError();
    }

    /**
     * onSuccess receives the token after it has already been saved to preferences.
     */
    public interface OnTokenEventListener {
        void onSuccess(String token);

        void onError();
    }

    /**
     * For getPacientesSime, onEmpty covers both an empty list and a false success flag. onError
     * covers a missing list and transport or HTTP errors.
     */
    public interface OnPacienteFinishedListener {
        void onSuccess(List<PacienteSime> pacientesSime);

        void onError();

        void onEmpty();
    }

    /**
     * onSuccess from cotizarPlanSalud requires a true success flag in a 2xx reply.
     */
    public interface OnCotizarSaludFinishedListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * onSuccess from cotizarPlanVehiculo requires a true success flag in a 2xx reply.
     */
    public interface OnCotizarVehiculoFinishedListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * onCallFinBusqueda follows only 2xx replies. It never follows an onError raised by a non-2xx
     * reply or a transport failure.
     */
    public interface OnPlanesVehiculosFinishListener {
        void onDibujar();

        void onError();

        void onCallFinBusqueda();
    }

    /**
     * onNoHayPlaca covers well-formed replies without a usable vehicle, and onFailure covers
     * errors.
     */
    public interface OnConsultarPlacaFinishedListener {
        void onSuccess(PlanVehiculo planVehiculo);

        void onFailure();

        void onNoHayPlaca();
    }

    /**
     * onSuccess means the reply parsed, whether or not the server's success flag was true. The
     * plan is stored locally only in the true case.
     */
    public interface OnGuardarPlacaFinishedListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * onConsumirDependientes follows every completed reply, good or bad. onFailure follows only a
     * transport failure that was not a cancellation.
     */
    public interface OnDependientesFinishedListener {
        void onConsumirDependientes(String cedula, List<PlanSalud> planes);

        void onFailure();
    }

    /**
     * For one reply, onIrACotizar can fire several times and still be followed by
     * onConsumirDependientes. onFailure covers HTTP, body and parse errors.
     */
    public interface OnPlanSaludFinishedListener {
        void onConsumirDependientes(String cedula, List<PlanSalud> lstPlanesSalud);

        void onFailure();

        void onIrACotizar();
    }

    /**
     * onSuccess comes after the provinces have been saved locally. Empty or refused lists give
     * onFailure.
     */
    public interface OnProvinciasFinishedListener {

        void onSuccess();

        void onFailure();
    }

    /**
     * onSuccess may receive a null message if the reply body has none.
     */
    public interface OnSendCommentsEndListener {

        void onSuccess(String mensajeRspta);

        void onFailure();
    }

    /**
     * Takes a raw Call so that every field type fits. Null and already-cancelled calls are left
     * alone. A call cancelled before its reply is reported by Retrofit to onFailure, where each
     * callback in this class returns early when isCanceled is true.
     */
    public static void cancelCall(Call call) {
        if (call != null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
    }
}
