/*
 * Shows a list of medical providers fetched in two network steps, first a token and then the
 * provider list, with a progress bar visible meanwhile. A tap on a provider, or cancel after a
 * connection error, goes to the listener set through setOnCentroMedicoListener; with no listener
 * set, those events are dropped. A connection error in either step offers a retry that starts
 * again from the token request.
 */
package com.telrevan.telrevan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.citas.adapters.CentroMedicoAdapter;
import com.telrevan.telrevan.citas.entities.PrestadorGoctors;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.NetworkUtils;

import java.util.List;

public class CentroMedicoFragment extends Fragment {

    private static final String TAG = "CentroMedicoFragment";

    /**
     * Callbacks to the host: irOpcionesSIME receives the tapped provider, and onDarBack is called
     * when the user cancels after a connection error.
     */
    public interface OnCentroMedicoListener{
        void irOpcionesSIME(PrestadorGoctors prestadorSelected);
        void onDarBack();
    }

    private OnCentroMedicoListener onCentroMedicoListener;

    private ProgressBar prgCentrosMedicos;
    private RecyclerView rclrPrestadores;

    public CentroMedicoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_centro_medico, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are found here, before onActivityCreated starts loading, because hideLayout
        // and showLayout depend on them.
        prgCentrosMedicos = view.findViewById(R.id.prg_centros_medicos);
        rclrPrestadores = view.findViewById(R.id.rclr_prestadores);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTokenGoctors();
    }

    /**
     * Shows the progress bar and then requests the token; the token string isn't used here, only
     * its success leads on to the provider request.
     */
    private void getTokenGoctors(){
        hideLayout();
        NetworkUtils.getTokenGoctors(getActivity(), new NetworkUtils.OnTokenEventListener() {
            @Override
            public void onError() {
                mostrarMensajeErrorConexion();
            }

            @Override
            public void onSuccess(String token) {
                getPrestadores();
            }
        });
    }

    private void getPrestadores() {
        NetworkUtils.getPrestadoresGoctors(getActivity(), new NetworkUtils.OnPrestadoresEventListener() {
            @Override
            public void onError() {
                mostrarMensajeErrorConexion();
            }

            @Override
            public void onSuccess(List<PrestadorGoctors> prestadores) {
                dibujarPrestadores(prestadores);
            }
        });
    }

    /**
     * Network answers can arrive after the fragment has left its activity, so drawing stops when
     * there is none. An empty list still hides the progress bar but sets no adapter, leaving the
     * list blank.
     */
    private void dibujarPrestadores(List<PrestadorGoctors> prestadores){
        if(getActivity() == null)
            return;
        showLayout();

        if(!prestadores.isEmpty()){
            rclrPrestadores.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            CentroMedicoAdapter centroMedicoAdapter = new CentroMedicoAdapter(prestadores);
            centroMedicoAdapter.setOnPrestadorClickedListener(new CentroMedicoAdapter.OnPrestadorClickedListener() {
                @Override
                public void onPrestadorClicked(PrestadorGoctors eps) {
                    if(onCentroMedicoListener != null){
                        onCentroMedicoListener.irOpcionesSIME(eps);
                    }
                }
            });
            rclrPrestadores.setAdapter(centroMedicoAdapter);
        }
    }

    private void showLayout(){
        // isAdded is checked as well, since the views belong to a fragment that may already be
        // detached.
        if(getActivity() == null || !isAdded())
            return;
        prgCentrosMedicos.setVisibility(View.GONE);
        rclrPrestadores.setVisibility(View.VISIBLE);
    }

    private void hideLayout(){
        if(getActivity() == null || !isAdded())
            return;
        prgCentrosMedicos.setVisibility(View.VISIBLE);
        rclrPrestadores.setVisibility(View.GONE);
    }

    private void mostrarMensajeErrorConexion(){
        if(getActivity() == null)
            return;
        // Cancel asks the host to go back through onDarBack, retry restarts from the token step,
        // and OK does nothing.
        InfoMessageUtils.showPopupError(getActivity(), InfoMessageUtils.ATENCION, InfoMessageUtils.ERROR_CONEXION,
                false, new InfoMessageUtils.OnMessageButtonClickedListener() {
                    @Override
                    public void onCancel() {
                        if(onCentroMedicoListener != null)
                            onCentroMedicoListener.onDarBack();
                    }

                    @Override
                    public void onReintentar() {
                        getTokenGoctors();
                    }

                    @Override
                    public void onOk() {

                    }
                });
    }

    public void setOnCentroMedicoListener(OnCentroMedicoListener onCentroMedicoListener) {
        this.onCentroMedicoListener = onCentroMedicoListener;
    }
}
