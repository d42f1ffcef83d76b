/*
 * Shows a customer's insured vehicles in a RecyclerView and handles what can be done with them:
 * loading plans for the cedula stored in preferences, looking up and saving a new plate, deleting
 * a plate, downloading a plate's PDF and sending a quote request. Either the single plan passed in
 * the arguments is drawn, or plans are requested through NetworkUtils, whose onDibujar callback
 * makes the fragment read them from the local database via DatabaseUtils. Row events from the
 * adapter arrive through the OnProductoEventListener methods, and screen changes are forwarded to
 * the host's OnProductoVehiculosListener. Flags gate plate search while a lookup runs, pick which
 * progress bar shows, and force a reload after returning from another screen.
 */
package com.telrevan.telrevan.planesVehiculos.fragments;

import android.app.Activity;
import android.content.Intent;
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
import com.telrevan.telrevan.PopupActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.planesSalud.interfacesRetrofit.IDescargarPdf;
import com.telrevan.telrevan.planesVehiculos.adapters.ProductoVehiculoAdapter;
import com.telrevan.telrevan.planesVehiculos.entities.PlanVehiculo;
import com.telrevan.telrevan.planesVehiculos.interfacesRetrofit.IPlanVehiculo;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductoVehiculoFragment extends Fragment implements ProductoVehiculoAdapter.OnProductoEventListener{
    private static final String TAG = "ProductoVehiculo";
    /**
     * Request code sent by onCotizar and matched in onActivityResult to recognise the quote form's
     * result.
     */
    private static final int POPUP_REQUEST = 2234;
    private RecyclerView rclrProductoVehiculo;
    private ProgressBar prgBtn;
    private ProgressBar prgDescarga;
    private OnProductoVehiculosListener onProductoVehiculosListener;
    /**
     * Plate and plan of the row picked for deletion in the popup menu, stored before the
     * confirmation dialog opens and read by eliminarPlaca once it is confirmed.
     */
    private String placaAEliminar;
    private String planAEliminar;
    private String cedula;
    /**
     * Plan returned by the last plate lookup, stored when its save succeeds and the success popup
     * is shown.
     */
    private PlanVehiculo planVehiculoPorPlaca;
    /**
     * Plan passed in the arguments; when present, only this plan is drawn and no request by cedula
     * is made on start.
     */
    private PlanVehiculo planVehiculoViene = null;
    /**
     * Firebase Performance trace started in onActivityCreated and stopped in onDetach.
     */
    private Trace myTrace;
    /**
     * Set to false when a plate lookup starts, and back to true when the user taps OK on a message
     * or the lookup's save succeeds; onConsultarClicked ignores taps while it is false.
     */
    private boolean isBusquedaPorPlacaEnabled = true;
    private boolean seHizoBusqueda = false;
    /**
     * True until a list has been drawn. It makes the first load show prgBtn and later reloads show
     * prgDescarga. onResume sets it to true again before a full reload.
     */
    private boolean esPrimerConsumoDePlacas = true;
    /**
     * Set when the host opens the report or detail screen; onResume then clears it and reloads the
     * list.
     */
    private boolean fromAnotherActivity = false;

    /**
     * Callbacks the host implements for navigation, saving the downloaded PDF and end-of-search
     * notices.
     */
    public interface OnProductoVehiculosListener{
        void onReporteClicked(PlanVehiculo planVehiculo);
        void onVerDetalleClicked(PlanVehiculo planVehiculo);
        void onGuardarPdf(ResponseBody responseBody, String placa);
        void onReclamos(String placa);
        void onDarBack();
        void onFinBusqueda();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, planVehiculoViene stays null and the list is requested by cedula in
        // onActivityCreated.
        if (getArguments() != null){
            planVehiculoViene = getArguments().getParcelable("planVehiculo");
            seHizoBusqueda = getArguments().getBoolean("seHizoBusqueda",false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_producto_vehiculo, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rclrProductoVehiculo = view.findViewById(R.id.rclr_producto_vehiculo);
        prgBtn = view.findViewById(R.id.prg_btn);
        prgDescarga = view.findViewById(R.id.prg_descarga);
        // prgBtn shows from the start and stays visible until dibujarVehiculos or mostrarMensaje
        // hides it.
        prgBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tracing errors are only printed, so a Firebase failure does not stop the list from
        // loading.
        try { //trace performance
            myTrace = FirebasePerformance.getInstance().newTrace("ProductoVehiculo");
            myTrace.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cedula is read before any request, because the cedula request, guardarPlaca and
        // eliminarPlaca all send it.
        cedula = Utils.getCedulaFromPreferences(getActivity());
        if (planVehiculoViene == null){
            consumirPlanesVehiculosPorCedula();
        }else{
            // The single plan goes into a new ArrayList because dibujarVehiculos appends rows to
            // the list it gets; one plan becomes two rows, the plan plus the "-1" row.
            List<PlanVehiculo> planVehiculoList = new ArrayList<>();
            planVehiculoList.add(planVehiculoViene);
            dibujarVehiculos(planVehiculoList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null){
            try{
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                mFirebaseAnalytics.setCurrentScreen(getActivity(), "ProductoVehiculo", getClass().getSimpleName());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Returning from the report or detail screen reloads from scratch: the list is hidden and
        // the first-load flag is restored, so prgBtn shows instead of prgDescarga.
        if (fromAnotherActivity){
            fromAnotherActivity = false;
            esPrimerConsumoDePlacas = true;
            rclrProductoVehiculo.setVisibility(View.GONE);
            consumirPlanesVehiculosPorCedula();
        }
    }

    /**
     * Requests the plans for the cedula. On success the list is read back from the local database
     * rather than taken from the callback. On error, mostrarMensajeDeError(false) shows a popup
     * whose onReintentar calls this method again and whose onCancel asks the host to go back.
     */
    private void consumirPlanesVehiculosPorCedula(){
        if (getActivity() == null){
            return;
        }
        // First load shows prgBtn; later reloads, such as after saving or from the retry button,
        // show prgDescarga.
        if (esPrimerConsumoDePlacas){
            prgBtn.setVisibility(View.VISIBLE);
        }else{
            prgDescarga.setVisibility(View.VISIBLE);
        }
        NetworkUtils.consumirPlanesVehiculosPorCedula(cedula, new NetworkUtils.OnPlanesVehiculosFinishListener() {
            @Override
            public void onCallFinBusqueda() {
                if (onProductoVehiculosListener != null){
                    onProductoVehiculosListener.onFinBusqueda();
                }
            }

            @Override
            public void onDibujar() {
                List<PlanVehiculo> listaPlanesVehiculo = DatabaseUtils.getPlanesVehiculoFromDatabase();
                dibujarVehiculos(listaPlanesVehiculo);
            }

            @Override
            public void onError() {
                mostrarMensajeDeError(false);
            }
        });
    }

    /**
     * Appends rows the adapter receives alongside the plans, each marked only by a literal marca
     * value. A "-1" row is always added at the end; if that is the only row, meaning no plans came
     * in, a "-5" row follows. So an empty list becomes ["-1", "-5"], while two plans become [plan,
     * plan, "-1"]. The list passed in is modified, so it must be mutable. Every call builds a new
     * adapter that replaces the previous one.
     */
    private void dibujarVehiculos(List<PlanVehiculo> listaPlanesVehiculo){
        if (getActivity() == null){
            return;
        }
        prgBtn.setVisibility(View.GONE);
        prgDescarga.setVisibility(View.GONE);
        PlanVehiculo planVehiculoContacto = new PlanVehiculo();
        planVehiculoContacto.setMarca("-1");
        listaPlanesVehiculo.add(planVehiculoContacto);
        if (listaPlanesVehiculo.size() == 1){
            PlanVehiculo blank = new PlanVehiculo();
            blank.setMarca("-5");
            listaPlanesVehiculo.add(blank);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // Banner URL looked up in the database for the "PRODUCTO VEHICULO" section and handed to
        // the adapter.
        String urlBanner = DatabaseUtils.getUrlBannerFromSection("PRODUCTO VEHICULO");
        ProductoVehiculoAdapter adapter = new ProductoVehiculoAdapter(listaPlanesVehiculo, urlBanner);
        adapter.setOnProductoEventListener(this);
        rclrProductoVehiculo.setLayoutManager(manager);
        rclrProductoVehiculo.setAdapter(adapter);
        rclrProductoVehiculo.setVisibility(View.VISIBLE);
        // From here on, reloads show prgDescarga instead of prgBtn.
        esPrimerConsumoDePlacas = false;
    }

    private void mostrarMensajeNoHayPlaca(boolean soloOk){
        mostrarMensaje("Placa no encontrada", "Por favor verificar que los datos ingresados sean correctos.\nRecuerda que puedes consultar tu placa transcurridas 72 horas de la facturación de tu póliza.", soloOk);
    }

    private void mostrarMensajeDeError(boolean soloOk){
        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION, soloOk);
    }

    private void mostrarMensajeDeErrorEliminar(boolean soloOk){
        mostrarMensaje("Error al eliminar la placa, intente nuevamente", soloOk);
    }

    /**
     * Starts a plate lookup and blocks new searches until it ends. A plate that is found is saved
     * to the customer's account at once through guardarPlaca. Failure or "not found" opens an
     * OK-only popup, and its onOk re-enables searching.
     */
    private void consumirVehiculoPorPlaca(String placa){
        prgDescarga.setVisibility(View.VISIBLE);
        isBusquedaPorPlacaEnabled = false;
        NetworkUtils.consumirVehiculoPorPlaca(placa, new NetworkUtils.OnConsultarPlacaFinishedListener() {
            @Override
            public void onSuccess(PlanVehiculo planVehiculo) {
                guardarPlaca(planVehiculo);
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

    /**
     * Links the found plan to the current cedula. Success opens the success popup; failure opens
     * the connection error with only OK.
     */
    private void guardarPlaca(PlanVehiculo planVehiculo){
        if (getActivity() == null){
            return;
        }
        NetworkUtils.guardarPlaca(cedula, planVehiculo, new NetworkUtils.OnGuardarPlacaFinishedListener() {
            @Override
            public void onSuccess() {
                mostrarPopupExitoso(planVehiculo);
            }

            @Override
            public void onFailure() {
                mostrarMensajeDeError(true);
            }
        });
    }

    /**
     * Hides both progress bars before showing the popup, so each error path that reaches this
     * method leaves no bar spinning. Its listener routes three outcomes: onCancel asks the host to
     * go back, onOk re-enables plate search, and onReintentar reloads the list by cedula.
     */
    private void mostrarMensaje(String tituloMensaje, String mensajeInfo, boolean soloOk){
        if (getActivity() == null){
            return;
        }
        prgDescarga.setVisibility(View.GONE);
        prgBtn.setVisibility(View.GONE);
        InfoMessageUtils.showPopupError(getActivity(), tituloMensaje, mensajeInfo, soloOk, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onCancel() {
                if (onProductoVehiculosListener != null){
                    onProductoVehiculosListener.onDarBack();
                }
            }

            @Override
            public void onOk() {
                isBusquedaPorPlacaEnabled = true;
            }

            @Override
            public void onReintentar() {
                consumirPlanesVehiculosPorCedula();
            }
        });
    }

    /**
     * Same popup with the InfoMessageUtils.ATENCION title.
     */
    private void mostrarMensaje(String mensaje, boolean soloOk){
        mostrarMensaje(InfoMessageUtils.ATENCION, mensaje, soloOk);
    }

    @Override
    public void onReporteClicked(PlanVehiculo planVehiculo) {
        // The reload flag is set only when a host listener exists and actually receives the event,
        // so onResume reloads only after a real screen change.
        if (onProductoVehiculosListener != null){
            fromAnotherActivity = true;
            onProductoVehiculosListener.onReporteClicked(planVehiculo);
        }
    }

    @Override
    public void onVerDetalleClicked(PlanVehiculo planVehiculo) {
        if (onProductoVehiculosListener != null){
            fromAnotherActivity = true;
            onProductoVehiculosListener.onVerDetalleClicked(planVehiculo);
        }
    }

    @Override
    public void onConsultarClicked(String placa) {
        // Taps are ignored while a lookup is running. The 15-plate limit is checked against the
        // local database before any request is sent.
        if (isBusquedaPorPlacaEnabled) {
            Log.e(TAG, "click buscar placa");
            Utils.ocultarTeclado(getActivity());
            if (DatabaseUtils.hayMenosDeQuincePlacas()) {
                consumirVehiculoPorPlaca(placa);
            } else {
                mostrarMensaje("Solo puede guardar hasta 15 placas", true);
            }
        }
    }

    @Override
    public void onMenuClicked(final String placa, final String plan, View view) {
        mostrarMenu(placa, plan, view);
    }

    @Override
    public void onReclamos(String cliente) {
        if (onProductoVehiculosListener != null){
            onProductoVehiculosListener.onReclamos(cliente);
        }
    }

    /**
     * Opens PopupActivity in vehicle-quote mode; the entered values come back to onActivityResult
     * under POPUP_REQUEST.
     */
    @Override
    public void onCotizar() {
        Intent intent = new Intent(getActivity(), PopupActivity.class);
        intent.putExtra("opcion", "cotizaVehiculos");
        startActivityForResult(intent, POPUP_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request with data leads to a quote; a cancelled form sends
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == POPUP_REQUEST && data != null) {
            cotizarVehiculo(this, prgDescarga, data);
        }
    }

    /**
     * Sends the vehicle form's result [marca, modelo, anio, observaciones] as a quote, with
     * the success and error popups that CotizaSaludFragment shows.
     */
    static void cotizarVehiculo(final Fragment fragment, final ProgressBar prgDescarga, Intent data) {
        // The "parametros" extra must hold at least four strings in the order marca, modelo, anio,
        // observaciones. Being static, this code uses only the fragment and progress bar passed
        // in, not this instance's fields.
        String[] parametros = data.getStringArrayExtra("parametros");
        // The bar stays visible until one of the two callbacks hides it.
        prgDescarga.setVisibility(View.VISIBLE);
        NetworkUtils.cotizarPlanVehiculo(fragment.getActivity(), parametros[0], parametros[1], parametros[2], parametros[3], new NetworkUtils.OnCotizarVehiculoFinishedListener() {
            @Override
            public void onSuccess() {
                prgDescarga.setVisibility(View.GONE);
                InfoMessageUtils.showEnvioExitoso(fragment.getActivity());
            }

            @Override
            public void onFailure() {
                prgDescarga.setVisibility(View.GONE);
                // A null listener means the popup's buttons trigger nothing further here.
                InfoMessageUtils.showPopupError(fragment.getActivity(), InfoMessageUtils.ATENCION, "Error al enviar la cotización", true, null);
            }
        });
    }

    /**
     * Opens the row's menu anchored to the tapped view. "eliminar" stores the row's plate and
     * plan, then asks for confirmation before deleting. "descargar" starts the PDF download at
     * once. Returning true marks the click as handled.
     */
    private void mostrarMenu(final String placa, final String plan, View view){
        if (getActivity() == null){
            return;
        }
        PopupMenu popupMenu = new PopupMenu(getActivity(), view, Gravity.RIGHT);
        popupMenu.inflate(R.menu.popup_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.eliminar:
                        placaAEliminar = placa;
                        planAEliminar  = plan;
                        mostrarPopup("confirmarEliminar");
                        return true;
                    case R.id.descargar:
                        descargarPdf(placa);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Errors while showing the menu are only printed, so the tap does nothing instead of
        // crashing.
        try {
            popupMenu.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Downloads the PDF for one plate from Utils.URL_BASE + "detalles_vehiculos/" + placa; for
     * plate "ABC123" the path ends in "detalles_vehiculos/ABC123". The body is passed to the
     * host's onGuardarPdf to be written; this fragment stores nothing. An HTTP error, an empty
     * body or a network failure all show the same download error, and mostrarMensaje hides the bar
     * in the failure case too.
     */
    private void descargarPdf(String placa){
        Log.e(TAG, "placa: " + placa);
        prgDescarga.setVisibility(View.VISIBLE);
        IDescargarPdf iDescargarPdf = TelrevanApplication.getApplication().getRestAdapter().create(IDescargarPdf.class);
        Call<ResponseBody> responseBodyCall = iDescargarPdf.generarPdf(Utils.URL_BASE + "detalles_vehiculos/" + placa);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                prgDescarga.setVisibility(View.GONE);
                if (response.isSuccessful()){
                    ResponseBody responseBody = response.body();
                    if (responseBody != null){
                        if (onProductoVehiculosListener != null){
                            onProductoVehiculosListener.onGuardarPdf(responseBody, placa);
                        }
                    }else{
                        Log.e(TAG, "responseBody is null");
                        mostrarMensaje("Ocurrió un error en la descarga", true);
                    }
                }else{
                    Log.e(TAG, "responsepdf not successful");
                    mostrarMensaje("Ocurrió un error en la descarga", true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                mostrarMensaje("Ocurrió un error en la descarga", true);
            }
        });
    }

    /**
     * Re-enables plate search and shows the insured-vehicle popup; accepting it reloads the list
     * by cedula so the new plate appears.
     */
    private void mostrarPopupExitoso(PlanVehiculo planVehiculo){
        if (getActivity() == null){
            return;
        }
        isBusquedaPorPlacaEnabled = true;
        prgDescarga.setVisibility(View.GONE);
        planVehiculoPorPlaca = planVehiculo;
        mostrarPopup("consultaPlaca");
    }

    /**
     * Clears prgDescarga, then opens the popup named by tipoPop; an unknown name shows nothing.
     */
    private void mostrarPopup(String tipoPop){
        if (getActivity() == null){
            return;
        }
        prgDescarga.setVisibility(View.GONE);
        switch (tipoPop){
            case "consultaPlaca":
                InfoMessageUtils.showVehiculoAsegurado(getActivity(), new InfoMessageUtils.OnAcceptClickedListener() {
                    @Override
                    public void onAcceptClicked() {
                        consumirPlanesVehiculosPorCedula();
                    }
                });
                break;
            case "confirmarEliminar":
                // Deletion runs only from onReintentar; onCancel and onOk do nothing, so the plate
                // stays.
                InfoMessageUtils.showPopupError(getActivity(), "ELIMINAR", "", InfoMessageUtils.ATENCION, "¿Desea eliminar esta placa?", false, new InfoMessageUtils.OnMessageButtonClickedListener() {
                    @Override
                    public void onReintentar() {
                        eliminarPlaca();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                    }

                });
                break;
        }
    }

    /**
     * Deletes placaAEliminar for the cedula on the server through getRestAdapterRs, not the
     * adapter used for the PDF. The local row is removed and the list redrawn from the database
     * only when the JSON body has "success" true. An HTTP error, null body, unreadable body,
     * invalid JSON, a missing "success" key or false, and a network failure all show the delete
     * error. On success dibujarVehiculos hides the bar; on error mostrarMensaje does.
     */
    private void eliminarPlaca(){
        prgDescarga.setVisibility(View.VISIBLE);
        IPlanVehiculo iPlanVehiculo = TelrevanApplication.getApplication().getRestAdapterRs().create(IPlanVehiculo.class);
        Call<ResponseBody> responseBodyCall = iPlanVehiculo.borrarPlaca(cedula, placaAEliminar);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    ResponseBody responseBody = response.body();
                    if (responseBody != null){
                        try {
                            // The body can be read only once; a read failure lands in the
                            // IOException branch below.
                            String sReponseBody = responseBody.string();
                            try {
                                JSONObject jsonObjectEliminar = new JSONObject(sReponseBody);
                                if (jsonObjectEliminar.getBoolean("success")){
                                    // A failure in the local delete or redraw is only printed; the
                                    // server delete already succeeded and no message is shown.
                                    try {
                                        DatabaseUtils.deletePlanVehiculoPorPlacaPlan(placaAEliminar, planAEliminar);
                                        dibujarVehiculos(DatabaseUtils.getPlanesVehiculoFromDatabase());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else {
                                    Log.e(TAG, "jsonObjectEliminar not success");
                                    mostrarMensajeDeErrorEliminar(true);
                                }
                            }catch (JSONException e){
                                Log.e(TAG, "sReponseBody jscatch");
                                mostrarMensajeDeErrorEliminar(true);
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "sReponseBody iocatch");
                            mostrarMensajeDeErrorEliminar(true);
                            e.printStackTrace();
                        }
                    }else{
                        Log.e(TAG, "responsebody eliminar es null");
                        mostrarMensajeDeErrorEliminar(true);
                    }
                }else{
                    Log.e(TAG, "response eliminar not successful");
                    mostrarMensajeDeErrorEliminar(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                mostrarMensajeDeErrorEliminar(true);
            }
        });
    }

    @Override
    public void onDetach() {
        // Cancels the pending cedula, plate-lookup and save-plate requests before detaching.
        NetworkUtils.cancelVehiculoPorCedula();
        NetworkUtils.cancelVehiculoPorPlaca();
        NetworkUtils.cancelGuardarPlaca();
        super.onDetach();
        // stop is wrapped because myTrace is null if creating or starting it failed.
        try { //trace performance
            myTrace.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host must set this listener; while it is null, every host-facing event such as back,
     * report, detail, PDF saving and end of search is dropped.
     */
    public void setOnProductoVehiculosListener(OnProductoVehiculosListener listener){
        this.onProductoVehiculosListener = listener;
    }

}
