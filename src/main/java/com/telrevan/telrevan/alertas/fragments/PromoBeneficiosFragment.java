/*
 * Shows a scrollable list of either benefits or promotions fetched from the server, with the kind
 * picked by the "tipo" argument. onCreate reads that argument, onViewCreated binds the list,
 * spinner and empty-state views, and onActivityCreated starts the matching request. Both requests
 * end in one of two places: dibujarPromoBeneficios with the items, or mostrarMensajeDeError for
 * every kind of failure except a canceled call. The error popup either retries the same request
 * or, on cancel, asks the host through OnPromoBeneficiosEventListener to go back.
 */
package com.telrevan.telrevan.alertas.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.alertas.adapters.PromoBeneficiosAdapter;
import com.telrevan.telrevan.alertas.entities.ItemPromoBeneficios;
import com.telrevan.telrevan.alertas.entities.ItemPromociones;
import com.telrevan.telrevan.alertas.interfacesRetrofit.IPromoBeneficios;
import com.telrevan.telrevan.alertas.interfacesRetrofit.IPromociones;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromoBeneficiosFragment extends Fragment {
    private static final String TAG = "PromoBeneficios";

    private RecyclerView rclrPromos;

    private ProgressBar prgBeneficios;

    private ImageView imgEmptyBeneficios;
    private TextView txtEmptyBeneficios;

    /**
     * Host callback for item taps and for leaving after an error; it may stay null, and every use
     * checks it first.
     */
    private OnPromoBeneficiosEventListener onPromoBeneficiosEventListener;

    /**
     * Selects which endpoint is loaded; it is read again on retry, so a retry hits the same
     * endpoint as the first load.
     */
    private String tipo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives the default, which is not "beneficios", so that case loads
            // promociones.
            tipo = bundle.getString("tipo", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promobeneficios, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rclrPromos = view.findViewById(R.id.rclr_promos);

        prgBeneficios = view.findViewById(R.id.prg_beneficios);

        imgEmptyBeneficios = view.findViewById(R.id.img_empty_beneficios);
        txtEmptyBeneficios = view.findViewById(R.id.txt_empty_beneficios);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so prgBeneficios and the other views are already bound when a
        // fetch shows the spinner.
        if (tipo.equals("beneficios")) {
            getPromoBeneficios();
        } else {
            getPromociones();
        }
    }

    /**
     * Promotions are requested per user, using the cedula saved in preferences, while benefits
     * need no parameter.
     */
    private void getPromociones() {
        prgBeneficios.setVisibility(View.VISIBLE);

        String cedula = Utils.getCedulaFromPreferences(getActivity());

        retrofit2.Retrofit restAdapter = TelrevanApplication.getApplication().getRestAdapter();
        IPromociones iPromociones = restAdapter.create(IPromociones.class);

        Call<IPromociones.RPromociones> call = iPromociones.getPromociones(cedula);

        call.enqueue(new Callback<IPromociones.RPromociones>() {
            @Override
            public void onResponse(Call<IPromociones.RPromociones> call, Response<IPromociones.RPromociones> response) {
                // Four checks run in turn: HTTP success, a parsed body, the body's own success
                // flag and a non-null data list. Each failing level logs its own message and shows
                // the same connection error.
                if (response.isSuccessful()) {
                    IPromociones.RPromociones rPb = response.body();

                    if (rPb != null) {
                        if (rPb.isSuccess()) {
                            List<ItemPromociones> promo = rPb.getData();

                            if (promo != null) {
                                // Each ItemPromociones is wrapped as an ItemPromoBeneficios so
                                // promotions can reuse the benefits adapter; for example, three
                                // promotions give a list of three items in the same order, which
                                // is sorted later.
                                List<ItemPromoBeneficios> benef = new ArrayList<>();

                                for (ItemPromociones p: promo) {
                                    benef.add(new ItemPromoBeneficios(p));
                                }

                                dibujarPromoBeneficios(benef);

                            } else {
                                Log.e(TAG, "benef is null");
                                mostrarMensajeDeError();
                            }
                        } else {
                            Log.e(TAG, "rPB not success");
                            mostrarMensajeDeError();
                        }
                    } else {
                        Log.e(TAG, "rPB is null");
                        mostrarMensajeDeError();
                    }
                } else {
                    Log.e(TAG, "response promobnef not successful");
                    mostrarMensajeDeError();
                }
            }

            @Override
            public void onFailure(Call<IPromociones.RPromociones> call, Throwable t) {
                t.printStackTrace();

                // Cuándo está cancelada, escapar.
                if (call.isCanceled()) {
                    return;
                }

                mostrarMensajeDeError();
            }
        });
    }


    /**
     * Follows the same flow as getPromociones, but the response already holds ItemPromoBeneficios,
     * so no conversion is needed.
     */
    private void getPromoBeneficios() {
        prgBeneficios.setVisibility(View.VISIBLE);

        retrofit2.Retrofit restAdapter = TelrevanApplication.getApplication().getRestAdapter();
        IPromoBeneficios iPromoBeneficios = restAdapter.create(IPromoBeneficios.class);

        Call<IPromoBeneficios.RPromoBeneficio> call = iPromoBeneficios.getPromoBeneficios();

        call.enqueue(new Callback<IPromoBeneficios.RPromoBeneficio>() {
            @Override
            public void onResponse(Call<IPromoBeneficios.RPromoBeneficio> call, Response<IPromoBeneficios.RPromoBeneficio> response) {
                if (response.isSuccessful()) {
                    IPromoBeneficios.RPromoBeneficio rPb = response.body();

                    if (rPb != null) {
                        if (rPb.isSuccess()) {
                            List<ItemPromoBeneficios> benef = rPb.getData();

                            if (benef != null) {
                                dibujarPromoBeneficios(benef);

                            } else {
                                Log.e(TAG, "benef is null");
                                mostrarMensajeDeError();
                            }
                        } else {
                            Log.e(TAG, "rPB not success");
                            mostrarMensajeDeError();
                        }
                    } else {
                        Log.e(TAG, "rPB is null");
                        mostrarMensajeDeError();
                    }
                } else {
                    Log.e(TAG, "response promobnef not successful");
                    mostrarMensajeDeError();
                }
            }

            @Override
            public void onFailure(Call<IPromoBeneficios.RPromoBeneficio> call, Throwable t) {
                t.printStackTrace();

                // Cuándo está cancelada, escapar.
                if (call.isCanceled()) {
                    return;
                }

                mostrarMensajeDeError();
            }
        });
    }

    private void dibujarPromoBeneficios(List<ItemPromoBeneficios> benef) {
        // A response can arrive after the fragment has left its activity; returning here avoids
        // touching views or building a layout manager without a context.
        if (getActivity() == null) return;

        prgBeneficios.setVisibility(View.GONE);

        // An empty but successful list is not an error: the empty-state image and text appear and
        // no adapter is set.
        if (benef.isEmpty()) {
            imgEmptyBeneficios.setVisibility(View.VISIBLE);
            txtEmptyBeneficios.setVisibility(View.VISIBLE);

            return;
        }

        // Sorts in place by the natural order of ItemPromoBeneficios, so the list passed in is
        // changed.
        Collections.sort(benef);

        PromoBeneficiosAdapter pbAdp = new PromoBeneficiosAdapter(benef);
        // The listener field is read at tap time, so a host that registers after the list is drawn
        // still receives taps.
        pbAdp.setOnPromoBeneficioSelectedListener(new PromoBeneficiosAdapter.OnPromoBeneficioSelectedListener() {
            @Override
            public void onPromoBeneficioSelected(ItemPromoBeneficios itemPromoBeneficios) {
                if (onPromoBeneficiosEventListener != null) {
                    onPromoBeneficiosEventListener.onBeneficioPromoSeleccionado(itemPromoBeneficios);
                }
            }
        });

        rclrPromos.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rclrPromos.setAdapter(pbAdp);
    }

    private void mostrarMensajeDeError() {
        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION);
    }

    private void mostrarMensaje(String mensaje) {
        // The same detached-fragment guard as in dibujarPromoBeneficios; the popup needs the
        // activity as its context.
        if (getActivity() == null) return;

        prgBeneficios.setVisibility(View.GONE);

        InfoMessageUtils.showPopupError(getActivity(), InfoMessageUtils.ATENCION, mensaje, false, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onOk() {}

            @Override
            public void onCancel() {
                if (onPromoBeneficiosEventListener != null) {
                    onPromoBeneficiosEventListener.onDarBack();
                }
            }

            // Retry picks the request with the same tipo test as onActivityCreated, and that
            // request shows the spinner again.
            @Override
            public void onReintentar() {
                if (tipo.equals("beneficios")) {
                    getPromoBeneficios();
                } else {
                    getPromociones();
                }
            }
        });
    }

    public void setOnPromoBeneficiosEventListener(OnPromoBeneficiosEventListener onPromoBeneficiosEventListener) {
        this.onPromoBeneficiosEventListener = onPromoBeneficiosEventListener;
    }

    /**
     * Implemented by the host: onBeneficioPromoSeleccionado is called for a tapped row, and
     * onDarBack when the user cancels the error popup.
     */
    public interface OnPromoBeneficiosEventListener {
        void onBeneficioPromoSeleccionado(ItemPromoBeneficios item);
        void onDarBack();
    }
}
