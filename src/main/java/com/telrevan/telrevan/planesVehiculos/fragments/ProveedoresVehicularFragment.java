/*
 * Shows the user's vehicle plans, a province and a city in three horizontally snapping carousels,
 * and hands the selected codes to a host listener when "ver proveedores" is tapped. On activity
 * creation it either downloads provinces with Retrofit and stores them locally, or, when the local
 * city table already has rows, goes straight to loading plans for the cédula kept in preferences.
 * Drawing then reads plans and provinces back from the local database. Snapping to a province
 * rebuilds the city carousel. A plate lookup adds another vehicle and reloads the plans, and error
 * popups retry whichever load stage hayCiudades says is pending.
 */
package com.telrevan.telrevan.planesVehiculos.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.PlanVehiculoAdapter;
import com.telrevan.telrevan.PopupActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.ciudades.entities.Ciudad;
import com.telrevan.telrevan.ciudades.entities.Provincia;
import com.telrevan.telrevan.ciudades.interfacesRetrofit.IProvincias;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.planesVehiculos.entities.PlanVehiculo;
import com.telrevan.telrevan.proveedoresSalud.adapters.CiudadAdapter;
import com.telrevan.telrevan.proveedoresSalud.adapters.ProvinciaAdapter;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProveedoresVehicularFragment extends Fragment {

    // region references
    private static final String TAG = "ProveedoresVehicular";

    /**
     * Request code for the quote popup. onActivityResult only handles results that carry this
     * code.
     */
    private static final int POPUP_REQUEST = 2235;

    /**
     * Started in onActivityCreated and stopped in onDetach. It stays null if creating the trace
     * throws, so the stop is wrapped in a try.
     */
    private Trace myTrace;

    private TextInputLayout wrapperPlaca;
    private TextInputEditText etxtPlaca;
    private CardView crdConsultarPlaca, crdVerProveedores;
    private TextView txtHeaderProveedores;
    private CardView crdRecyclersProveedores;
    private CardView lytCotizaVehiculo;
    private ImageView imgBackground;
    private View vGapPlaca;
    private ProgressBar prgCoberturas;
    private ProgressBar prgDescarga;
    private ScrollView scrlContainerProv;

    private RecyclerView rclrPlca, rclrProvincias, rclrCiudades;
    private SnapHelper snapPlacas, snapProvincias, snapCiudades;
    private LinearLayoutManager llc;
    private RecyclerView.OnScrollListener scrollListenerCiudadesActual;
    /**
     * Arrow overlays for each carousel. The left ones start hidden because each carousel opens on
     * its first real item.
     */
    private RelativeLayout lytRightPlan, lytLeftPlan, lytRightProvincias, lytLeftProvincias, lytRightCiudad, lytLeftCiudad;

    /**
     * The item objects last marked selected. The next snap clears their flag, so at most one item
     * per carousel is selected at a time.
     */
    private Ciudad ciudadObjetoAnterior;
    private Provincia provinciaObjetoAnterior;
    private PlanVehiculo planVehiculoAnterior;

    /**
     * Kept in a field so onDetach can cancel the request if it is still in flight.
     */
    private Call<IProvincias.RProvincias> callProvincias;

    /**
     * Set to the plan returned by a successful plate save.
     */
    private PlanVehiculo planVehiculoPorPlaca;

    private OnProveedoresVehicularListener onProveedoresVehicularListener;
    // endregion

    private int anchoCelda;

    /**
     * Codes start as "" so the equals checks in the scroll listeners work on the first snap. The
     * names and codigoAseguradoraActual start null and stay null until a snap sets them.
     */
    private String  provinciaActual = "",
                    ciudadActual = "",
                    planActual = "",
                    planAnterior = "",
                    provinciaAnterior = "",
                    ciudadAnterior = "",
                    nombreCiudadActual,
                    nombreProvinciaActual,
                    codigoAseguradoraActual;

    /**
     * hayCiudades becomes true once provinces are known to be stored, and the retry button uses it
     * to choose a stage. esPrimerConsumoDePlacas picks which progress bar a plan load shows.
     */
    private boolean hayCiudades = false,
                    seHizoBusqueda = false,
                    esPrimerConsumoDePlacas = true;

    /**
     * Both lists are padded with an empty item at each end once they are built.
     */
    private List<Ciudad> ciudades;
    private List<PlanVehiculo> planes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional, and the flag defaults to false when none are given.
        Bundle bundle = getArguments();
        if (bundle != null) {
            seHizoBusqueda = bundle.getBoolean("seHizoBusqueda", false);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View vistaRaiz = inflater.inflate(R.layout.fragment_proveedores_vehicular, container, false);

        return vistaRaiz;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rclrPlca = view.findViewById(R.id.rclr_placa);
        rclrProvincias = view.findViewById(R.id.rclr_provincia);
        rclrCiudades = view.findViewById(R.id.rclr_ciudad);

        // A separate snap helper is needed for each list, because a SnapHelper attaches to a
        // single RecyclerView.
        snapPlacas = new LinearSnapHelper();
        snapProvincias = new LinearSnapHelper();
        snapCiudades = new LinearSnapHelper();

        snapPlacas.attachToRecyclerView(rclrPlca);
        snapProvincias.attachToRecyclerView(rclrProvincias);
        snapCiudades.attachToRecyclerView(rclrCiudades);

        crdConsultarPlaca = view.findViewById(R.id.crd_consulta_vehiculos);
        crdVerProveedores = view.findViewById(R.id.crd_ver_proveedores);
        prgCoberturas = view.findViewById(R.id.prg_proveedores);
        prgDescarga = view.findViewById(R.id.prg_descarga);
        vGapPlaca = view.findViewById(R.id.v_gap_placa);
        wrapperPlaca = view.findViewById(R.id.til_placa);
        etxtPlaca = view.findViewById(R.id.etxt_placa);
        txtHeaderProveedores = view.findViewById(R.id.txt_header_proveedores);
        crdRecyclersProveedores = view.findViewById(R.id.crd_recyclers_proveedores);
        scrlContainerProv = view.findViewById(R.id.scrl_container_prov);

        // Stays disabled, with the content hidden, until decidirDibujar finds stored plans. This
        // prevents sending an empty selection to the listener.
        crdVerProveedores.setEnabled(false);
        scrlContainerProv.setVisibility(View.GONE);

        lytRightPlan = view.findViewById(R.id.lyt_right_plan);
        lytLeftPlan = view.findViewById(R.id.lyt_left_plan);

        lytRightProvincias = view.findViewById(R.id.lyt_right_provincia);
        lytLeftProvincias = view.findViewById(R.id.lyt_left_provincia);

        lytRightCiudad = view.findViewById(R.id.lyt_right_ciudad);
        lytLeftCiudad = view.findViewById(R.id.lyt_left_ciudad);

        lytLeftPlan.setVisibility(View.GONE);
        lytLeftProvincias.setVisibility(View.GONE);
        lytLeftCiudad.setVisibility(View.GONE);

        lytCotizaVehiculo = view.findViewById(R.id.lyt_cotizador);
        imgBackground = view.findViewById(R.id.img_banner_no_cliente);

        CardView crdCotizaVehiculo = view.findViewById(R.id.crd_cotiza_vehiculos);

        crdCotizaVehiculo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Started from the fragment rather than the activity, so the result comes back to
                // this fragment's onActivityResult.
                Intent intent = new Intent(getActivity(), PopupActivity.class);
                intent.putExtra("opcion", "cotizaVehiculos");
                startActivityForResult(intent, POPUP_REQUEST);

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is ignored unless it is OK, carries this fragment's request code and has
        // data, because the quote step needs the returned extras.
        if (resultCode == Activity.RESULT_OK && requestCode == POPUP_REQUEST && data != null) {
            ProductoVehiculoFragment.cotizarVehiculo(this, prgDescarga, data);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A failure to start the trace is logged and does not stop the screen from setting up.
        try {
            myTrace = FirebasePerformance.getInstance().newTrace("ProveedoresVehicular");
            myTrace.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns before any listener is set or load is started if the fragment no longer has an
        // activity.
        if (getActivity() == null) return;

        // Each cell is 40% of the screen width minus both side margins. For example, a 1080 px
        // screen with 48 px margins gives (1080 − 96) × 0.4 = 393.6, which rounds to 394 px.
        anchoCelda = Math.round((Utils.getScreenWidth(getActivity().getWindowManager()) - getResources().getDimension(R.dimen.app_margin_lr) * 2) * 0.4f);

        wrapperPlaca.setHint("Placa");

        Utils.setGapBehavior(etxtPlaca, vGapPlaca);

        crdConsultarPlaca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block repeat taps while a lookup runs. It is enabled again by
                // mostrarPopupExitoso or by the OK button of a message popup.
                crdConsultarPlaca.setEnabled(false);
                Utils.ocultarTeclado(getActivity());

                // A new plate is only looked up while fewer than fifteen are stored. Otherwise a
                // cancelable notice is shown, and its OK button re-enables the search card.
                if (DatabaseUtils.hayMenosDeQuincePlacas()) {
                    consumirVehiculoPorPlaca(Utils.getEditTextText(etxtPlaca));
                } else {
                    mostrarMensaje("Solo puede guardar hasta 15 placas", true);
                }

            }
        });

        crdVerProveedores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onProveedoresVehicularListener != null) {
                    // Passes the codes from the last snaps. Nothing here reads or sends the
                    // province or city names.
                    onProveedoresVehicularListener.onVerProveedoresClicked(ciudadActual, provinciaActual, codigoAseguradoraActual, -1);
                }

            }
        });

        // Skips the province download when cities are already stored, and sets hayCiudades so a
        // retry goes straight to the plan load.
        if (DatabaseUtils.isCiudadesProvVehiculoTableEmpty()) {
            consumirProvincias();
        } else {
            hayCiudades = true;
            consumirPlanesVehiculosPorCedula();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            try {
                // Reports this screen to Analytics, and any exception is only logged.
                FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), "ProveedoresVehicular", this.getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //region Consumir procesar recyclers
    private void consumirProvincias() {
        // The coverage progress bar stays visible through the plan load that follows.
        // decidirDibujar or an error popup hides it.
        prgCoberturas.setVisibility(View.VISIBLE);

        IProvincias iProvincias = TelrevanApplication.getApplication().getRestAdapter().create(IProvincias.class);

        callProvincias = iProvincias.getProvinciasProveedoresVehiculo();

        callProvincias.enqueue(new Callback<IProvincias.RProvincias>() {
            @Override
            public void onResponse(Call<IProvincias.RProvincias> call, Response<IProvincias.RProvincias> response) {

                // Each failed check, whether HTTP status, null body, success flag, null list or
                // empty list, logs its own reason and shows the same non-cancelable connection
                // error.
                if (response.isSuccessful()) {
                    IProvincias.RProvincias rprovincias = response.body();

                    if (rprovincias != null) {
                        if (rprovincias.isSuccess()) {
                            List<Provincia> provincias = rprovincias.getData();

                            if (provincias != null) {
                                if (!provincias.isEmpty()) {
                                    // Provinces must be saved before the plan load, because
                                    // setupRecyclerProvincias later reads them from the database
                                    // and not from this response.
                                    DatabaseUtils.guardarProvinciasProvVehiculoEnBase(provincias);
                                    hayCiudades = true;
                                    consumirPlanesVehiculosPorCedula();
                                } else {
                                    Log.e(TAG, "prov are empty");
                                    mostrarMensajeDeError(false);
                                }
                            } else {
                                Log.e(TAG, "prov are null");
                                mostrarMensajeDeError(false);
                            }
                        } else {
                            Log.e(TAG, "rProv not success");
                            mostrarMensajeDeError(false);
                        }
                    } else {
                        Log.e(TAG, "rProv is null");
                        mostrarMensajeDeError(false);
                    }

                } else {
                    Log.e(TAG, "response prov not successful");
                    mostrarMensajeDeError(false);
                }

            }

            @Override
            public void onFailure(Call<IProvincias.RProvincias> call, Throwable t) {
                t.printStackTrace();
                // A call cancelled in onDetach ends here, and returning early keeps it from
                // showing an error popup.
                if (call.isCanceled()) return;
                mostrarMensajeDeError(false);
            }
        });

    }

    private void consumirPlanesVehiculosPorCedula() {

        if (getActivity() == null) return;

        // The first load shows the coverage bar. Later reloads, such as after a plate is saved,
        // show the download bar over the content already drawn.
        if (esPrimerConsumoDePlacas) {
            prgCoberturas.setVisibility(View.VISIBLE);
        } else {
            prgDescarga.setVisibility(View.VISIBLE);
        }

        // The listener routes three outcomes: plans ready to draw, failure to a non-cancelable
        // error, and an end-of-search notice forwarded to the host.
        NetworkUtils.consumirPlanesVehiculosPorCedula(Utils.getCedulaFromPreferences(getActivity()), new NetworkUtils.OnPlanesVehiculosFinishListener() {
            @Override
            public void onDibujar() {
                decidirDibujar();
            }

            @Override
            public void onError() {
                mostrarMensajeDeError(false);
            }

            @Override
            public void onCallFinBusqueda() {
                if (onProveedoresVehicularListener != null) {
                    onProveedoresVehicularListener.onFinBusqueda();
                }
            }

        });

    }

    private void decidirDibujar() {
        if (getActivity() == null) return;

        // Both bars are hidden because either may be the one showing, depending on
        // esPrimerConsumoDePlacas.
        prgCoberturas.setVisibility(View.GONE);
        prgDescarga.setVisibility(View.GONE);

        // With no stored plans, the carousels are hidden and the quote banner with its section
        // image is shown instead.
        if (DatabaseUtils.isPlanesVehiculoTableEmpty()) {

            txtHeaderProveedores.setVisibility(View.GONE);
            crdRecyclersProveedores.setVisibility(View.GONE);
            scrlContainerProv.setVisibility(View.VISIBLE);
            lytCotizaVehiculo.setVisibility(View.VISIBLE);
            Utils.loadImageHalf(DatabaseUtils.getUrlBannerFromSection("PROVEEDORES VEHICULO"), imgBackground);

        } else {

            txtHeaderProveedores.setVisibility(View.VISIBLE);
            crdRecyclersProveedores.setVisibility(View.VISIBLE);
            crdVerProveedores.setEnabled(true);
            scrlContainerProv.setVisibility(View.VISIBLE);
            lytCotizaVehiculo.setVisibility(View.GONE);

            // Plans are built first, then provinces. The city carousel is only built later, from
            // the province listener's first snap.
            setupRecyclerPlanes();
            setupRecyclerProvincias();

            // Clears the plate field and its gap view after a reload, so a just-saved plate isn't
            // left in the input.
            etxtPlaca.setText("");
            vGapPlaca.setVisibility(View.GONE);
            etxtPlaca.clearFocus();

            // Posted so the scroll to the top runs after the newly shown views have been laid out.
            scrlContainerProv.post(new Runnable() {
                @Override
                public void run() {
                    scrlContainerProv.smoothScrollTo(0, 0);
                }
            });

        }

        // From now on, reloads use the download bar instead of the coverage bar.
        esPrimerConsumoDePlacas = false;

    }

    private void setupRecyclerPlanes() {

        if (getActivity() == null) return;

        // Reset so the first snap after a rebuild is treated as a new selection even if it lands
        // on the same plate.
        planAnterior = "";

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);

        // The returned list must be mutable, because padding items are added to it directly.
        planes = DatabaseUtils.getPlanesVehiculoFromDatabase();

        // Agregar las dos celdas vacías que hacen falta
        planes.add(0, new PlanVehiculo());
        // The padding cells let the first and last real plans reach the centre. For example, plans
        // A and B become [empty, A, B, empty], and A sits at position 1, where
        // initialScrollRecycler centres it.
        planes.add(new PlanVehiculo());

        Utils.initialSetupArrows(planes, lytLeftPlan, lytRightPlan);
        Utils.setScrollRecyclersProviders(rclrPlca, lytLeftPlan, lytRightPlan, anchoCelda);
        PlanVehiculoAdapter planAdapter = new PlanVehiculoAdapter(planes, anchoCelda);

        RecyclerView.OnScrollListener onScrollListenerPlanes = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only acts once scrolling has fully stopped, so a fling is handled once, at its
                // final snap.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // findSnapView returns the child the snap helper would centre. The result is
                    // null when the list has no children laid out.
                    View vistaSnap = snapPlacas.findSnapView(llm);

                    if (vistaSnap == null) return;
                    int position = llm.getPosition(vistaSnap);

                    Utils.setupArrows(planes, lytLeftPlan, lytRightPlan, position);

                    PlanVehiculo plan = planes.get(position);
                    planActual = plan.getMatricula();
                    // The insurer code is updated before the null and repeat checks below. A snap
                    // onto a cell without a plate still changes what "ver proveedores" sends.
                    codigoAseguradoraActual = String.valueOf(plan.getCodigoAseguradora());

                    if (planActual == null) return;
                    // Snapping back onto the plate already selected does nothing, which avoids
                    // redundant adapter refreshes.
                    if (planActual.equals(planAnterior)) return;
                    Log.e(TAG, "plan actual: " + planActual);
                    planAnterior = planActual;

                    plan.setSelected(true);
                    if (planVehiculoAnterior != null) {
                        planVehiculoAnterior.setSelected(false);
                    }
                    // The full refresh redraws both the newly selected cell and the cell that was
                    // just deselected.
                    planAdapter.notifyDataSetChanged();
                    planVehiculoAnterior = plan;

                }

            }
        };

        // Added to the same RecyclerView each time the plans are rebuilt.
        rclrPlca.addOnScrollListener(onScrollListenerPlanes);

        rclrPlca.setLayoutManager(llm);
        rclrPlca.setAdapter(planAdapter);

        // Centres position 1, the first real plan. The resulting idle event drives the first
        // selection through the listener above.
        initialScrollRecycler(rclrPlca, llm, snapPlacas);

    }

    private void setupRecyclerProvincias() {

        if (getActivity() == null) return;

        provinciaAnterior = "";

        List<Provincia> provincias = DatabaseUtils.getTodasProvinciasProvVehiculo();

        // When the database returns null, the province carousel is left unset and no cities are
        // built.
        if (provincias == null) return;

        List<Provincia> provinciasFiltradas = Utils.filterProvWithNull(provincias);

        // The filtered list is sorted in place, so the padding added next stays at the ends.
        Collections.sort(provinciasFiltradas);

        // Agregar las dos celdas vacías que hacen falta
        provinciasFiltradas.add(0, new Provincia("-1", ""));
        // The padding provinces carry code "-1" rather than null, so the null check in the
        // listener below does not skip them.
        provinciasFiltradas.add(new Provincia("-1",""));

        Utils.initialSetupArrows(provinciasFiltradas, lytLeftProvincias, lytRightProvincias);
        Utils.setScrollRecyclersProviders(rclrProvincias, lytLeftProvincias, lytRightProvincias, anchoCelda);

        LinearLayoutManager llp = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        ProvinciaAdapter provinciasAdapter = new ProvinciaAdapter(provinciasFiltradas, anchoCelda);

        RecyclerView.OnScrollListener onScrollListenerProvincias = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    View vistaSnap = snapProvincias.findSnapView(llp);

                    if (vistaSnap == null) return;
                    int position = llp.getPosition(vistaSnap);

                    Utils.setupArrows(provinciasFiltradas, lytLeftProvincias, lytRightProvincias, position);

                    Provincia provincia = provinciasFiltradas.get(position);
                    provinciaActual = provincia.getCodigoProv();
                    nombreProvinciaActual = provincia.getNombreProv();

                    if (provinciaActual == null) return;
                    // A repeat snap on the same province keeps the current city list and its
                    // selection.
                    if (provinciaActual.equals(provinciaAnterior)) return;
                    Log.e(TAG, "provincia actual: " + provinciaActual + ", " + nombreProvinciaActual);
                    provinciaAnterior = provinciaActual;

                    provincia.setSelected(true);
                    if (provinciaObjetoAnterior != null) {
                        provinciaObjetoAnterior.setSelected(false);
                    }
                    provinciasAdapter.notifyDataSetChanged();
                    provinciaObjetoAnterior = provincia;

                    // Cities are read from the local database by the newly selected province's
                    // code, with no network call.
                    List<Ciudad> ciudadesPorProvincia = DatabaseUtils.getCiudadesProvVehiculoPorProvincia(provincia.getCodigoProv());
                    ciudades = Utils.filterCiudadWithNull(ciudadesPorProvincia);
                    // A null result leaves the previous city carousel as it was.
                    if (ciudades == null) return;

                    Collections.sort(ciudades);
                    ciudades.add(0, new Ciudad());
                    ciudades.add(new Ciudad());

                    // Index 1 is the first real city after sorting. It becomes the default city
                    // before any city snap. With no cities, the list is only the two padding
                    // cells, and index 1 is the trailing one.
                    ciudadActual = ciudades.get(1).getCodigoCiu();
                    Log.e(TAG, "ciudad p actual: " + ciudadActual);

                    setupRecyclerCiudades();

                }

            }
        };

        rclrProvincias.addOnScrollListener(onScrollListenerProvincias);

        rclrProvincias.setLayoutManager(llp);
        rclrProvincias.setAdapter(provinciasAdapter);

        initialScrollRecycler(rclrProvincias, llp, snapProvincias);

    }

    private void setupRecyclerCiudades() {
        // Reset so the city at the new list's centre is selected again even if its code matches
        // the previous province's selection.
        ciudadAnterior = "";

        Utils.initialSetupArrows(ciudades, lytLeftCiudad, lytRightCiudad);
        Utils.setScrollRecyclersProviders(rclrCiudades, lytLeftCiudad, lytRightCiudad, anchoCelda);

        // Kept in a field, and replaced on each rebuild, because the city listener reads llc when
        // it fires.
        llc = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        CiudadAdapter ciudadesAdapter = new CiudadAdapter(ciudades, anchoCelda);

        RecyclerView.OnScrollListener onScrollListenerCiudades = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    View vistaSnap = snapCiudades.findSnapView(llc);

                    if (vistaSnap == null) return;
                    int position = llc.getPosition(vistaSnap);

                    Utils.setupArrows(ciudades, lytLeftCiudad, lytRightCiudad, position);

                    Ciudad ciudad = ciudades.get(position);
                    ciudadActual = ciudad.getCodigoCiu();
                    nombreCiudadActual = ciudad.getNombreCiu();

                    if (ciudadActual == null) return;
                    if (ciudadActual.equals(ciudadAnterior)) return;
                    Log.e(TAG, "ciudad actual: " + ciudadActual + ", " + nombreCiudadActual);
                    ciudadAnterior = ciudadActual;

                    ciudad.setSelected(true);
                    if (ciudadObjetoAnterior != null) {
                        ciudadObjetoAnterior.setSelected(false);
                    }
                    ciudadesAdapter.notifyDataSetChanged();
                    ciudadObjetoAnterior = ciudad;

                }

            }
        };

        // Removes the listener from the previous rebuild. Otherwise each province change would
        // stack another listener, each holding an old adapter, on the same RecyclerView.
        if (scrollListenerCiudadesActual != null) {
            rclrCiudades.removeOnScrollListener(scrollListenerCiudadesActual);
        }
        scrollListenerCiudadesActual = onScrollListenerCiudades;
        rclrCiudades.addOnScrollListener(onScrollListenerCiudades);

        rclrCiudades.setLayoutManager(llc);
        rclrCiudades.setAdapter(ciudadesAdapter);

        initialScrollRecycler(rclrCiudades, llc, snapCiudades);

    }

    private void initialScrollRecycler(RecyclerView recyclerView, LinearLayoutManager llm, SnapHelper snapHelper) {
        // Posted so it runs after the adapter's first layout. Before that, no child exists at
        // position 1.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                // Position 1 is the first real item after the leading padding cell. It can be null
                // if that position isn't laid out yet.
                View vistaTargetCenterPos = llm.findViewByPosition(1);

                if (vistaTargetCenterPos == null) {
                    Log.e(TAG, "Cant find target View for initial Snap");
                    return;
                }

                int[] distancia = snapHelper.calculateDistanceToFinalSnap(llm, vistaTargetCenterPos);
                // Scrolls only when the item is off centre. With a zero distance no scroll runs,
                // so this call doesn't trigger the idle event or the selection.
                if (distancia[0] != 0 || distancia[1] != 0)
                    recyclerView.smoothScrollBy(distancia[0], distancia[1]);

            }

        });

    }
    //endregion

    private void consumirVehiculoPorPlaca(String placa) {
        // Hidden again by mostrarPopupExitoso or by any message popup.
        prgDescarga.setVisibility(View.VISIBLE);
        // Three outcomes: plate found, request failed, or no plate registered. The failure and
        // no-plate cases open cancelable popups.
        NetworkUtils.consumirVehiculoPorPlaca(placa, new NetworkUtils.OnConsultarPlacaFinishedListener() {
            @Override
            public void onSuccess(PlanVehiculo plan) {
                // A found plan is not shown directly. It is first saved under the user's cédula.
                guardarPlaca(plan);
            }

            @Override
            public void onFailure() {
                mostrarMensajeDeError(true);
            }

            @Override
            public void onNoHayPlaca() {
                mostrarMensajeNoHayPlaca(true);
            }
        });
    }

    private void guardarPlaca(PlanVehiculo plan) {
        if (getActivity() == null) return;
        // Only a successful save leads to the success popup and the reload of plans.
        NetworkUtils.guardarPlaca(Utils.getCedulaFromPreferences(getActivity()), plan, new NetworkUtils.OnGuardarPlacaFinishedListener() {
            @Override
            public void onSuccess() {
                mostrarPopupExitoso(plan);
            }

            @Override
            public void onFailure() {
                mostrarMensajeDeError(true);
            }
        });
    }

    private void mostrarPopupExitoso(PlanVehiculo plan) {

        if (getActivity() == null) return;

        // Re-enables the search card that its click handler disabled.
        crdConsultarPlaca.setEnabled(true);

        prgDescarga.setVisibility(View.GONE);
        planVehiculoPorPlaca = plan;
        // Accepting the popup reloads the plans, which now include the saved plate, and redraws
        // the carousels.
        InfoMessageUtils.showVehiculoAsegurado(getActivity(), new InfoMessageUtils.OnAcceptClickedListener() {
            @Override
            public void onAcceptClicked() {
                consumirPlanesVehiculosPorCedula();
            }
        });

    }

    //region Popups error
    private void mostrarMensajeNoHayPlaca(boolean cancelable) {
        // Shown when the lookup reports no plate. It reminds the user that a plate can be looked
        // up 72 hours after the policy is invoiced.
        mostrarMensaje("Placa no encontrada",
                "Por favor verificar que los datos ingresados sean correctos.\nRecuerda que puedes consultar tu placa transcurridas 72 horas de la facturaci\u00f3n de tu p\u00f3liza.",
                cancelable);
    }

    private void mostrarMensajeDeError(boolean cancelable) {
        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION, cancelable);
    }

    private void mostrarMensaje(String mensaje, boolean cancelable) {
        mostrarMensaje(InfoMessageUtils.ATENCION, mensaje, cancelable);
    }

    /**
     * Central popup for every error path. It hides both progress bars, so whichever load was
     * running no longer appears busy.
     */
    private void mostrarMensaje(String titulo, String mensaje, boolean cancelable) {

        if (getActivity() == null) return;

        prgCoberturas.setVisibility(View.GONE);
        prgDescarga.setVisibility(View.GONE);

        InfoMessageUtils.showPopupError(getActivity(), titulo, mensaje, cancelable, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onCancel() {
                // Cancelling the popup asks the host to go back.
                if (onProveedoresVehicularListener != null) {
                    onProveedoresVehicularListener.onDarBack();
                }
            }

            @Override
            public void onOk() {
                // OK only re-enables the search card, so a failed or refused plate lookup can be
                // tried again.
                crdConsultarPlaca.setEnabled(true);
            }

            @Override
            public void onReintentar() {
                // Retries the stage still pending. Once provinces are stored, only the plan load
                // is repeated.
                if (hayCiudades) {
                    consumirPlanesVehiculosPorCedula();
                } else {
                    consumirProvincias();
                }

            }
        });

    }
    //endregion

    @Override
    public void onDetach() {

        // Cancels every pending call before detaching, so callbacks don't try to update a detached
        // fragment.
        NetworkUtils.cancelCall(callProvincias);
        NetworkUtils.cancelVehiculoPorCedula();
        NetworkUtils.cancelVehiculoPorPlaca();
        NetworkUtils.cancelGuardarPlaca();

        super.onDetach();

        try {
            // The trace can be null here if it failed to start, and any exception is only logged.
            myTrace.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //region Listeners
    public void setOnProveedoresVehicularListener(OnProveedoresVehicularListener onProveedoresVehicularListener) {
        // Without a listener, the "ver proveedores" tap, back requests and end-of-search notices
        // are silently dropped.
        this.onProveedoresVehicularListener = onProveedoresVehicularListener;
    }

    /**
     * Implemented by the host to receive the selection, back requests and the end of a plan
     * search.
     */
    public interface OnProveedoresVehicularListener {

        /**
         * This fragment always passes -1 as tipoItem. The codes are the last snapped values, or ""
         * when nothing has been snapped yet.
         */
        void onVerProveedoresClicked(String codigoCiudad, String codigoProvincia, String codigoAseguradora, int tipoItem);

        void onDarBack();

        void onFinBusqueda();
    }
    //endregion

}
