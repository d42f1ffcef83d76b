/*
 * Shows a two-card chooser whose header text, icons and labels depend on the "tipo" argument, and
 * passes card taps to a listener. onCreate reads tipo and onViewCreated binds the views.
 * onActivityCreated then fills the content from tipo and attaches the click handlers, so it relies
 * on both earlier steps having run. A performance trace starts in onActivityCreated and stops in
 * onDetach, and onResume reports the screen to analytics each time the fragment comes back.
 */
package com.telrevan.telrevan.proveedoresSalud.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

public class ProveedoresSeleccionFragment extends Fragment{
    private static final String TAG = "ProvSelFragment";
    private CardView crdSalud;
    private CardView crdVehiculos;
    private TextView txtHeader;
    private TextView txtIzquierdo;
    private TextView txtDerecho;
    private ImageView imgSalud;
    private ImageView imgVehiculos;
    /**
     * Defaults to an empty string so the equals checks below never get null; empty or unknown
     * values fall to the generic greeting branch.
     */
    private String tipo = "";
    private Trace myTrace;

    private OnProveedoresSelectionListener onProveedoresSelectionListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if(bundle != null){
            // The two-argument getString returns "" when the key is missing or maps to null, so
            // tipo stays non-null.
            tipo = bundle.getString("tipo", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_proveedores_seleccion, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        crdSalud = view.findViewById(R.id.crd_salud);
        crdVehiculos = view.findViewById(R.id.crd_vehiculos);
        txtHeader = view.findViewById(R.id.txt_header);
        txtIzquierdo = view.findViewById(R.id.txt_izquierdo);
        txtDerecho = view.findViewById(R.id.txt_derecho);
        imgSalud = view.findViewById(R.id.img_salud);
        imgVehiculos = view.findViewById(R.id.img_vehiculo);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The trace is kept in a field so onDetach can stop it; if creation fails here,
            // myTrace stays null and the stop call there throws, which its own catch absorbs.
            myTrace = FirebasePerformance.getInstance().newTrace(TAG);
            myTrace.start();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // getString needs an attached activity, so the header and icons are set only when one
        // exists.
        if(getActivity() != null){
            String texto = "";
            // Three cases: "proveedores", "beneficios", and anything else, including the empty
            // default.
            if(tipo.equals("proveedores")){
                texto = getString(R.string.selecciona_servicio);
                imgSalud.setImageResource(R.drawable.salud_prov);
                imgVehiculos.setImageResource(R.drawable.vehiculo_prov);


            }else{
                if(tipo.equals("beneficios")){
                    texto = getString(R.string.selecciona_opciones);
                    imgSalud.setImageResource(R.drawable.ico_beneficios);
                    imgVehiculos.setImageResource(R.drawable.ico_promociones);

                    // Only this branch relabels the cards; the other branches keep whatever labels
                    // the layout defines.
                    txtIzquierdo.setText("Beneficios");
                    txtDerecho.setText("Promociones");
                }else{
                    // Built as HTML so the <br/> tags become line breaks when passed through
                    // Html.fromHtml below.
                    texto = Utils.getSaludo() + ",<br/><br/>A continuación podrás ver los servicios que Telrevan te ofrece.<br/><br/>Elige el servicio que deseas ver:";
                    imgSalud.setImageResource(R.drawable.salud);
                    imgVehiculos.setImageResource(R.drawable.vehiculo);
                }
            }
            txtHeader.setText(Html.fromHtml(texto));
        }
        // The salud card always reports tipo unchanged, unlike the other card below.
        crdSalud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setOnProveedoresSelectionListener is called are dropped.
                if(onProveedoresSelectionListener != null)
                    onProveedoresSelectionListener.onSaludSelected(tipo);
            }
        });

        crdVehiculos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onProveedoresSelectionListener != null){
                    // On the benefits screen this card stands for "promociones". tipo itself
                    // stays, so later taps and a rebuilt header still see "beneficios".
                    String tipoElegido = tipo;
                    if(tipo.equals("beneficios")) tipoElegido = "promociones";
                    onProveedoresSelectionListener.onVehiculosSelected(tipoElegido);

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            try {
                FirebaseAnalytics.getInstance(getActivity())
                        .setCurrentScreen(getActivity(),
                                TAG,
                                getClass().getSimpleName());
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Pairs with the start in onActivityCreated, so the trace covers the time from
            // activity creation to detach.
            myTrace.stop();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener
     */

    public void setOnProveedoresSelectionListener(OnProveedoresSelectionListener onProveedoresSelectionListener) {
        this.onProveedoresSelectionListener = onProveedoresSelectionListener;
    }

    /**
     * The host implements this to learn which card was tapped, receiving the tipo string that
     * applies to that card.
     */
    public interface OnProveedoresSelectionListener{
        void onSaludSelected(String tipo);

        void onVehiculosSelected(String tipo);
    }
}
