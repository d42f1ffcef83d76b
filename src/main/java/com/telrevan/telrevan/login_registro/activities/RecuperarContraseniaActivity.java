/*
 * Password-recovery screen: the user enters a document number, it is checked against the selected
 * identification type, and a lookup through IVerUser decides whether a reset through IClave is
 * sent. A reset is sent only when the first user returned has a non-null cedula. While either
 * request runs, the button is hidden behind a progress bar. On success the confirmation popup is
 * shown, and its Accept closes the screen. Other outcomes show a message popup whose OK may open
 * registration and whose retry restarts the lookup; the irARegistro flag decides which.
 */
package com.telrevan.telrevan.login_registro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.login_registro.entities.Usuario;
import com.telrevan.telrevan.login_registro.interfacesRetrofit.IClave;
import com.telrevan.telrevan.login_registro.interfacesRetrofit.IVerUser;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecuperarContraseniaActivity extends AppCompatActivity {

    /**
     * Used both as the log tag and as the screen name sent to Firebase Analytics in onResume.
     */
    private final static String TAG = "RecuperarClave";
    private CardView crdRestablecer;
    /**
     * Set only by mostrarMensajeNoUsuario and cleared by other messages. It makes the popup's OK button open registration
     * instead of just closing the popup.
     */
    private boolean irARegistro = false;
    private TextInputEditText etxtCedula;
    private CardView crdAceptar;
    /**
     * Success popup: its title and text are set once in onCreate, and it is made visible only when
     * the reset succeeds.
     */
    private RelativeLayout popupVehiculoAsegurado;
    private TextView txtTituloPopup;
    private TextView txtTextoPopup;
    private ProgressBar prgBtn;
    private TextView txtError;
    private RadioGroup rdGrpIdentificacion;
    private TextInputLayout wrapperCedula;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar_contrasenia);

        wrapperCedula = findViewById(R.id.til_cedula);
        etxtCedula = findViewById(R.id.etxt_cedula);
        popupVehiculoAsegurado = findViewById(R.id.popup_vehiculo_asegurado);
        crdRestablecer = findViewById(R.id.crd_restablecer);
        crdAceptar = findViewById(R.id.crd_aceptar);
        txtTituloPopup = findViewById(R.id.txt_titulo_asegurado);
        txtTextoPopup = findViewById(R.id.txt_texto_asegurado);
        txtError = findViewById(R.id.txt_error_correo);
        RelativeLayout back = findViewById(R.id.lyt_back);
        prgBtn = findViewById(R.id.prg_btn);
        rdGrpIdentificacion = findViewById(R.id.rdgrp_identificacion);

        txtTituloPopup.setText(getString(R.string.envio_exitoso));
        txtTextoPopup.setText(getString(R.string.hemos_enviado));

        wrapperCedula.setHint("Nro. Documento");


        crdRestablecer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // datosCorrectos shows its own error text, so an invalid entry stops here without
                // any request.
                if (datosCorrectos())
                    consultarUsuario(Utils.getEditTextText(etxtCedula));
            }
        });

        crdAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the popup and then going back means a successful reset ends the whole
                // flow.
                popupVehiculoAsegurado.setVisibility(View.GONE);
                onBackPressed();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Caps the document field at 10 characters; the remaining calls hand the radio group,
        // field and error text to Utils.
        Utils.setMaxCaracteres(etxtCedula, 10);
        Utils.setupRadioGroupBehavior(rdGrpIdentificacion, etxtCedula, txtError);
        Utils.setErrorBehavior(etxtCedula, txtError, getString(R.string.campo_obligatorio));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics errors are caught and printed so they never stop the screen from resuming.
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setCurrentScreen(this, TAG, this.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First network step: it maps every outcome to showing the no-user message, showing the
     * connection error, or handing off to recuperarClave.
     */
    private void consultarUsuario(String cedula) {
        try {
            Utils.ocultarTeclado(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hiding the button before enqueueing stops a second tap from starting a parallel request.
        hideBoton();
        TelrevanApplication.getApplication().getRestAdapterRs().create(IVerUser.class)
                .getDatosUsuario(cedula)
                .enqueue(new Callback<IVerUser.RVerUser>() {
                    @Override
                    public void onResponse(Call<IVerUser.RVerUser> call, Response<IVerUser.RVerUser> response) {
                        if (response.isSuccessful()) {
                            IVerUser.RVerUser rVerUSer = response.body();
                            if (rVerUSer != null) {
                                if (rVerUSer.isSuccess()) {
                                    List<Usuario> usuarios = rVerUSer.getData();
                                    if (usuarios != null) {
                                        if (!usuarios.isEmpty()) {
                                            // Only the first user in the list is checked; a
                                            // missing cedula counts as "not found", like an empty
                                            // list.
                                            Usuario usuario = usuarios.get(0);
                                            if (usuario != null) {
                                                if (usuario.getCedula() != null) {
                                                    // The button stays hidden here because
                                                    // recuperarClave keeps the progress bar up and
                                                    // restores the button in its own callback.
                                                    recuperarClave();
                                                } else {
                                                    showBoton();
                                                    mostrarMensajeNoUsuario();
                                                }

                                            } else {
                                                Log.e(TAG, "usuario is null");
                                                showBoton();
                                                mostrarMensajeNoUsuario();
                                            }
                                        } else {
                                            Log.e(TAG, "usuarios es empty");
                                            showBoton();
                                            mostrarMensajeNoUsuario();
                                        }
                                    } else {
                                        Log.e(TAG, "usuarios es null");
                                        showBoton();
                                        mostrarMensajeNoUsuario();
                                    }
                                } else {
                                    Log.e(TAG, "rVerUSer not success");
                                    showBoton();
                                    mostrarMensajeNoUsuario();
                                }
                            } else {
                                // A null body or an HTTP error is treated as a connection problem,
                                // not as a missing user, so the message offers a retry instead of
                                // registration.
                                Log.e(TAG, "rVerUser es null");
                                showBoton();
                                mostrarMensajeDeError();
                            }
                        } else {
                            Log.e(TAG, "response not successful");
                            showBoton();
                            mostrarMensajeDeError();
                        }
                    }

                    @Override
                    public void onFailure(Call<IVerUser.RVerUser> call, Throwable t) {
                        t.printStackTrace();
                        showBoton();
                        mostrarMensajeDeError();
                    }
                });
    }

    private void mostrarMensajeNoUsuario() {
        // Set before showing, because the three-argument mostrarMensaje keeps the flag and its OK
        // handler reads it.
        irARegistro = true;
        mostrarMensaje("Usuario no encontrado", "¿Aún no te has registrado? , crea una nueva cuenta y aprovecha nuestros beneficios", true);
    }


    /**
     * Reads the number from the field again at call time, rather than receiving the value that was
     * looked up.
     */
    private void recuperarClave() {
        hideBoton();
        String cedula = Utils.getEditTextText(etxtCedula);
        TelrevanApplication.getApplication().getRestAdapterRs().create(IClave.class)
                .resetearClave(cedula)
                .enqueue(new Callback<IClave.RClave>() {
                    @Override
                    public void onResponse(Call<IClave.RClave> call, Response<IClave.RClave> response) {
                        // Restored first on every response, so the button comes back whatever the
                        // outcome.
                        showBoton();
                        if (response.isSuccessful()) {
                            IClave.RClave rClave = response.body();
                            if (rClave != null) {
                                if (rClave.isSuccess())
                                    popupVehiculoAsegurado.setVisibility(View.VISIBLE);
                                else {
                                    // The server's own message is shown with only an OK button.
                                    mostrarMensaje(rClave.getMensaje(), true);
                                    Log.e(TAG, "rClave not success");
                                }
                            } else {
                                // A missing body falls back to the generic connection message,
                                // which offers a retry.
                                mostrarMensajeDeError();
                                Log.e(TAG, "rClave is null");
                            }
                        } else {
                            mostrarMensajeDeError();
                            Log.e(TAG, "response not successful");
                        }
                    }

                    @Override
                    public void onFailure(Call<IClave.RClave> call, Throwable t) {
                        showBoton();
                        mostrarMensajeDeError();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * The emptiness check runs first, and the format checks only run on non-empty input. For
     * example, an empty field makes faltanDatos true and skips the switch, so the result is false
     * with only the missing-data error shown.
     */
    private boolean datosCorrectos() {
        boolean correcto = true;
        if (faltanDatos())
            correcto = false;

        // The format rule depends on the checked radio button; with no selection (-1) or any other
        // id, no format check is applied.
        switch (rdGrpIdentificacion.getCheckedRadioButtonId()) {
            case R.id.rdbtn_cedula:
                if (!Utils.isEditTextEmpty(etxtCedula)) {
                    if (!Utils.isCedulaValida(Utils.getEditTextText(etxtCedula))) {
                        correcto = false;
                        txtError.setText(getString(R.string.cedula_invalida));
                        txtError.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.rdbtn_pasaporte:
                if (!Utils.isEditTextEmpty(etxtCedula)) {
                    if (!Utils.esPasaporteValido(Utils.getEditTextText(etxtCedula))) {
                        correcto = false;
                        txtError.setText(getString(R.string.pasaporte_invalido));
                        txtError.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

        return correcto;
    }

    /**
     * Only makes txtError visible without setting its text, so it shows whatever text the error
     * view last held.
     */
    private boolean faltanDatos() {
        boolean faltanDatos = false;

        if (Utils.isEditTextEmpty(etxtCedula)) {
            faltanDatos = true;
            txtError.setVisibility(View.VISIBLE);
        }

        return faltanDatos;
    }

    private void mostrarMensajeDeError() {
        // soloOk is false only here, so the popup is not limited to OK and its retry reaches
        // onReintentar.
        mostrarMensaje(getString(R.string.error_conexion), false);
    }


    private void mostrarMensaje(String message, boolean soloOk) {
        // Clearing the flag stops a stale "no user" state from sending a later OK to registration.
        irARegistro = false;
        mostrarMensaje(InfoMessageUtils.ATENCION, message, soloOk);
    }

    private void mostrarMensaje(String title, String message, boolean soloOk) {
        try {
            Utils.ocultarTeclado(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // OK opens registration only when irARegistro is set; otherwise it just closes the popup,
        // and cancel does nothing.
        InfoMessageUtils.showPopupError(this, title, message, soloOk, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onOk() {
                if (irARegistro)
                    irARegistro();
            }

            @Override
            public void onReintentar() {
                // A retry always restarts from the lookup using the current field text, even when
                // the failure came from recuperarClave.
                consultarUsuario(Utils.getEditTextText(etxtCedula));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void showBoton() {
        crdRestablecer.setVisibility(View.VISIBLE);
        prgBtn.setVisibility(View.GONE);
    }

    private void hideBoton() {
        // INVISIBLE rather than GONE keeps the button's space in the layout while the progress bar
        // shows.
        crdRestablecer.setVisibility(View.INVISIBLE);
        prgBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the exit uses the slide-to-right animation.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right);
    }


    private void irARegistro() {
        // finish is not called, so this screen stays in the back stack under registration.
        Intent intent = new Intent(this, RegistroActivity.class);
        irASiguienteActivity(intent);
    }

    private void irASiguienteActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
    }
}
