/*
 * Displays either the terms and conditions or the privacy policy in a WebView, chosen by the
 * "esTerminos" intent extra. The terms come from a Retrofit call, and their HTML fragment is
 * wrapped in a styled page and loaded from a string. The policy is a remote page, loaded one
 * second after creation through a timer. Both paths show the progress bar first and hide it when
 * the page finishes or the error popup appears, where retry repeats the same path and cancel
 * leaves the screen. The timer and the pending call are kept in fields so onDestroy can cancel
 * them.
 */
package com.telrevan.telrevan.perfil.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.perfil.interfacesRetrofit.ITerminos;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TerminosActivity extends BaseActivity {

    private final static String TAG = "TerminosActivity";

    //region UI
    private WebView wvTerminos;
    //endregion

    private boolean trueTerminosFalsePoliticas = true;
    /**
     * Set to false by a load error so the following onPageFinished keeps the failed policy page
     * hidden. It is reset to true after each finish so a retry can show the page.
     */
    private boolean canShowPolicies = true;

    private ProgressBar prgBtn;

    /**
     * Kept so onDestroy can stop a pending delayed policy load or an in-flight terms request
     * before their callbacks reach a destroyed screen.
     */
    private CountDownTimer countDownTimer;
    private Call<ITerminos.RTerminos> callTerminos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminos);

        String titulo;

        wvTerminos = findViewById(R.id.wv_terminos);
        prgBtn = findViewById(R.id.prg_btn);

        Intent intent = getIntent();
        // Without extras the screen defaults to terms.
        if (intent != null && intent.getExtras() != null) {
            trueTerminosFalsePoliticas = intent.getBooleanExtra("esTerminos", true);
        }

        if (trueTerminosFalsePoliticas) {
            consumirTerminos();
            titulo = "Términos y Condiciones";
        } else {
            // The WebView stays hidden until the policy page finishes. The timer only delays the
            // load, and because its interval equals its total time, only onFinish does any work.
            wvTerminos.setVisibility(View.GONE);

            countDownTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    consumirPoliticas();
                }
            };

            countDownTimer.start();
            titulo = "Políticas de privacidad";
        }

        setupToolbar(titulo);
    }

    //region WEBVIEW
    @Override
    public void onResume() {
        super.onResume();
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.setCurrentScreen(this, TAG, getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) countDownTimer.cancel();
        if (callTerminos != null) callTerminos.cancel();
        super.onDestroy();
    }

    private void consumirPoliticas() {
        showFakeProgress();

        // Cache and history are cleared before every load, retries included, so an earlier copy of
        // the page is not reused.
        wvTerminos.clearCache(true);
        wvTerminos.clearHistory();

        if (wvTerminos.getSettings() != null) {
            wvTerminos.getSettings().setAppCacheEnabled(false);
            // Renders the page text at 70 percent of its normal size.
            wvTerminos.getSettings().setTextZoom(70);
        }

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reveals the page only if no error was reported during this load, then resets the
                // flag for the next attempt.
                if (canShowPolicies) wvTerminos.setVisibility(View.VISIBLE);
                canShowPolicies = true;
                hideFakeProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request) {
                // Returning true without acting means a tapped link never navigates away from the
                // policy page.
                return true;
            }

            // This overload is reported for errors on any resource of the page, not only the main
            // document, so any such failure hides the WebView and opens the error popup.
            @Override
            public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                canShowPolicies = false;
                wvTerminos.setVisibility(View.GONE);
                mostrarMensajeDeError();
            }
        };

        wvTerminos.setWebViewClient(webViewClient);
        wvTerminos.loadUrl("https://apps.empresa.example/pdp/");
    }

    private void consumirTerminos() {
        showFakeProgress();
        // The WebView stays hidden until dibujarTerminos finishes rendering the fetched HTML.
        wvTerminos.setVisibility(View.GONE);

        ITerminos iTerminos = TelrevanApplication.getApplication().getRestAdapter().create(ITerminos.class);
        callTerminos = iTerminos.getTerminos();

        callTerminos.enqueue(new Callback<ITerminos.RTerminos>() {
            @Override
            public void onResponse(Call<ITerminos.RTerminos> call, Response<ITerminos.RTerminos> response) {
                // A cancelled call means onDestroy has run, so the response is ignored.
                if (call.isCanceled()) return;

                // Only a successful HTTP response reaches dibujarTerminos, and only with a
                // non-null body, a success flag, non-null data and non-null HTML. Every other case
                // logs which check failed and opens the error popup.
                if (response.isSuccessful()) {
                    ITerminos.RTerminos rTerminos = response.body();
                    if (rTerminos != null) {
                        if (rTerminos.isSuccess()) {
                            ITerminos.Termino termino = rTerminos.getData();
                            if (termino != null) {
                                String html = termino.getTerminosyC();
                                if (html != null) {
                                    Log.d(TAG,"Terminos: " + html);
                                    dibujarTerminos(html);
                                } else {
                                    Log.e(TAG,"html is null");
                                    mostrarMensajeDeError();
                                }
                            } else {
                                Log.e(TAG,"termino is null");
                                mostrarMensajeDeError();
                            }
                        } else {
                            Log.e(TAG,"rTerminos not success");
                            mostrarMensajeDeError();
                        }
                    } else {
                        Log.e(TAG,"rTerminos is null");
                        mostrarMensajeDeError();
                    }
                } else {
                    Log.e(TAG,"response not successful");
                    mostrarMensajeDeError();
                }
            }

            @Override
            public void onFailure(Call<ITerminos.RTerminos> call, Throwable t) {
                t.printStackTrace();
                // The stack trace is printed even for a cancelled call, but only a live call opens
                // the error popup.
                if (call.isCanceled()) return;
                mostrarMensajeDeError();
            }
        });
    }

    private void dibujarTerminos(String contenido) {
        // Replaces any client set earlier so that this load reveals the WebView and hides the
        // progress bar when it finishes.
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wvTerminos.setVisibility(View.VISIBLE);
                hideFakeProgress();
            }
        };

        wvTerminos.setWebViewClient(webViewClient);
        // The server fragment is inserted as-is into the body, so it renders as markup. The page
        // declares a font from the app assets and sets 13px justified text with 14px padding.
        String html = "<!DOCTYPE html>" +
                "<html>" +
                "   <head>" +
                "        <style type=\"text/css\">" +
                "            @font-face {" +
                "                font-family: MyFont;" +
                "                src: url(\"file:///android_asset/fonts/montserrat_medium.ttf\")" +
                "            }" +
                "            body {" +
                "                font-family: MyFont;" +
                "                font-size: 13px;" +
                "            }" +
                "        </style>" +
                "   </head>" +
                "   <body style=\"margin: 0; padding: 14px; text-align:justify\">" +
                contenido +
                "</body></html>";
        wvTerminos.clearHistory();
        wvTerminos.clearCache(true);
        // The page is loaded from the string with no base URL or history URL.
        wvTerminos.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
    //endregion

    private void showFakeProgress() {
        prgBtn.setVisibility(View.VISIBLE);
    }

    private void hideFakeProgress() {
        prgBtn.setVisibility(View.GONE);
    }

    private void mostrarMensajeDeError() {
        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION);
    }

    /**
     * Every error path ends here. It also hides the progress bar and the keyboard, and a failure
     * while hiding the keyboard is printed and ignored.
     */
    private void mostrarMensaje(String message) {
        hideFakeProgress();

        try {
            Utils.ocultarTeclado(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InfoMessageUtils.showPopupError(
                this,
                InfoMessageUtils.ATENCION,
                message,
                false,
                new InfoMessageUtils.OnMessageButtonClickedListener() {
                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCancel() {
                        onBackPressed();
                    }

                    @Override
                    public void onReintentar() {
                        if (trueTerminosFalsePoliticas) consumirTerminos();
                        else consumirPoliticas();
                    }
                });
    }
}
