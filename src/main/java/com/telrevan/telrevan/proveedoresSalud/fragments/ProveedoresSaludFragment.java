/*
 * Drives a health-provider search screen: it loads provinces (only when the local city table is
 * empty), then health plans and the dependents for each entry of rucEmpresas, then categories,
 * caching each in the local database before it builds four horizontal snapping pickers. Control
 * passes through chained asynchronous callbacks: consumirProvincias, consumirPlanesDeSaludNoJson,
 * consumirDependientes (once per company, advanced by indiceRuc), consumirCategorias, then the
 * setupRecycler methods. Each picker copies its centred item into a shared "current" field, and a
 * province change rebuilds the city picker. Any failure ends in a popup whose retry restarts from
 * provinces or from plans, depending on hayCiudades.
 */
package com.telrevan.telrevan.proveedoresSalud.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.ciudades.entities.Ciudad;
import com.telrevan.telrevan.ciudades.entities.Provincia;
import com.telrevan.telrevan.ciudades.interfacesRetrofit.IProvincias;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.planesSalud.entities.PlanSalud;
import com.telrevan.telrevan.proveedoresSalud.adapters.CategoriaAdapter;
import com.telrevan.telrevan.proveedoresSalud.adapters.CiudadAdapter;
import com.telrevan.telrevan.proveedoresSalud.adapters.PlanAdapter;
import com.telrevan.telrevan.proveedoresSalud.adapters.ProvinciaAdapter;
import com.telrevan.telrevan.proveedoresSalud.entities.Categoria;
import com.telrevan.telrevan.proveedoresSalud.interfacesRetrofit.IProveedoresSalud;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.JsonParseUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProveedoresSaludFragment extends Fragment {

    private static final String TAG = "ProvSaludFragment";

    /**
     * May stay null; every call through it is guarded by a null check, so events are silently
     * dropped when no listener is set.
     */
    private OnProveedoresSaludListener onProveedoresSaludListener;

    // views
    private ProgressBar prgCoberturas;
    /**
     * Each recycler is paired with its own LinearSnapHelper from the next line; the scroll
     * listeners later ask that helper which view sits at the snap position.
     */
    private RecyclerView rclrProvincias, rclrCiudades, rclrPlan, rclrCategorias;
    private SnapHelper snapProvincias, snapCiudades, snapPlacas, snapCategorias;
    private CardView crdVerProveedores;
    /**
     * Kept as a field because setupRecyclerCiudades replaces it on every province change, and the
     * city scroll listener reads it from here.
     */
    private LinearLayoutManager llc;
    private ScrollView scrlContainerProv;
    /**
     * Left and right arrow layouts, one pair per picker; each pair is handed to Utils together
     * with that picker's list.
     */
    private RelativeLayout lytRightPlan, lytLeftPlan, lytRightProvincias, lytLeftProvincias, lytRightCiudad, lytLeftCiudad;
    private RelativeLayout lytRightCategorias, lytLeftCategorias;


    //mis datos
    private String provinciaActual = "", ciudadActual = "", planActual = "", nombreCiudadActual, nombreProvinciaActual,
            codigoAseguradoraActual;
    /**
     * Stays 0 until a category snaps; it is passed unchanged to onVerProveedoresClicked.
     */
    private int categoriaActual = 0;
    /**
     * Last item marked selected in each picker, kept so its selected flag can be cleared when a
     * different item is snapped.
     */
    private PlanSalud planSaludAnterior;
    private Categoria categoriaSaludAnterior;
    private Provincia provinciaObjetoAnterior;
    private Ciudad ciudadObjectoAnterior;
    /**
     * Width of one picker cell in pixels, shared by all four adapters and
     * Utils.setScrollRecyclersProviders; computed in onActivityCreated.
     */
    private int anchoCelda;
    /**
     * Last codes actually applied; each listener compares the snapped code with these, so flags
     * and the adapter change only when the value differs. They start as "", so the first non-null
     * code always counts as a change.
     */
    private String planAnterior = "", ciudadAnterior = "", provinciaAnterior = "";
    private int categoriaAnterior = 0;
    private List<Ciudad> ciudades;
    private List<PlanSalud> planes;
    /**
     * hayCiudades decides where a retry restarts, irACotizar decides where the popup's OK button
     * leads, and sePuedeDibujarLayout gates building the pickers after categories are parsed.
     */
    private boolean sePuedeDibujarLayout = false, hayCiudades = false, irACotizar = false;
    /**
     * Both calls are kept so onDetach can cancel them.
     */
    private Call<ResponseBody> callCategorias;
    private Call<IProvincias.RProvincias> callProvincias;
    /**
     * Handed to NetworkUtils.consumirPlanesDeSaludNoJson; consumirDependientes then walks it one
     * entry at a time, using indiceRuc as the position.
     */
    private List<String> rucEmpresas;
    private int indiceRuc = 0;
    /**
     * Performance trace started in onActivityCreated and stopped in onDetach.
     */
    private Trace myTrace;

    public ProveedoresSaludFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_proveedores_salud, container, false);
    }

    /**
     * Binds the views and attaches each snap helper to its recycler. The picker area stays hidden
     * and the button disabled until consumirCategorias has data to show.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rclrPlan = view.findViewById(R.id.rclr_plan);
        rclrProvincias = view.findViewById(R.id.rclr_provincia);
        rclrCiudades = view.findViewById(R.id.rclr_ciudad);
        rclrCategorias = view.findViewById(R.id.rclr_categorias);

        snapPlacas = new LinearSnapHelper();
        snapProvincias = new LinearSnapHelper();
        snapCiudades = new LinearSnapHelper();
        snapCategorias = new LinearSnapHelper();

        snapPlacas.attachToRecyclerView(rclrPlan);
        snapProvincias.attachToRecyclerView(rclrProvincias);
        snapCiudades.attachToRecyclerView(rclrCiudades);
        snapCategorias.attachToRecyclerView(rclrCategorias);

        crdVerProveedores = view.findViewById(R.id.crd_ver_proveedores);
        prgCoberturas = view.findViewById(R.id.prg_proveedores);

        scrlContainerProv = view.findViewById(R.id.scrl_container_prov);
        scrlContainerProv.setVisibility(View.GONE);
        crdVerProveedores.setEnabled(false);

        lytRightPlan = view.findViewById(R.id.lyt_right_plan);
        lytLeftPlan = view.findViewById(R.id.lyt_left_plan);
        lytRightProvincias = view.findViewById(R.id.lyt_right_provincia);
        lytLeftProvincias = view.findViewById(R.id.lyt_left_provincia);
        lytRightCiudad = view.findViewById(R.id.lyt_right_ciudad);
        lytLeftCiudad = view.findViewById(R.id.lyt_left_ciudad);
        lytLeftCategorias = view.findViewById(R.id.lyt_left_categorias);
        lytRightCategorias = view.findViewById(R.id.lyt_right_categorias);

        // Left arrows start hidden because each picker opens on its first real item, so there is
        // nothing to scroll back to.
        lytLeftPlan.setVisibility(View.GONE);
        lytLeftProvincias.setVisibility(View.GONE);
        lytLeftCiudad.setVisibility(View.GONE);
        lytLeftCategorias.setVisibility(View.GONE);

    }

    /**
     * Starts the trace, sizes the cells, wires the button, and then starts the load chain at
     * provinces or at plans.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception from Firebase is only printed and the screen continues; myTrace then stays
        // null, which onDetach tolerates through its own catch.
        try {
            myTrace = FirebasePerformance.getInstance().newTrace("ProvSaludFragment");
            myTrace.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Without an activity, the width cannot be measured and nothing is loaded.
        if (getActivity() == null) {
            return;
        }

        // Cell width is 40% of the screen width minus both side margins; for example, a 1080 px
        // screen with 40 px margins gives round((1080 - 80) * 0.4) = 400 px.
        anchoCelda = Math.round((Utils.getScreenWidth(getActivity().getWindowManager()) -
                getResources().getDimension(R.dimen.app_margin_lr) * 2) * 0.4f);

        // Sends the current province, city, insurer and category as set by the scroll listeners.
        // Before a plan snaps, codigoAseguradoraActual is still null.
        crdVerProveedores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onProveedoresSaludListener != null) {
                    onProveedoresSaludListener.onVerProveedoresClicked(ciudadActual, provinciaActual, codigoAseguradoraActual, categoriaActual);
                }
            }
        });

        // Provinces are fetched only when the cached city table is empty; otherwise hayCiudades is
        // set so a retry skips straight to plans.
        if (DatabaseUtils.isCiudadesProvSaludTableEmpty()) {
            consumirProvincias();
        } else {
            hayCiudades = true;
            consumirPlanesDeSaludNoJson();
        }
    }

    /**
     * Reports this screen to Analytics whenever it resumes; any failure is only printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            try {
                FirebaseAnalytics.getInstance(getActivity())
                        .setCurrentScreen(getActivity(), "ProvSaludFragment",
                                ProveedoresSaludFragment.this.getClass().getSimpleName());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


    /**
     * Fetches the provinces, caches them, and moves on to plans; every failure path logs its own
     * message and then shows the connection error popup.
     */
    private void consumirProvincias() {
        prgCoberturas.setVisibility(View.VISIBLE);

        IProvincias iProv = TelrevanApplication.getApplication().getRestAdapter().create(IProvincias.class);
        callProvincias = iProv.getProvinciasProveedoresSalud();
        callProvincias.enqueue(new Callback<IProvincias.RProvincias>() {
            @Override
            public void onResponse(@NonNull Call<IProvincias.RProvincias> call, @NonNull Response<IProvincias.RProvincias> response) {
                if (response.isSuccessful()) {
                    IProvincias.RProvincias rProv = response.body();
                    if (rProv != null) {
                        if (rProv.isSuccess()) {
                            List<Provincia> prov = rProv.getData();
                            if (prov != null) {
                                if (!prov.isEmpty()) {

                                    // The cache is written before hayCiudades is set and the plans
                                    // are requested, so a later retry goes straight to plans.
                                    DatabaseUtils.guardarProvinciasProvSaludEnBase(prov);
                                    hayCiudades = true;
                                    consumirPlanesDeSaludNoJson();
                                } else {
                                    Log.e(TAG, "prov are empty");
                                    //mostrar mensaje
                                    mostrarMensajeDeError();
                                }
                            } else {
                                Log.e(TAG, "prov are null");
                                mostrarMensajeDeError();
                            }
                        } else {
                            Log.e(TAG, "rProv not success");
                            mostrarMensajeDeError();
                        }
                    } else {
                        Log.e(TAG, "rProv is null");
                        mostrarMensajeDeError();
                    }
                } else {
                    Log.e(TAG, "response prov not successful");
                    mostrarMensajeDeError();
                }
            }

            @Override
            public void onFailure(Call<IProvincias.RProvincias> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "onfailure provincias");

                // Calls cancelled by onDetach end here; returning before the popup means a
                // detached fragment shows no error.
                if (call.isCanceled()) {
                    return;
                }
                mostrarMensajeDeError();
            }
        });
    }

    /**
     * Uses a separate REST adapter and reads the raw body, parsing it with org.json so that "data"
     * may be either an array or a single object. On success it shows the picker area and builds
     * the plan, province and category pickers.
     */
    private void consumirCategorias() {
        IProveedoresSalud iPlanSalud = TelrevanApplication.getApplication().getRestAdapterRsCat().create(IProveedoresSalud.class);

        callCategorias = iPlanSalud.getCategorias();
        callCategorias.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            // Reads the whole body into a string; an IOException from this read is
                            // caught below and shows the error popup.
                            String sJson = responseBody.string();
                            JSONObject jsonObjectCat = new JSONObject(sJson);
                            // getBoolean throws JSONException when "success" is missing or not a
                            // boolean, which lands in the catch below and shows the error popup.
                            if (jsonObjectCat.getBoolean("success")) {
                                if (jsonObjectCat.has("data")) {
                                    Object objectCat = jsonObjectCat.get("data");
                                    if (objectCat instanceof JSONArray) {
                                        JSONArray jsonArrayCat = (JSONArray) objectCat;

                                        // Cached categories are cleared only when the new array is
                                        // non-empty, so an empty array keeps the old cache. A
                                        // SQLException from the clear is only printed, and parsing
                                        // continues.
                                        if (jsonArrayCat.length() > 0) {
                                            try {
                                                TelrevanApplication.getApplication().CleanCategorias();
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                            for (int k = 0; k < jsonArrayCat.length(); k++) {
                                                //parsear y guardar en base
                                                JSONObject jCat = jsonArrayCat.getJSONObject(k);
                                                JsonParseUtils.categoriaFromJsonObject(jCat);
                                            }
                                            sePuedeDibujarLayout = true;
                                        } else {
                                            Log.e(TAG, "jsonArrayCat es empty");
                                            mostrarMensajeDeError();
                                        }
                                    } else if (objectCat instanceof JSONObject) {
                                        try {
                                            TelrevanApplication.getApplication().CleanCategorias();
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        JSONObject jCat = (JSONObject) objectCat;
                                        JsonParseUtils.categoriaFromJsonObject(jCat);
                                        sePuedeDibujarLayout = true;
                                    } else {
                                        Log.e(TAG, "data cat no es array ni objeto");
                                        mostrarMensajeDeError();
                                    }

                                    // If "data" is neither an array nor an object, this stays
                                    // false from a first load. No list is built and the error
                                    // message is shown.
                                    if (sePuedeDibujarLayout) {
                                        // The response can arrive after the fragment has been
                                        // detached; returning here skips all view work.
                                        if (getActivity() == null) {
                                            return;
                                        }

                                        prgCoberturas.setVisibility(View.GONE);
                                        scrlContainerProv.setVisibility(View.VISIBLE);
                                        crdVerProveedores.setEnabled(true);
                                        // Plans, provinces and categories are built here; the city
                                        // picker is built later, from the province listener, once
                                        // a province is snapped.
                                        setupRecyclerPlanes();
                                        setupRecyclerProvincias();
                                        setupRecyclerCategorias();
                                    }
                                } else {
                                    Log.e(TAG, "data cat es null");
                                    //mostrar mensaje
                                    mostrarMensajeDeError();
                                }
                            } else {
                                Log.e(TAG, "jsonObjectCat not success");
                                //mostrar mensaje
                                mostrarMensajeDeError();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "sJsonCat iocatch");
                            mostrarMensajeDeError();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Log.e(TAG, "sJsonCat jscatch");
                            mostrarMensajeDeError();
                        }
                    } else {
                        Log.e(TAG, "responseBoyCat es null");
                        mostrarMensajeDeError();
                    }
                } else {
                    Log.e(TAG, "repsonsecat not successful");
                    mostrarMensajeDeError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();

                if (call.isCanceled()) {
                    return;
                }
                mostrarMensajeDeError();
            }
        });
    }

    /**
     * Restarts the plan load from scratch on every call, including retries: indiceRuc is reset to
     * 0 and a fresh rucEmpresas list is handed to NetworkUtils. The three callbacks map to the
     * no-data popup, the error popup, and the walk over dependents.
     */
    private void consumirPlanesDeSaludNoJson() {
        if (getActivity() == null) {
            return;
        }
        indiceRuc = 0;
        prgCoberturas.setVisibility(View.VISIBLE);
        rucEmpresas = new ArrayList<>();

        NetworkUtils.consumirPlanesDeSaludNoJson(getActivity(), rucEmpresas, new NetworkUtils.OnPlanSaludFinishedListener() {
            @Override
            public void onIrACotizar() {
                // Set before the popup so that its OK button calls onCotizarSalud instead of going
                // back.
                irACotizar = true;
                mostrarMensajeNoHayDatos();
            }

            @Override
            public void onFailure() {
                mostrarMensajeDeError();
            }

            @Override
            public void onConsumirDependientes(String cedula, List<PlanSalud> listaPlanes) {
                consumirDependientes(cedula, listaPlanes);
            }
        });
    }

    /**
     * Walks rucEmpresas recursively through the callback of consumirDependientesNoJson. With two
     * entries: index 0 fetches the first, its callback raises the index to 1 and fetches the
     * second, then 2 reaches the else branch. An empty list goes straight to the else branch.
     */
    private void consumirDependientes(String cedula, List<PlanSalud> listaPlanes) {
        if (indiceRuc < rucEmpresas.size()) {
            String rucEmpresa = rucEmpresas.get(indiceRuc);
            consumirDependientesNoJson(cedula, rucEmpresa, listaPlanes);
        } else {
            for (PlanSalud p : listaPlanes) {
                // Each plan's dependent count is read from the database by its plan code before
                // the plans are saved.
                List<?> dependientes = DatabaseUtils.getDependientesIncluidosEnPlan(p.getCodigoPlan());

                p.setDependientes(dependientes.size());

                Log.e(TAG, "plan: " + p.getCodigoPlan() + ", " + dependientes.size());
            }
            DatabaseUtils.savePlanesSalud(listaPlanes);

            // The check reads the saved plans back from the database rather than listaPlanes, so
            // an empty result there leads to the no-data popup and the quote option.
            if (DatabaseUtils.getPlanesSaludFromDatabase().isEmpty()) {
                irACotizar = true;
                mostrarMensajeNoHayDatos();
            } else {
                //consumir categorias
                consumirCategorias();
            }
        }
    }

    /**
     * Fetches the dependents for one company. On success, the callback advances indiceRuc and
     * re-enters consumirDependientes; a failure stops the chain with the error popup, and a retry
     * starts again through consumirPlanesDeSaludNoJson.
     */
    private void consumirDependientesNoJson(String cedula, String rucEmpresa, List<PlanSalud> listaPlanes) {
        Log.e(TAG, "Cedula: " + cedula + "; rucempresa: " + rucEmpresa);
        NetworkUtils.consumirDependientesNoJson(cedula, rucEmpresa, listaPlanes, new NetworkUtils.OnDependientesFinishedListener() {
            @Override
            public void onFailure() {
                mostrarMensajeDeError();
            }

            @Override
            public void onConsumirDependientes(String cedula, List<PlanSalud> listaPlanes) {
                indiceRuc++;
                consumirDependientes(cedula, listaPlanes);
            }
        });

    }


    /**
     * Builds the plan picker from the plans stored in the database, then snaps it to the first
     * real plan.
     */
    private void setupRecyclerPlanes() {
        if (getActivity() == null) {
            return;
        }
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        planes = DatabaseUtils.getPlanesSaludFromDatabase();
        // A blank PlanSalud is added at each end, so the real plans sit at indexes 1..n; for
        // example, 3 plans give a list of 5 with the real ones at 1 to 3. initialScrollRecycler
        // targets index 1.
        planes.add(0, new PlanSalud());
        planes.add(new PlanSalud());

        Utils.initialSetupArrows(planes, lytLeftPlan, lytRightPlan);
        Utils.setScrollRecyclersProviders(rclrPlan, lytLeftPlan, lytRightPlan, anchoCelda);

        final PlanAdapter placasAdapter = new PlanAdapter(planes, anchoCelda);
        // Acts only once scrolling stops; the snapped view's adapter position indexes the padded
        // list.
        rclrPlan.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = snapPlacas.findSnapView(llm);
                    if (centerView == null) {
                        return;
                    }

                    int pos = llm.getPosition(centerView);
                    Utils.setupArrows(planes, lytLeftPlan, lytRightPlan, pos);

                    final PlanSalud placa = planes.get(pos);
                    planActual = placa.getCodigoPlan();
                    codigoAseguradoraActual = placa.getCodigoAseguradora();
                    // planActual and codigoAseguradoraActual are overwritten before this check; a
                    // null plan code only skips the selection-flag update.
                    if (planActual != null) {
                        if (!planActual.equals(planAnterior)) {
                            Log.e(TAG, "plan actual: " + planActual);
                            planAnterior = planActual;
                            placa.setSelected(true);
                            if (planSaludAnterior != null) {
                                planSaludAnterior.setSelected(false);
                            }

                            // The whole adapter is refreshed so that both the newly selected cell
                            // and the previously selected cell are redrawn.
                            placasAdapter.notifyDataSetChanged();
                            planSaludAnterior = placa;
                        }
                    }

                }
            }
        });

        rclrPlan.setLayoutManager(llm);
        rclrPlan.setAdapter(placasAdapter);
        // Called after the layout manager and adapter are set, so the posted runnable runs after
        // the first layout.
        initialScrollRecycler(rclrPlan, llm, snapPlacas);
    }

    /**
     * Builds the category picker from the database, using the same padding, arrows and snapping
     * pattern as the plan picker.
     */
    private void setupRecyclerCategorias() {
        if (getActivity() == null) {
            return;
        }
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        final List<Categoria> categorias = DatabaseUtils.getCategoriasFromDatabase();
        categorias.add(0, new Categoria());
        categorias.add(new Categoria());

        Utils.initialSetupArrows(categorias, lytLeftCategorias, lytRightCategorias);
        Utils.setScrollRecyclersProviders(rclrCategorias, lytLeftCategorias, lytRightCategorias, anchoCelda);

        final CategoriaAdapter categoriasAdapter = new CategoriaAdapter(categorias, anchoCelda);
        rclrCategorias.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = snapCategorias.findSnapView(llm);
                    if (centerView == null) {
                        return;
                    }

                    int pos = llm.getPosition(centerView);
                    Utils.setupArrows(categorias, lytLeftCategorias, lytRightCategorias, pos);

                    final Categoria categoria = categorias.get(pos);
                    // Every snap copies the id without a null check, so a padding Categoria's id
                    // also becomes categoriaActual.
                    categoriaActual = categoria.getId();
                    // categoriaAnterior starts at 0, so a first snapped category whose id is 0 is
                    // not marked selected.
                    if (categoriaActual != categoriaAnterior) {
                        Log.e(TAG, "cat actual: " + categoriaActual);
                        categoriaAnterior = categoriaActual;

                        categoria.setSelected(true);
                        if (categoriaSaludAnterior != null) {
                            categoriaSaludAnterior.setSelected(false);
                        }

                        categoriasAdapter.notifyDataSetChanged();
                        categoriaSaludAnterior = categoria;
                    }
                }
            }
        });

        rclrCategorias.setLayoutManager(llm);
        rclrCategorias.setAdapter(categoriasAdapter);
        initialScrollRecycler(rclrCategorias, llm, snapCategorias);
    }


    /**
     * Builds the province picker; a null list from the database returns early and leaves both the
     * province picker and the city picker empty.
     */
    private void setupRecyclerProvincias() {
        if (getActivity() == null) {
            return;
        }
        List<Provincia> provinciaList = DatabaseUtils.getTodasProvinciasProvSalud();
        if (provinciaList == null) {
            return;
        }
        // Entries are filtered through Utils.filterProvWithNull and sorted by Provincia's natural
        // order, then padded at both ends with a Provincia whose code is "-1" and whose name is
        // empty.
        final List<Provincia> provincias = Utils.filterProvWithNull(provinciaList);
        Collections.sort(provincias);
        provincias.add(0, new Provincia("-1", ""));
        provincias.add(new Provincia("-1", ""));

        Utils.initialSetupArrows(provincias, lytLeftProvincias, lytRightProvincias);
        Utils.setScrollRecyclersProviders(rclrProvincias, lytLeftProvincias, lytRightProvincias, anchoCelda);

        LinearLayoutManager llp = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        final ProvinciaAdapter provinciasAdapter = new ProvinciaAdapter(provincias, anchoCelda);
        rclrProvincias.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = snapProvincias.findSnapView(llp);
                    if (centerView == null) {
                        return;
                    }

                    int pos = llp.getPosition(centerView);
                    Utils.setupArrows(provincias, lytLeftProvincias, lytRightProvincias, pos);

                    final Provincia p = provincias.get(pos);
                    provinciaActual = p.getCodigoProv();
                    nombreProvinciaActual = p.getNombreProv();
                    if (provinciaActual != null) {
                        // A changed province reloads its cities from the database, pre-selects the
                        // first real city, and rebuilds the city picker.
                        if (!provinciaActual.equals(provinciaAnterior)) {
                            Log.e(TAG, "provincia actual: " + provinciaActual + " ," + nombreProvinciaActual);
                            provinciaAnterior = provinciaActual;
                            p.setSelected(true);
                            if (provinciaObjetoAnterior != null) {
                                provinciaObjetoAnterior.setSelected(false);
                            }

                            provinciasAdapter.notifyDataSetChanged();
                            provinciaObjetoAnterior = p;

                            List<Ciudad> ciudadList = DatabaseUtils.getCiudadesProvSaludPorProvincia(p.getCodigoProv());
                            ciudades = Utils.filterCiudadWithNull(ciudadList);
                            // If the filtered list is null, the city picker is not rebuilt and
                            // ciudadActual keeps its previous value.
                            if (ciudades != null) {
                                Collections.sort(ciudades);
                                ciudades.add(0, new Ciudad());
                                ciudades.add(new Ciudad());
                                // Index 1 is the first city after sorting and padding; for
                                // example, cities [A, B, C] become [pad, A, B, C, pad], so
                                // ciudadActual takes A's code.
                                ciudadActual = ciudades.get(1).getCodigoCiu();
                                Log.e(TAG, "ciudad p actual: " + ciudadActual);
                                setupRecyclerCiudades();
                            }
                        }
                    }
                }
            }
        });

        rclrProvincias.setLayoutManager(llp);
        rclrProvincias.setAdapter(provinciasAdapter);
        initialScrollRecycler(rclrProvincias, llp, snapProvincias);
    }

    /**
     * Rebuilds the city picker from the ciudades field, which the province listener has just
     * filled; each call creates a new layout manager and adapter.
     */
    private void setupRecyclerCiudades() {
        Utils.initialSetupArrows(ciudades, lytLeftCiudad, lytRightCiudad);
        Utils.setScrollRecyclersProviders(rclrCiudades, lytLeftCiudad, lytRightCiudad, anchoCelda);

        llc = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        final CiudadAdapter ciudadesAdapter = new CiudadAdapter(ciudades, anchoCelda);

        rclrCiudades.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = snapCiudades.findSnapView(llc);
                    if (centerView == null) {
                        return;
                    }

                    int pos = llc.getPosition(centerView);
                    Utils.setupArrows(ciudades, lytLeftCiudad, lytRightCiudad, pos);

                    // The snapped position indexes ciudades, which includes the padding entries
                    // added by the province listener.
                    final Ciudad c = ciudades.get(pos);
                    ciudadActual = c.getCodigoCiu();
                    nombreCiudadActual = c.getNombreCiu();
                    if (ciudadActual != null) {
                        if (!ciudadActual.equals(ciudadAnterior)) {
                            Log.e(TAG, "ciudad actual: " + ciudadActual + ", " + nombreCiudadActual);
                            ciudadAnterior = ciudadActual;
                            c.setSelected(true);

                            if (ciudadObjectoAnterior != null) {
                                ciudadObjectoAnterior.setSelected(false);
                            }

                            ciudadesAdapter.notifyDataSetChanged();
                            ciudadObjectoAnterior = c;
                        }
                    }

                }
            }
        });

        rclrCiudades.setLayoutManager(llc);
        rclrCiudades.setAdapter(ciudadesAdapter);
        initialScrollRecycler(rclrCiudades, llc, snapCiudades);
    }

    /**
     * Posted so it runs after layout, when findViewByPosition(1) can return the first real item.
     * calculateDistanceToFinalSnap gives the x and y offsets to centre that view; smoothScrollBy
     * then ends in the idle state, which lets the picker's listener record the initial selection.
     * A zero distance causes no scroll, so no selection is recorded until the user scrolls.
     */
    private void initialScrollRecycler(final RecyclerView r, final LinearLayoutManager llm, final SnapHelper snapHelper) {
        r.post(new Runnable() {
            @Override
            public void run() {

                final View targetView = llm.findViewByPosition(1);
                if (targetView == null) {
                    Log.e(TAG, "Cant find target View for initial Snap");
                } else {
                    final int[] distanceWeNeedToScroll = snapHelper.calculateDistanceToFinalSnap(llm, targetView);
                    if (distanceWeNeedToScroll[0] != 0 || distanceWeNeedToScroll[1] != 0) {
                        r.smoothScrollBy(distanceWeNeedToScroll[0], distanceWeNeedToScroll[1]);
                    }
                }
            }
        });
    }


    /**
     * Shown with a second button (tieneSiguiente true), used when no plans exist.
     */
    private void mostrarMensajeNoHayDatos() {
        mostrarMensaje("Datos no encontrados", true);
    }

    /**
     * Shown without a second button after any failed request or parse.
     */
    private void mostrarMensajeDeError() {

        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION, false);
    }

    /**
     * Hides the spinner and shows the popup; it does nothing if the activity is gone.
     */
    private void mostrarMensaje(String message, boolean tieneSiguiente) {
        if (getActivity() == null) {
            return;
        }
        prgCoberturas.setVisibility(View.GONE);

        InfoMessageUtils.showPopupError(getActivity(), InfoMessageUtils.ATENCION, message,
                tieneSiguiente, new InfoMessageUtils.OnMessageButtonClickedListener() {
                    @Override
                    public void onCancel() {
                        // Cancel always asks the listener to go back.
                        if (onProveedoresSaludListener != null) {
                            onProveedoresSaludListener.onDarBack();
                        }
                    }

                    @Override
                    public void onOk() {
                        // OK opens the health quote when no plans were found, and otherwise goes
                        // back.
                        if (irACotizar) {
                            if (onProveedoresSaludListener != null) {
                                onProveedoresSaludListener.onCotizarSalud("proveedores");
                            }
                        } else {
                            if (onProveedoresSaludListener != null) {
                                onProveedoresSaludListener.onDarBack();
                            }
                        }
                    }

                    @Override
                    public void onReintentar() {
                        // Retry restarts at plans once provinces are cached or were already
                        // present, and otherwise at provinces.
                        if (hayCiudades) {
                            consumirPlanesDeSaludNoJson();
                        } else {
                            consumirProvincias();
                        }
                    }
                });
    }

    /**
     * Cancels both stored calls and any plan or dependents request still running in NetworkUtils
     * before detaching; the cancelled calls' onFailure handlers return without showing a popup.
     */
    @Override
    public void onDetach() {
        NetworkUtils.cancelCall(callCategorias);
        NetworkUtils.cancelCall(callProvincias);
        NetworkUtils.cancelConsumirPlanesSalud();
        NetworkUtils.cancelConsumirDependientes();
        super.onDetach();
        try {
            // myTrace is null when starting the trace failed; the resulting exception is caught
            // and only printed.
            myTrace.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Should be set before the user can act; until then, button presses and popup choices reach no
     * one.
     */
    public void setOnProveedoresSaludListener(OnProveedoresSaludListener onProveedoresSaludListener) {
        this.onProveedoresSaludListener = onProveedoresSaludListener;
    }

    /**
     * Receives the fragment's outcomes: the chosen city, province, insurer code and category id, a
     * request to go back, or a request to open a health quote with a destination tag.
     */
    public interface OnProveedoresSaludListener {
        void onVerProveedoresClicked(String ciudad, String provincia, String codigoAseguradora, int categoria);

        void onDarBack();

        void onCotizarSalud(String destino);
    }
}
