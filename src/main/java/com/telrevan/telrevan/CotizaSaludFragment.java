/*
 * Shows two quote cards, one for health and one for vehicles, and hides the health card when the
 * arguments mark the user as a health client. Tapping a card opens PopupActivity with an "opcion"
 * extra. When the popup returns, its parameters drive a NetworkUtils quote request. Success calls
 * back into mostrarPopup with "exito", and failure shows an error popup. The progress bar and the
 * health card's enabled state are shared: they are set when a request starts and reset when it
 * finishes. A performance trace runs from onActivityCreated until onDetach.
 */
package com.telrevan.telrevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

public class CotizaSaludFragment extends Fragment {
    private static final String TAG = "CotizaSaludFragment";
    /**
     * Only results carrying this request code are handled in onActivityResult.
     */
    private static final int POPUP_REQUEST = 2233;

    /**
     * Created and started in onActivityCreated and stopped in onDetach. If creation throws, it
     * stays null, and the exception from the stop call is caught there.
     */
    private Trace myTrace;

    /**
     * Read from the arguments in onCreate. When true, onViewCreated hides the health card.
     */
    private boolean esClienteSalud;
    /**
     * Starts empty so that, without arguments, the image load in onActivityCreated is skipped.
     */
    private String urlImagen = "";

    private ImageView imgBackground;
    private CardView crdCotizaSalud, crdCotizaVehiculos;
    private ProgressBar prgDescarga;

    public CotizaSaludFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, esClienteSalud keeps its default of false, so the health card is
        // shown.
        if (bundle != null) {
            esClienteSalud = bundle.getBoolean("esClienteSalud");
            // The two-argument getString returns "" both when the key is missing and when it maps
            // to null.
            urlImagen = bundle.getString("urlImagen", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cotiza_salud, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imgBackground = view.findViewById(R.id.img_banner_no_cliente);
        crdCotizaSalud = view.findViewById(R.id.crd_cotiza_salud);
        crdCotizaVehiculos = view.findViewById(R.id.crd_cotiza_vehiculos);
        prgDescarga = view.findViewById(R.id.prg_descarga);

        if (esClienteSalud) {
            crdCotizaSalud.setVisibility(View.GONE);
        } else {
            crdCotizaSalud.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any failure creating or starting the trace is printed and does not stop the listeners
        // from being set up below.
        try {
            myTrace = FirebasePerformance.getInstance().newTrace(TAG);
            myTrace.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The banner is loaded only when the URL passes Utils.isValidField, so an empty URL leaves
        // the layout's image as it is.
        if (Utils.isValidField(urlImagen)) {
            Utils.loadImageFull(urlImagen, imgBackground);
        }

        // The string passed here becomes the popup's "opcion" extra. onActivityResult matches the
        // same two strings when the popup sends one back.
        crdCotizaSalud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarPopup("cotizaSalud");
            }
        });

        crdCotizaVehiculos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarPopup("cotizaVehiculos");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            try {
                FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also serves as the completion path of a health or vehicle request. It hides the spinner and
     * re-enables the health card before showing the success message for "exito". Any other string
     * opens PopupActivity.
     */
    private void mostrarPopup(String opcion) {
        if (getActivity() == null) {
            return;
        }

        prgDescarga.setVisibility(View.GONE);
        crdCotizaSalud.setEnabled(true);
        switch (opcion) {
            case "exito":
                InfoMessageUtils.showEnvioExitoso(getActivity());
                break;
            default:
                Intent intent = new Intent(getActivity(), PopupActivity.class);
                intent.putExtra("opcion", opcion);
                startActivityForResult(intent, POPUP_REQUEST);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled popup returns here before any request is made.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        // All three conditions must hold: RESULT_OK, this fragment's request code, and a non-null
        // Intent.
        if (resultCode == Activity.RESULT_OK && requestCode == POPUP_REQUEST && data != null) {
            String[] parametros = data.getStringArrayExtra("parametros");
            String opcion = data.getStringExtra("opcion");
            if (opcion != null) {
                // An unrecognised option does nothing. Health reads parametros[0..1] as email and
                // phone. Vehicles reads [0..3] as make, model, year and notes.
                switch (opcion) {
                    case "cotizaSalud":
                        Log.e(TAG, "email: " + parametros[0]);
                        Log.e(TAG, "celular: " + parametros[1]);
                        cotizarPlanSalud(parametros[0], parametros[1]);
                        break;
                    case "cotizaVehiculos":
                        Log.e(TAG, "marca: " + parametros[0]);
                        Log.e(TAG, "modelo: " + parametros[1]);
                        Log.e(TAG, "anio: " + parametros[2]);
                        // The fourth element is passed as observaciones without being logged.
                        cotizarPlanVehiculo(parametros[0], parametros[1], parametros[2], parametros[3]);
                        break;
                }
            }
        }
    }

    private void cotizarPlanSalud(String email, String celular) {
        if (getActivity() == null) {
            return;
        }

        // The spinner stays visible and the health card stays disabled until a callback reaches
        // mostrarPopup or mostrarMensaje, and both of those undo this.
        prgDescarga.setVisibility(View.VISIBLE);
        crdCotizaSalud.setEnabled(false);
        NetworkUtils.cotizarPlanSalud(getActivity(), email, celular, new NetworkUtils.OnCotizarSaludFinishedListener() {
            @Override
            public void onSuccess() {
                mostrarPopup("exito");
            }

            @Override
            public void onFailure() {
                mostrarMensajeErrorCotizacion(true);
            }
        });
    }

    private void cotizarPlanVehiculo(String marca, String modelo, String anio, String observaciones) {
        if (getActivity() == null) {
            return;
        }

        // Only the spinner is shown here. Neither card is disabled during a vehicle request.
        prgDescarga.setVisibility(View.VISIBLE);
        NetworkUtils.cotizarPlanVehiculo(getActivity(), marca, modelo, anio, observaciones, new NetworkUtils.OnCotizarVehiculoFinishedListener() {
            @Override
            public void onSuccess() {
                mostrarPopup("exito");
            }

            @Override
            public void onFailure() {
                mostrarMensajeErrorCotizacion(true);
            }
        });
    }

    /**
     * liberarMenu is passed unchanged to showPopupError. Both request callbacks pass true.
     */
    private void mostrarMensajeErrorCotizacion(boolean liberarMenu) {
        mostrarMensaje("Error al enviar la cotización", liberarMenu);
    }

    private void mostrarMensaje(String mensaje, boolean liberarMenu) {
        if (getActivity() == null) {
            return;
        }

        // This is the same reset as in mostrarPopup, so the failure path also leaves the health
        // card usable.
        prgDescarga.setVisibility(View.GONE);
        crdCotizaSalud.setEnabled(true);
        InfoMessageUtils.showPopupError(
                getActivity(),
                InfoMessageUtils.ATENCION,
                mensaje,
                liberarMenu,
                null
        );
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            myTrace.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
