/*
 * Shows a list of health or vehicle providers for a city, province and insurer, and adds each
 * provider's distance from the user. onActivityCreated takes the list from the local database when
 * it is non-empty; otherwise it fetches the list through Retrofit, parses the JSON and saves it.
 * It then asks for location permission and a location fix. The two paths meet through shared
 * fields: proveedores holds the list, locationObtenida the last fix, and terminoDibujo records
 * whether the RecyclerView adapter exists, so actualizarDistancias either re-sorts the live
 * adapter or draws the list for the first time. Row taps and dialog choices go to the host through
 * OnProveedorChosenListener.
 */
package com.telrevan.telrevan;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.proveedoresSalud.adapters.ProveedoresAdapter;
import com.telrevan.telrevan.proveedoresSalud.entities.ItemProveedores;
import com.telrevan.telrevan.proveedoresSalud.interfacesRetrofit.IProveedoresSalud;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.JsonParseUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered both as the LocationListener for LocationManager updates and as the adapter's
 * selection listener, so location fixes and row taps arrive at this same object.
 */
public class ListaProveedoresFragment extends Fragment implements LocationListener, ProveedoresAdapter.OnProveedorSelectedListener {
    private static final String TAG = "ListaProveedores";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code goes to the superclass.
     */
    private static final int CODE_LOCATION = 51;
    /**
     * Current provider list, null until the cache or the network fills it; actualizarDistancias
     * returns early while it is null, and dibujarProveedores sorts it in place and hands the same
     * list to the adapter.
     */
    private List<ItemProveedores> proveedores;
    private RecyclerView rclrProveedores;
    private ProveedoresAdapter proveedoresAdapter;
    private CardView crdLlamarTelrevan;
    private LinearLayout lytNoProveedores;
    private ProgressBar prgCoberturas;
    /**
     * Kept so onDetach can cancel the pending request; a cancelled call reaches onFailure, which
     * then returns without showing an error.
     */
    private Call<ResponseBody> callProveedores;
    private CardView crdListaProveedores;
    private OnProveedorChosenListener onProveedorChosenListener;
    private LocationManager locationManager;
    /**
     * terminoDibujo becomes true once dibujarProveedores has built the adapter;
     * actualizarDistancias reads it to choose between re-sorting the existing adapter and drawing
     * the list for the first time.
     */
    private boolean terminoLocation = false, terminoConsumo = false, terminoDibujo = false;
    /**
     * Either a last known fix from getMyLocation or the first update from onLocationChanged; if it
     * is already set when the network response arrives, distances are computed before the first
     * draw.
     */
    private Location locationObtenida;

    private String ciudad = "", provincia = "", codigoAseguradora = "";
    /**
     * Set true once the response yields parsed items; it gates the save-and-draw step in the
     * response callback.
     */
    private boolean sePuedeSeguir = false;
    /**
     * The value -1 selects the vehicle provider endpoint in consumirListaProveedores; any other
     * value, including the default 0, is sent as the health category.
     */
    private int codigoCategoria=0;


