/*
 * Shows the user's health plans in a RecyclerView and forwards each adapter event to a host
 * OnProductoSaludListener, which must be set through the setter; while it is null, those events do
 * nothing. When the activity is created, plans come from the database cache if the fragment was
 * opened with isBack and the cache is non-empty. Otherwise NetworkUtils downloads them, then
 * dependents are fetched one company RUC at a time, each plan's dependent count is stored, and the
 * saved plans are drawn. Errors and empty results go through mostrarMensaje, where the irACotizar
 * and darBack flags decide what the popup buttons do.
 */
package com.telrevan.telrevan.planesSalud.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.planesSalud.adapters.ProductoSaludAdapter;
import com.telrevan.telrevan.planesSalud.entities.PlanSalud;
import com.telrevan.telrevan.planesSalud.interfacesRetrofit.IDescargarPdf;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductoSaludFragment extends Fragment implements ProductoSaludAdapter.OnSaludEventListener {

    /**
     * Used as the log tag, the performance trace name and the analytics screen name.
     */
    private static final String TAG = "ProductoSalud";

    private RecyclerView rclrProductoVehiculo;
    private ProgressBar prgBtn;
    private ProgressBar prgDescarga;

    private OnProductoSaludListener onProductoSaludListener;

    private boolean sePuedeConsumirDependientes = false;
    /**
     * When true, OK or Cancel on the message popup calls onDarBack. Load errors and empty results
     * set it to true; PDF download errors set it to false so the user stays on the list.
     */
    private boolean darBack = false;
    /**
     * Set when no plans exist. It is checked before darBack in onOk, so OK then opens the quote
     * flow instead of going back. Nothing in this class resets it.
     */
    private boolean irACotizar = false;
    /**
     * Position in rucEmpresas of the next company whose dependents are requested; each new load
     * resets it to 0.
     */
    private int indiceRuc = 0;
    /**
     * A fresh list is created for each load and handed to NetworkUtils; the dependents loop walks
     * whatever it holds when the plans callback fires.
     */
    private List<String> rucEmpresas;

    /**
     * Started in onActivityCreated and stopped in onDetach. If creation fails it stays null, and
     * the exception from the stop call is caught.
     */
    private Trace myTrace;

    /**
     * Lets the claims-notice popup open only once per fragment instance; nothing sets it back to
     * true.
     */
    private boolean sePuedeIrANotificarReclamos = true;

    /**
     * Read from the arguments; true allows cached plans to be reused instead of downloading them.
     */
    private boolean isBack = false;

    public interface OnProductoSaludListener {
        void irCentroMedico();
        void onProcesoReclamosClicked(String codigoAseguradora, String nombreCortoAseguradora, String nombrePlan);
        void onCotizarSalud(String destino);
        void onBeneficiosPlanClicked(String idPlan);
        void onCoberturaPlanClicked(String idPlan);
        void onVerDetalleSaludClicked(PlanSalud plan);
        void onNotificarReclamos(String codigoPlan);
        void irAReembolsosHistoricos();
        void irAReembolsosDesdeSalud(String cedulaCliente, boolean isDependiente);
        void onGuardarPdf(ResponseBody responseBody, String codigoPlan);
        void onDarBack();
    }

    public ProductoSaludFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Defaults to false when the key is absent, which forces a network load.
            isBack = args.getBoolean("isBack", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_producto_vehiculo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rclrProductoVehiculo = view.findViewById(R.id.rclr_producto_vehiculo);
        prgBtn = view.findViewById(R.id.prg_btn);
        prgDescarga = view.findViewById(R.id.prg_descarga);
        // The spinner stays visible until plans are drawn or a message is shown.
        prgBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            myTrace = FirebasePerformance.getInstance().newTrace(TAG);
            myTrace.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cache is used only when it is non-empty and isBack is true; every other case
        // downloads again.
        if (!DatabaseUtils.getPlanesSaludFromDatabase().isEmpty() && isBack) {
            dibujarPlanesSalud(DatabaseUtils.getPlanesSaludFromDatabase());
        } else {
            consumirPlanesDeSaludNoJson();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                mFirebaseAnalytics.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void consumirPlanesDeSaludNoJson() {
        if (getActivity() == null) {
            return;
        }
        // Starting from 0 makes a retry walk the companies from the first one again.
        indiceRuc = 0;
        prgBtn.setVisibility(View.VISIBLE);
        rucEmpresas = new ArrayList<>();

        // There are three outcomes: no plans leads to the no-data prompt, a failure shows the
        // connection error, and success starts the dependents loop.
        NetworkUtils.consumirPlanesDeSaludNoJson(getActivity(), rucEmpresas, new NetworkUtils.OnPlanSaludFinishedListener() {
            @Override
            public void onIrACotizar() {
                irACotizar = true;
                mostrarMensajeNoHayDatos();
            }

            @Override
            public void onFailure() {
                mostrarMensajeDeError();
            }

            @Override
            public void onConsumirDependientes(String cedulaCliente, List<PlanSalud> planesSalud) {
                consumirDependientes(cedulaCliente, planesSalud);
            }
        });
    }

    private void consumirDependientes(String cedulaCliente, List<PlanSalud> planesSalud) {
        // The loop runs through callbacks: each successful response increments indiceRuc and calls
        // back here. With RUCs [A, B] the requests go to A, then B, then the finishing branch.
        // With an empty list it finishes at once.
        if (indiceRuc < rucEmpresas.size()) {
            consumirDependientesNoJson(cedulaCliente, rucEmpresas.get(indiceRuc), planesSalud);
        } else {
            for (PlanSalud p : planesSalud) {
                // Each plan's count is the number of dependents the database holds for its plan
                // code, read after every company has been processed.
                int numeroDeDependientes = DatabaseUtils.getDependientesIncluidosEnPlan(p.getCodigoPlan()).size();
                p.setDependientes(numeroDeDependientes);
            }
            DatabaseUtils.savePlanesSalud(planesSalud);
            // Redraws from the database rather than the in-memory list, so the screen shows
            // exactly what was saved.
            dibujarPlanesSalud(DatabaseUtils.getPlanesSaludFromDatabase());
        }
    }

    private void consumirDependientesNoJson(String cedulaCliente, String rucEmpresa, List<PlanSalud> planesSalud) {
        Log.e(TAG, "Cedula: " + cedulaCliente + "; rucempresa: " + rucEmpresa);
        NetworkUtils.consumirDependientesNoJson(cedulaCliente, rucEmpresa, planesSalud, new NetworkUtils.OnDependientesFinishedListener() {
            @Override
            public void onFailure() {
                // A failure for any company ends the loop, and later companies are not requested.
                mostrarMensajeDeError();
            }

            @Override
            public void onConsumirDependientes(String cedulaCliente, List<PlanSalud> planesSalud) {
                // Incrementing before recursing makes the next call target the next company
                // instead of repeating this one.
                indiceRuc++;
                consumirDependientes(cedulaCliente, planesSalud);
            }
        });
    }

    private void dibujarPlanesSalud(List<PlanSalud> planesSalud) {
        if (getActivity() == null) {
            return;
        }
        if (planesSalud.isEmpty()) {
            irACotizar = true;
            mostrarMensajeNoHayDatos();
        } else {
            // Sorting happens before the placeholders are added: they have no tipoPlan, which
            // compareTo dereferences, and inserting them afterwards keeps them at indices 0 and 1.
            Collections.sort(planesSalud);
            prgBtn.setVisibility(View.GONE);
            // A blank plan with cedula "-3" goes at index 0 and one with "-2" (the appointment row)
            // at index 1, so the adapter receives two more items than there are plans.
            PlanSalud planSalud = new PlanSalud();
            planSalud.setCedula("-3");
            planesSalud.add(0, planSalud);
            PlanSalud planAgenda = new PlanSalud();
            planAgenda.setCedula("-2");
            planesSalud.add(1, planAgenda);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            ProductoSaludAdapter productoSaludAdapter = new ProductoSaludAdapter(planesSalud);
            // This fragment handles the adapter's row events and forwards most of them to the host
            // listener.
            productoSaludAdapter.setOnSaludEventListener(this);
            rclrProductoVehiculo.setLayoutManager(layoutManager);
            rclrProductoVehiculo.setAdapter(productoSaludAdapter);
        }
    }

    private void mostrarMenu(final String idPlan, View v, String cedula, String ruc) {
        if (getActivity() == null) {
            return;
        }

        PopupMenu popupMenu = new PopupMenu(getActivity(), v, Gravity.RIGHT);
        popupMenu.inflate(R.menu.popup_menu_salud);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Benefits and coverage go to the host with the plan id, download starts the PDF
                // request here, and any other item is left unhandled by returning false.
                if (itemId == R.id.beneficios) {
                    if (onProductoSaludListener != null) {
                        onProductoSaludListener.onBeneficiosPlanClicked(idPlan);
                    }
                    return true;
                } else if (itemId == R.id.cobertura) {
                    if (onProductoSaludListener != null) {
                        onProductoSaludListener.onCoberturaPlanClicked(idPlan);
                    }
                    return true;
                } else if (itemId == R.id.descargar) {
                    descargarPdf(cedula, ruc, idPlan);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // If showing the menu throws, the exception is only logged and no menu appears.
        try {
            popupMenu.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void descargarPdf(String cedula, String ruc, final String idPlan) {
        Log.e(TAG, "cedula: " + cedula + "; ruc: " + ruc);
        prgDescarga.setVisibility(View.VISIBLE);
        TelrevanApplication applicationContext = TelrevanApplication.getApplication();
        IDescargarPdf iDescargarPdf = applicationContext.getRestAdapter().create(IDescargarPdf.class);

        // The path is joined without encoding. For example, cedula "X", ruc "Y" and idPlan "Z"
        // give URL_BASE + "detalles_salud/X/Y/Z".
        String endpoint = Utils.URL_BASE + "detalles_salud/" + cedula + "/" + ruc + "/" + idPlan;

        Call<ResponseBody> call = iDescargarPdf.generarPdf(endpoint);

        // The request runs asynchronously. The download spinner is hidden by onResponse, or on
        // failure by mostrarMensaje.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                prgDescarga.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        if (onProductoSaludListener != null) {
                            // The host receives the body together with the plan id, which it takes
                            // as its codigoPlan argument.
                            onProductoSaludListener.onGuardarPdf(responseBody, idPlan);
                        }
                    } else {
                        Log.e(TAG, "responseBody is null");
                        // darBack is false so that dismissing a download error leaves the plan
                        // list open.
                        darBack = false;
                        mostrarMensaje("Ocurrió un error en la descarga", true);

                    }
                } else {
                    Log.e(TAG, "responsepdf not successful");
                    darBack = false;
                    mostrarMensaje("Ocurrió un error en la descarga", true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                darBack = false;
                mostrarMensaje("Ocurrió un error en la descarga", true);
            }
        });
    }

    private void mostrarMensajeNoHayDatos() {
        darBack = true;
        mostrarMensaje("Datos no encontrados", true);
    }

    private void mostrarMensajeDeError() {
        darBack = true;
        // Connection errors pass isCotizar as false, while the other messages in this class pass
        // true.
        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION, false);
    }

    /**
     * Hides both spinners first. The button callbacks read irACotizar and darBack when the user
     * taps, not when the popup is shown.
     */
    private void mostrarMensaje(String mensaje, boolean isCotizar) {
        if (getActivity() == null) {
            return;
        }
        prgDescarga.setVisibility(View.GONE);
        prgBtn.setVisibility(View.GONE);
        InfoMessageUtils.showPopupError(getActivity(), InfoMessageUtils.ATENCION, mensaje, isCotizar, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onOk() {
                // irACotizar is checked first, so the quote flow wins even when darBack is also
                // true.
                if (irACotizar) {
                    if (onProductoSaludListener != null) {
                        onProductoSaludListener.onCotizarSalud("productos");
                    }
                } else if (darBack) {
                    if (onProductoSaludListener != null) {
                        onProductoSaludListener.onDarBack();
                    }
                }
            }

            @Override
            public void onCancel() {
                if (darBack) {
                    if (onProductoSaludListener != null) {
                        onProductoSaludListener.onDarBack();
                    }
                }
            }

            @Override
            public void onReintentar() {
                // Retry restarts the whole load, including a fresh company list and the dependents
                // loop.
                consumirPlanesDeSaludNoJson();
            }
        });
    }

    @Override
    public void onProcesoReclamosClicked(PlanSalud planSalud) {
        if (onProductoSaludListener != null) {
            onProductoSaludListener.onProcesoReclamosClicked(planSalud.getCodigoAseguradora(), planSalud.getNombreCortoAseguradora(), planSalud.getNombrePlan());
        }
    }

    @Override
    public void onVerDetalleClicked(PlanSalud planSalud) {
        if (onProductoSaludListener != null) {
            onProductoSaludListener.onVerDetalleSaludClicked(planSalud);
        }
    }

    @Override
    public void onMenuClicked(String idPlan, View view, String cedula, String ruc) {
        mostrarMenu(idPlan, view, cedula, ruc);
    }

    @Override
    public void irCentroMedico() {
        if (onProductoSaludListener != null) {
            onProductoSaludListener.irCentroMedico();
        }
    }

    @Override
    public void irAReembolsosCliente(String cedulaCliente, boolean isDependiente) {
        if (onProductoSaludListener != null) {
            onProductoSaludListener.irAReembolsosDesdeSalud(cedulaCliente ,isDependiente);
        }
    }

    @Override
    public void irAReembolsosHistoricos() {
        if (onProductoSaludListener != null) {
            onProductoSaludListener.irAReembolsosHistoricos();
        }
    }

    @Override
    public void onNotificarReclamos(final String idPlan) {
        // Taps after the first are ignored, because the flag is cleared before the popup opens and
        // is never restored.
        if (!sePuedeIrANotificarReclamos)
            return;
        sePuedeIrANotificarReclamos = false;
        InfoMessageUtils.showPopupExito(getActivity(), "Importante", "Una vez que se regularice las actividades por COVID – 19 se deberá presentar todos los respaldos que se cargarán por este medio a los Asesores de Servicio al Cliente asignados", R.drawable.reclamos_conexion, new InfoMessageUtils.OnAcceptClickedListener() {
            @Override
            public void onAcceptClicked() {
                if (onProductoSaludListener != null) {
                    onProductoSaludListener.onNotificarReclamos(idPlan);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        // Pending plan and dependents requests are cancelled before detaching so their callbacks
        // don't run against a detached fragment.
        NetworkUtils.cancelConsumirPlanesSalud();
        NetworkUtils.cancelConsumirDependientes();
        super.onDetach();
        try {
            myTrace.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnProductoSaludListener(OnProductoSaludListener onProductoSaludListener) {
        this.onProductoSaludListener = onProductoSaludListener;
    }
}
