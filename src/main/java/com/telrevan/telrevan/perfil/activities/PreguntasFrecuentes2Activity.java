/*
 * Loads the frequently asked questions from the server when the screen opens and lists them in a
 * vertical RecyclerView. consumirPreguntas shows the progress bar, makes the asynchronous call and
 * hides the bar again on any outcome. A valid list goes to dibujarPreguntasFrecuentes. Every
 * failure path opens an error popup whose retry calls consumirPreguntas again and whose cancel
 * closes the screen.
 */
package com.telrevan.telrevan.perfil.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.perfil.adapters.PreguntaFrecuenteAdapter;
import com.telrevan.telrevan.perfil.entities.PreguntaFrecuente;
import com.telrevan.telrevan.perfil.interfacesRetrofit.IPreguntasFrecuentes;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreguntasFrecuentes2Activity extends BaseActivity {

    private RecyclerView rclrFaq;
    private Animation rota;
    private ProgressBar prgBtn;
    private RelativeLayout containerFakeSwipeProgress;

    /**
     * Used both as the log tag and as the screen name reported to analytics in onResume.
     */
    private static final String TAG = "PreguntasActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preguntas_frecuentes2);
        rclrFaq = findViewById(R.id.rclr_faq);

        setupToolbar("Preguntas Frecuentes");
        prgBtn = findViewById(R.id.prg_btn);

        consumirPreguntas();
    }

    @Override
    public void onResume() {
        super.onResume();
        try
        {
            // Exceptions from analytics are caught so that reporting the screen can never break
            // onResume.
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, TAG, this.getClass().getSimpleName());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses application.getRestAdapter(), not the getRestAdapterRs adapter used by the profile
     * screen. A null body, success false, null data or a null question list each show the error
     * popup.
     */
    private void consumirPreguntas(){
        showFakeProgress();

        TelrevanApplication application = TelrevanApplication.getApplication();
        IPreguntasFrecuentes iPreguntasFrecuentes = application.getRestAdapter().create(IPreguntasFrecuentes.class);

        Call<IPreguntasFrecuentes.RPreguntasFrecuentes> call = iPreguntasFrecuentes.getPreguntasFrecuentes();

        call.enqueue(new Callback<IPreguntasFrecuentes.RPreguntasFrecuentes>() {
            @Override
            public void onResponse(Call<IPreguntasFrecuentes.RPreguntasFrecuentes> call, Response<IPreguntasFrecuentes.RPreguntasFrecuentes> response) {

                // The progress bar is hidden before the body is inspected, so it disappears on
                // every response branch.
                hideFakeProgress();
                if(response.isSuccessful()) {
                    IPreguntasFrecuentes.RPreguntasFrecuentes rFAQ = response.body();
                    if(rFAQ != null) {
                        if(rFAQ.isSuccess()) {
                            IPreguntasFrecuentes.DataPreguntas dataPregunta = rFAQ.getData();
                            if (dataPregunta != null) {
                                List<PreguntaFrecuente> posibles = dataPregunta.getPreguntas();
                                if(posibles != null) {
                                    // A non-null but empty list is still drawn, which leaves an
                                    // empty list on screen rather than showing an error.
                                    dibujarPreguntasFrecuentes(posibles);
                                }
                                else {
                                    Log.e(TAG, "preg are null");
                                    mostrarMensajeDeError();
                                }
                            }
                            else {
                                Log.e(TAG, "dataPreg is null");
                                mostrarMensajeDeError();
                            }
                        }
                        else {
                            Log.e(TAG, "rFAQ not success");
                            mostrarMensajeDeError();
                        }
                    }
                    else {
                        Log.e(TAG, "rFAQ is null");
                        mostrarMensajeDeError();
                    }
                }
                else {
                    Log.e(TAG, "response not successful");
                    mostrarMensajeDeError();
                }
            }

            @Override
            public void onFailure(Call<IPreguntasFrecuentes.RPreguntasFrecuentes> call, Throwable t) {
                hideFakeProgress();
                mostrarMensajeDeError();
                t.printStackTrace();
            }
        });
    }

    private void mostrarMensajeDeError(){
        String mensaje = InfoMessageUtils.ERROR_CONEXION;
        mostrarMensaje(mensaje);
    }

    private void mostrarMensaje(String mensaje){
        // Hiding the progress bar again here is harmless, since both callbacks already hid it.
        hideFakeProgress();
        InfoMessageUtils.showPopupError(PreguntasFrecuentes2Activity.this, InfoMessageUtils.ATENCION, mensaje

                , false, new InfoMessageUtils.OnMessageButtonClickedListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling the error popup leaves the FAQ screen.
                        onBackPressed();
                    }

                    @Override
                    public void onReintentar() {
                        // Retry repeats the whole request and shows the progress bar again.
                        consumirPreguntas();
                    }

                    @Override
                    public void onOk() {
                    }
                });
    }

    /**
     * A new adapter is created on each call, so a successful retry replaces whatever list was
     * bound before. Nested scrolling is disabled so the list scrolls together with its parent
     * container.
     */
    private void dibujarPreguntasFrecuentes(List<PreguntaFrecuente> posibles) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        PreguntaFrecuenteAdapter preguntaFrecuenteAdapter = new PreguntaFrecuenteAdapter(posibles);
        rclrFaq.setLayoutManager(linearLayoutManager);
        rclrFaq.setAdapter(preguntaFrecuenteAdapter);
        rclrFaq.setNestedScrollingEnabled(false);
    }

    private void showFakeProgress(){
        prgBtn.setVisibility(View.VISIBLE);
    }

    private void hideFakeProgress(){
        prgBtn.setVisibility(View.GONE);
    }
}