    /**
     * Together with MIN_TIME_BW_UPDATES this allows updates at most every 500 ms with no minimum
     * movement.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    private static final long MIN_TIME_BW_UPDATES = 500;

    /**
     * Firebase performance trace started in onActivityCreated and stopped in onDetach.
     */
    private Trace myTrace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave the empty-string and zero defaults, which are then sent as-is as
        // query filters.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ciudad = bundle.getString("ciudad", "");
            provincia = bundle.getString("provincia", "");
            codigoAseguradora = bundle.getString("codigoAseguradora", "");
            codigoCategoria = bundle.getInt("codigoCategoria", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lista_proveedores, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rclrProveedores = view.findViewById(R.id.rclr_proveedores);
        prgCoberturas = view.findViewById(R.id.prg_proveedores);
        crdLlamarTelrevan = view.findViewById(R.id.crd_llamar_telrevan);
        lytNoProveedores = view.findViewById(R.id.lyt_no_proveedores);
        crdListaProveedores = view.findViewById(R.id.crd_lista_proveedores);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A failure to create or start the trace is only logged, so it never blocks loading the
        // list.
        try {
            myTrace = FirebasePerformance.getInstance().newTrace(TAG);
            myTrace.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty cached list skips the network entirely; the cache is filled by a successful
        // fetch through DatabaseUtils.saveItemsProveedores.
        if (DatabaseUtils.getItemsProveedoresFromDatabase().isEmpty()) {
            consumirListaProveedores();
        } else {
            proveedores = DatabaseUtils.getItemsProveedoresFromDatabase();
            terminoConsumo = true;
            dibujarProveedores();
        }
        // Whichever of list and location finishes second applies the distances: getMyLocation
        // checks terminoDibujo, and the fetch callback checks locationObtenida.
        evaluarPermisosLocation();
        crdLlamarTelrevan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onProveedorChosenListener != null) {
                    onProveedorChosenListener.onContactanosPressed();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to Firebase Analytics on every resume; failures are only logged.
        if (getActivity() != null) {
            try {
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity());
                analytics.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used when the server answers but has no usable data; unlike mostrarMensaje it offers no
     * retry, only the empty-state layout.
     */
    private void mostrarMensajeNoHayDatos() {
        prgCoberturas.setVisibility(View.GONE);
        lytNoProveedores.setVisibility(View.VISIBLE);
    }

    private void mostrarMensajeDeError() {
        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION);
    }

    /**
     * Hides the spinner and shows a popup whose cancel button sends the host back and whose retry
     * button repeats the whole request, spinner included. Does nothing when detached.
     */
    private void mostrarMensaje(String mensaje) {
        if (getActivity() == null) return;
        prgCoberturas.setVisibility(View.GONE);
        InfoMessageUtils.showPopupError(getActivity(), InfoMessageUtils.ATENCION, mensaje, false, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onOk() {}

            @Override
            public void onCancel() {
                if (onProveedorChosenListener != null) {
                    onProveedorChosenListener.onDarBack();
                }
            }

            @Override
            public void onReintentar() {
                consumirListaProveedores();
            }
        });
    }

    @Override
    public void onProveedorSelected(ItemProveedores itemProveedores) {
        if (onProveedorChosenListener != null) {
            onProveedorChosenListener.onProveedorChosen(itemProveedores);
        }
    }

    /**
     * Set by the host to receive selection, back and contact events; every call site checks for
     * null, so an unset listener simply drops them.
     */
    public void setOnProveedorChosenListener(OnProveedorChosenListener onProveedorChosenListener) {
        this.onProveedorChosenListener = onProveedorChosenListener;
    }

    /**
     * Computes each provider's straight-line distance in kilometres from the given location, then
     * re-sorts. Example: a provider 1500 m away gives distance 1.5 and the text "Aproximadamente a
     * 1.50 Km de distancia"; Locale.US keeps a dot as the decimal separator whatever the device
     * language.
     */
    private void actualizarDistancias(Location location) {
        if (location == null || proveedores == null) return;
        for (ItemProveedores itemProveedores : proveedores) {
            double lat = 0, lon = 0;
            try {
                String sLat = itemProveedores.getLatitud();
                String sLon = itemProveedores.getLongitud();
                // A comma is accepted as the decimal separator, so "-2,17" parses as -2.17. A null
                // or unparseable value leaves both coordinates at 0.
                lat = Double.parseDouble(sLat.trim().replace(",", "."));
                lon = Double.parseDouble(sLon.trim().replace(",", "."));
            } catch (Exception e) {
                e.printStackTrace();
                lat = 0;
            }
            // Providers without coordinates get a large sentinel distance and keep their previous
            // distance text, so they still take part in the sort.
            if (lat == 0 && lon == 0) {
                itemProveedores.setfDistancia(99999f);
                continue;
            }
            // The copy keeps the user's location provider; only the coordinates are replaced to
            // form the target point, and distanceTo returns metres, hence the division by 1000.
            Location proveedorLocation = new Location(location);
            proveedorLocation.setLatitude(lat);
            proveedorLocation.setLongitude(lon);
            float distance = location.distanceTo(proveedorLocation);
            distance /= 1000;
            String sDistance = String.format(Locale.US, "%.2f", distance);
            itemProveedores.setDistancia("Aproximadamente a " + sDistance + " Km de distancia");
            itemProveedores.setfDistancia(distance);
        }
        // Once the adapter exists, the list is re-sorted and pushed to it; before that,
        // dibujarProveedores sorts and creates the adapter itself.
        if (terminoDibujo) {
            Collections.sort(proveedores);
            proveedoresAdapter.setProveedores(proveedores);
        } else {
            dibujarProveedores();
        }
    }

    /**
     * Fetches the provider list for the current filters and, on success, saves it to the database
     * and shows it. Server-side "no data" answers show the empty layout; transport, HTTP or
     * parsing failures show the retry popup, whose retry calls this method again.
     */
    private void consumirListaProveedores() {
        prgCoberturas.setVisibility(View.VISIBLE);
        IProveedoresSalud iProveedoresSalud = TelrevanApplication.getApplication().getRestAdapter().create(IProveedoresSalud.class);
        Log.e(TAG, "ciudad: " + ciudad + ", provincia: " + provincia + ", aseguradora: " + codigoAseguradora+" ,categoria: "+codigoCategoria);

        // Vehicle providers are queried without a category; all other values query health
        // providers by category.
        if (codigoCategoria==-1) {
            callProveedores = iProveedoresSalud.getProveedoresVehiculos(ciudad.toUpperCase(), provincia.toUpperCase(), codigoAseguradora,"VEHICULO");
        } else {
            callProveedores = iProveedoresSalud.getProveedores(ciudad.toUpperCase(), provincia.toUpperCase(), codigoAseguradora, codigoCategoria,"SALUD");
        }

        // Accepted bodies have "success" true and "data" as an array of objects or a single
        // object. A false success, a missing "data", an empty array, an array of arrays or any
        // other data type shows the no-data layout. HTTP errors, an empty body, an unreadable
        // stream or malformed JSON, including a missing "success" key, show the retry popup.
        callProveedores.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            String sJsonProv = body.string();
                            JSONObject jsonObjectProv = new JSONObject(sJsonProv);
                            boolean jsonSuccess = jsonObjectProv.getBoolean("success");
                            if (jsonSuccess) {
                                if (jsonObjectProv.has("data")) {
                                    List<ItemProveedores> items = new ArrayList<>();
                                    Object dataElement = jsonObjectProv.get("data");
                                    if (dataElement instanceof JSONArray) {
                                        JSONArray jsonArrayDataProv = (JSONArray) dataElement;
                                        if (jsonArrayDataProv.length() > 0) {
                                            // Only the first element is inspected: a nested array
                                            // there counts as no data. Otherwise every element
                                            // must be a JSON object, or getJSONObject throws into
                                            // the JSONException branch.
                                            Object dataElement2 = jsonArrayDataProv.get(0);
                                            if (dataElement2 instanceof JSONArray) {
                                                Log.e(TAG, "arreglo dentro de arreglo");
                                                mostrarMensajeNoHayDatos();
                                            } else {
                                                for (int i = 0; i < jsonArrayDataProv.length(); i++) {
                                                    JSONObject jsonObject = jsonArrayDataProv.getJSONObject(i);
                                                    ItemProveedores itemProveedores = JsonParseUtils.itemProveedoresFromJsonObject(jsonObject);
                                                    items.add(itemProveedores);
                                                }
                                                sePuedeSeguir = true;
                                            }
                                        } else {
                                            Log.e(TAG, "jsonArrayDataProv es empty");
                                            mostrarMensajeNoHayDatos();
                                        }
                                    } else if (dataElement instanceof JSONObject) {
                                        JSONObject dataObject = (JSONObject) dataElement;
                                        ItemProveedores itemProveedores = JsonParseUtils.itemProveedoresFromJsonObject(dataObject);
                                        items.add(itemProveedores);
                                        sePuedeSeguir = true;
                                    } else {
                                        mostrarMensajeNoHayDatos();
                                    }
                                    // With a location already known, actualizarDistancias fills
                                    // the distances and, because the list is not drawn yet, draws
                                    // it. Otherwise the list is drawn now and distances come later
                                    // from getMyLocation or onLocationChanged.
                                    if (sePuedeSeguir) {
                                        proveedores = items;
                                        DatabaseUtils.saveItemsProveedores(items);
                                        terminoConsumo = true;
                                        if (locationObtenida == null) {
                                            dibujarProveedores();
                                        } else {
                                            actualizarDistancias(locationObtenida);
                                        }
                                    }
                                } else {
                                    Log.e(TAG, "jsonObjectProvData es null");
                                    mostrarMensajeNoHayDatos();
                                }
                            } else {
                                Log.e(TAG, "jsonObjectProv not success");
                                mostrarMensajeNoHayDatos();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "sJsonProv iocatch");
                            mostrarMensajeDeError();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "sJsonProv jscatch");
                            mostrarMensajeDeError();
                        }
                    } else {
                        Log.e(TAG, "responsebody proveed es null");
                        mostrarMensajeDeError();
                    }
                } else {
                    Log.e(TAG, "responseproveed not successful");
                    mostrarMensajeDeError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // A cancelled call comes from onDetach, when the fragment is leaving, so no popup
                // is shown.
                if (call.isCanceled()) return;
                mostrarMensajeDeError();
            }
        });
    }

    /**
     * Builds a fresh adapter over the sorted list and attaches it with a vertical layout manager;
     * proveedores must be non-null here. When detached it returns at once and terminoDibujo stays
     * false.
     */
    private void dibujarProveedores() {
        if (getActivity() == null) return;
        crdListaProveedores.setVisibility(View.VISIBLE);
        Collections.sort(proveedores);
        prgCoberturas.setVisibility(View.GONE);
        proveedoresAdapter = new ProveedoresAdapter(proveedores);
        proveedoresAdapter.setOnProveedorSelectedListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rclrProveedores.setLayoutManager(linearLayoutManager);
        rclrProveedores.setAdapter(proveedoresAdapter);
        terminoDibujo = true;
    }

    /**
     * Utils.needRuntimePermissions decides whether the runtime permission prompt must run before
     * location is read.
     */
    private void evaluarPermisosLocation() {
        if (Utils.needRuntimePermissions()) {
            Log.e(TAG, "necesita permiso");
            permissionLocation();
        } else {
            getMyLocation();
        }
    }

    /**
     * Registers for network updates first and turns to GPS only when the network gave no last
     * known fix, so both are registered if the network provider is on but has no cached fix. On
     * Android M and later nothing is registered without ACCESS_FINE_LOCATION.
     */
    private void getMyLocation() {
        if (getActivity() == null) return;
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return;
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locationPermission = getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationPermission == PackageManager.PERMISSION_GRANTED && locationManager != null) {
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.e(TAG, "Network");
                    locationObtenida = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (isGPSEnabled && locationObtenida == null) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.e(TAG, "GPS Enabled");
                    locationObtenida = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                // With both providers off, no updates are registered and the user is asked to open
                // the location settings.
                if (!isNetworkEnabled && !isGPSEnabled) {
                    mostrarMensajeEnableGps();
                }
            }
        } else if (locationManager != null) {
            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Log.e(TAG, "Network");
                locationObtenida = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (isGPSEnabled && locationObtenida == null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Log.e(TAG, "GPS Enabled");
                locationObtenida = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (!isNetworkEnabled && !isGPSEnabled) {
                mostrarMensajeEnableGps();
            }
        }
        // Runs even when nothing was registered; actualizarDistancias returns at once if no last
        // known location was found.
        terminoLocation = true;
        if (terminoDibujo) {
            actualizarDistancias(locationObtenida);
        }
    }

    /**
     * Popup whose accept button opens the system location settings screen; a failure to start that
     * screen is only logged.
     */
    private void mostrarMensajeEnableGps() {
        if (getActivity() == null) return;
        View.OnClickListener onAceptClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                try {
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Utils.showPopupActivarGps(getActivity(), "¡Atención!", "Para ver los proveedores más cercanos a ti, debes activar tu ubicación en los ajustes del teléfono.", false, onAceptClicked, null, null);
    }

    /**
     * Uses only the first fix: updates from every provider are removed right away, then distances
     * are recomputed if the fragment is still attached.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.e(TAG, "location changed");
        locationObtenida = location;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (getActivity() != null) {
            actualizarDistancias(location);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CODE_LOCATION:
                // An empty result array is treated like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getMyLocation();
                } else {
                    String message = getString(R.string.mensaje_permiso_gps);
                    // On denial, the alert leads to the app's settings page so the permission can
                    // be granted by hand.
                    mostrarAlertaPorMensaje(message);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Shows a cancelable alert whose OK button opens this app's details page in the system
     * settings.
     */
    public void mostrarAlertaPorMensaje(String mensaje) {
        if (getActivity() == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle("Atención");
        builder.setMessage(mensaje);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog dialog = builder.create();
        try {
            dialog.show();
            // The button colour is set after show because AlertDialog creates its buttons only
            // when shown; any failure is only logged.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.end_background));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void permissionLocation() {
        if (getActivity() == null) return;
        Log.e(TAG, "pdidiendo permiso");
        // If the permission is already granted, location is read directly without prompting.
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            requestPermissions(permissions, CODE_LOCATION);
        } else {
            getMyLocation();
        }
    }

    @Override
    public void onDetach() {
        // Cancelling first means a late response arrives at onFailure as cancelled instead of
        // updating views; location updates are also removed so the LocationManager stops calling
        // back into this fragment.
        NetworkUtils.cancelCall(callProveedores);
        super.onDetach();
        try {
            myTrace.stop();
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host: onProveedorChosen receives the tapped row, onDarBack is called when
     * the error popup is cancelled, and onContactanosPressed when the contact card is tapped.
     */
    public interface OnProveedorChosenListener {
        void onProveedorChosen(ItemProveedores itemProveedores);

        void onDarBack();

        void onContactanosPressed();
    }
}
