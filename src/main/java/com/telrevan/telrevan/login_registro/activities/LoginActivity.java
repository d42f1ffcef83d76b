/*
 * Logs a user in with a document number and password through two chained network calls. It first
 * checks locally that both fields are filled and that the document fits the selected type (cedula
 * or passport). It then asks IVerUser whether the document exists, and only when the first
 * returned user has a cedula does it send the credentials, push tokens and device data to
 * IValidarUser. The raw JSON reply is parsed by hand: on success the credentials and profile
 * fields go into the user preferences and the screen moves to the tutorial or main screen. Every
 * path that ends in a popup restores the enter button through mostrarMensaje, and the irARegistro
 * flag, set before the popup, decides whether OK opens registration.
 */
package com.telrevan.telrevan.login_registro.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.login_registro.entities.Usuario;
import com.telrevan.telrevan.login_registro.interfacesRetrofit.IValidarUser;
import com.telrevan.telrevan.login_registro.interfacesRetrofit.IVerUser;
import com.telrevan.telrevan.perfil.activities.TutorialActivity;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.SharedPreferencesManager;
import com.telrevan.telrevan.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Text of the wrong-password popup; the popup's OK handler compares the message against this
     * exact constant to clear the password field, so both uses must stay identical.
     */
    private static final String INCORRECTO = "Contraseña incorrecta";
    /**
     * Parallel to txtErrors: index 0 is the document number field and index 1 is the password; the
     * loops in setupEditTextBehaviors and faltanDatos rely on both arrays having the same length
     * and order.
     */
    private TextInputEditText[] etxtData;
    //TextViews de error de cada campo.
    private TextView[] txtErrors;
    //Al hacer click permite ingresar si se ingresa bien la contraseña y el usuario.
    private CardView crdIngresar;
    /**
     * The checked button decides in datosCorrectos whether the document is validated as a cedula
     * or as a passport.
     */
    private RadioGroup rdGrpIdentificacion;
    private TextInputLayout wrapperContrasenia;
    /**
     * Spinner shown in place of crdIngresar while a request runs; showBoton and hideBoton always
     * toggle the two together.
     */
    private ProgressBar prgBtn;
    private TextView txtUrgencia, txtOlvidaste, txtRegistrate;
    /**
     * Read by the popup's OK handler: mostrarMensajeNoUsuario sets it to true, and the
     * wrong-password paths reset it to false. Connection-error popups leave it unchanged, so it
     * keeps whatever the last of those set.
     */
    private boolean irARegistro = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binds every view field and both arrays; each setup call below dereferences these fields,
        // so this call must stay first after setContentView.
        findViewById();
        setupFuentesPassword();
        setupEditTextBehaviors();
        formatOlvidaste();
        formatUrgencia();
        formatRegistrate();
        // Utils receives the document field and its error view; the callback runs on each change
        // of identification type and also empties the password and hides its error.
        Utils.setupRadioGroupBehavior(rdGrpIdentificacion, etxtData[0], txtErrors[0], new Utils.OnRadioChangedListener() {
            @Override
            public void onRadioChanged() {
                //cuando cambia se resetea el contenido y mensajes de error.
                etxtData[1].setText("");
                txtErrors[1].setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Takes no arguments, so it overloads the Activity method of the same name rather than
     * overriding it. It looks up the views, fills the two parallel arrays and wires the call and
     * enter buttons.
     */
    private void findViewById() {
        txtUrgencia = findViewById(R.id.txt_urgencia);
        txtOlvidaste = findViewById(R.id.txt_olvidaste);
        txtRegistrate = findViewById(R.id.txt_registrate);
        crdIngresar = findViewById(R.id.crd_ingresar);
        prgBtn = findViewById(R.id.prg_btn);
        rdGrpIdentificacion = findViewById(R.id.rdgrp_identificacion);
        // Both arrays have length 2, and error views are matched to fields by index, so the order
        // of the assignments below matters.
        etxtData = new TextInputEditText[2];
        txtErrors = new TextView[2];
        etxtData[0] = findViewById(R.id.etxt_cedula);
        etxtData[1] = findViewById(R.id.etxt_password);
        txtErrors[0] = findViewById(R.id.txt_error_cedula);
        txtErrors[1] = findViewById(R.id.txt_error_password);
        TextInputLayout wrapperDocumento = findViewById(R.id.til_cedula);
        wrapperContrasenia = findViewById(R.id.til_password);
        wrapperContrasenia.setHint("Contraseña");
        wrapperDocumento.setHint("Nro. Documento");
        CardView crdLlamar = findViewById(R.id.crd_llamar);
        crdIngresar = findViewById(R.id.crd_ingresar);
        crdLlamar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llamar(Utils.NUMERO_TELREVAN);
            }
        });
        crdIngresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server is queried only when local validation passes; datosCorrectos has
                // already made the relevant error messages visible otherwise.
                if (datosCorrectos()) {
                    consultarUsuario();
                }
            }
        });
    }

    private void setupEditTextBehaviors() {
        // Caps the document field at 10 characters, then gives each input a required-field error
        // behaviour paired with the error view at the same index.
        Utils.setMaxCaracteres(etxtData[0], 10);
        for (int i = 0; i < etxtData.length; i++) {
            Utils.setErrorBehavior(etxtData[i], txtErrors[i], getString(R.string.campo_obligatorio));
        }
    }

    private void setupFuentesPassword() {
        // createFromAsset throws if the font file is missing at this asset path, which would make
        // onCreate fail.
        Typeface fuente = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        wrapperContrasenia.setTypeface(fuente);
    }

    private void formatOlvidaste() {
        String contenido = getString(R.string.olvidaste_contrasenia);
        SpannableStringBuilder sb = new SpannableStringBuilder(contenido);
        UnderlineSpan is = new UnderlineSpan();
        // Underlines the whole text, from 0 to its length; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge out of the span.
        sb.setSpan(is, 0, contenido.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtOlvidaste.setText(sb);
        txtOlvidaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irARecuperarContrasenia();
            }
        });
    }

    private void formatUrgencia() {
        String cadena = getString(R.string.tienes_una_urgencia);
        SpannableStringBuilder sb = new SpannableStringBuilder(cadena);
        // Bolds only the phrase "¿Tienes una urgencia?" inside the resource text. If the resource
        // lacks that exact phrase, indexOf returns -1 and setSpan throws, so the resource and the
        // literal must match.
        sb.setSpan(new StyleSpan(Typeface.BOLD), cadena.indexOf("¿Tienes una urgencia?"), cadena.indexOf("¿Tienes una urgencia?") + "¿Tienes una urgencia?".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtUrgencia.setText(sb);
    }

    private void formatRegistrate() {
        String contenido = getString(R.string.registrate_aqui);
        UnderlineSpan is = new UnderlineSpan();
        SpannableStringBuilder sb = new SpannableStringBuilder(contenido);
        sb.setSpan(is, 0, contenido.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtRegistrate.setText(sb);
        txtRegistrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irARegistro();
            }
        });
    }

    /**
     * Returns true only if both fields are filled and the document passes the check for the
     * selected type. faltanDatos runs first, so empty fields show their required-field message.
     * The format check runs only on a non-empty document and replaces the error text with the
     * invalid-cedula or invalid-passport message. Example: an invalid cedula with an empty
     * password returns false, with both error views visible.
     */
    private boolean datosCorrectos() {
        boolean retornar = !faltanDatos();
        // If neither case matches the checked id, only the emptiness check decides the result.
        switch (rdGrpIdentificacion.getCheckedRadioButtonId()) {
            case R.id.rdbtn_cedula:
                if (!Utils.isEditTextEmpty(etxtData[0])) {
                    String cedula = Utils.getEditTextText(etxtData[0]);
                    if (!Utils.isCedulaValida(cedula)) {
                        txtErrors[0].setText(getString(R.string.cedula_invalida));
                        txtErrors[0].setVisibility(View.VISIBLE);
                        retornar = false;
                    }
                }
                break;
            case R.id.rdbtn_pasaporte:
                if (!Utils.isEditTextEmpty(etxtData[0])) {
                    String pasaporte = Utils.getEditTextText(etxtData[0]);
                    if (!Utils.esPasaporteValido(pasaporte)) {
                        txtErrors[0].setText(getString(R.string.pasaporte_invalido));
                        txtErrors[0].setVisibility(View.VISIBLE);
                        retornar = false;
                    }
                }
                break;
        }
        return retornar;
    }

    //Muestra mensaje de campo Obligatorio si algún campo está vacío.
    private boolean faltanDatos() {
        boolean retornar = false;
        for (int i = 0; i < txtErrors.length; i++) {
            if (Utils.isEditTextEmpty(etxtData[i])) {
                txtErrors[i].setVisibility(View.VISIBLE);
                retornar = true;
            }
        }
        return retornar;
    }

    private void consultarUsuario() {
        // Reads the document at call time; the popup's retry also comes here, so a retry uses
        // whatever the field holds at that moment.
        String cedula = Utils.getEditTextText(etxtData[0]);
        consultarUsuario(cedula);
    }

    /**
     * First of the two chained requests. Only a successful response whose first user has a
     * non-null cedula continues to consultarLoginNoJson. A null or empty user list, a null user, a
     * null cedula or a false success flag leads to the not-registered popup, while HTTP or network
     * failures and a null body lead to the connection-error popup.
     */
    private void consultarUsuario(final String cedula) {
        try {
            // Wrapped in try/catch so a failure while hiding the keyboard cannot stop the request
            // from being sent.
            Utils.ocultarTeclado(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Swaps the button for the spinner so the user cannot submit again while waiting; each
        // branch that stops here brings the button back, either directly or through
        // mostrarMensaje.
        hideBoton();
        Call<IVerUser.RVerUser> call =
                TelrevanApplication.getApplication()
                        .getRestAdapterRs()
                        .create(IVerUser.class)
                        .getDatosUsuario(cedula);
        // Asynchronous; Retrofit on Android delivers these callbacks on the main thread, so the
        // views can be touched directly.
        call.enqueue(new Callback<IVerUser.RVerUser>() {
            @Override
            public void onResponse(Call<IVerUser.RVerUser> call,
                                   Response<IVerUser.RVerUser> response) {
                if (response.isSuccessful()) {
                    IVerUser.RVerUser rVerUser = response.body();
                    if (rVerUser != null) {
                        if (rVerUser.isSuccess()) {
                            List<Usuario> usuarios = rVerUser.getData();
                            if (usuarios != null) {
                                if (!usuarios.isEmpty()) {
                                    // Only the first user in the list is examined; any others are
                                    // ignored.
                                    Usuario usuario = usuarios.get(0);
                                    if (usuario != null) {
                                        String cedulaBd = usuario.getCedula();
                                        // A user entry without a cedula is treated the same as no
                                        // user at all.
                                        if (cedulaBd == null) {
                                            showBoton();
                                            mostrarMensajeNoUsuario();
                                        } else {
                                            // The document exists, so the flow moves on to
                                            // password validation, which reads the fields again.
                                            consultarLoginNoJson();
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
                                mostrarMensajeNoUsuario();
                            }
                        } else {
                            Log.e(TAG, "rVerUSer not success");
                            mostrarMensajeNoUsuario();
                        }
                    } else {
                        Log.e(TAG, "rVerUser es null");
                        // A successful HTTP status with an empty body counts as a connection
                        // error, not as a missing user.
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

    /**
     * Second request: sends the document, the password, the stored current and previous push
     * tokens, and device data. The reply is read as raw text because parsearJsonLogin must accept
     * its data member as either an object or an array.
     */
    private void consultarLoginNoJson() {
        hideBoton();
        // Values are read again from the fields rather than passed in, so they reflect the fields
        // when the first request answered.
        final String cedula = Utils.getEditTextText(etxtData[0]);
        final String clave = Utils.getEditTextText(etxtData[1]);
        String token_web = Utils.getTokenFromPreferences(this);
        String token_anterior = Utils.getTokenAnteriorFromPreferences(this);
        // Fixed values sent with every login; only the model varies, taken from Build.MODEL.
        String android = "1";
        String plataforma = Utils.PLATAFORMA;
        String modelo = Build.MODEL;
        String version = "2.1.2";
        Call<ResponseBody> call =
                TelrevanApplication
                        .getApplication()
                        .getRestAdapterRs()
                        .create(IValidarUser.class)
                        .validarUserNoJson(cedula, clave, token_web, token_anterior, android, plataforma, modelo, version);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody rJsonLogin = response.body();
                    if (rJsonLogin != null) {
                        try {
                            // ResponseBody.string() reads and closes the body, so it can be
                            // consumed only once; an IOException here is shown as a connection
                            // error.
                            String respuesta = rJsonLogin.string();
                            parsearJsonLogin(respuesta, cedula, clave);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "response catch");
                            mostrarMensajeDeError();
                        }
                    } else {
                        Log.e(TAG, "responsebody es null");
                        mostrarMensajeDeError();
                    }
                } else {
                    Log.e(TAG, "reponsenj not successful");
                    // A non-2xx status is reported as a connection error, not as a wrong password.
                    mostrarMensajeDeError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                mostrarMensajeDeError();
            }
        });
    }

    /**
     * Interprets the login reply. success false, or data given as an array, means a wrong
     * password. success true with a data object stores the profile fields present and then moves
     * on to the tutorial or main screen. A missing success key or any value of the wrong type
     * throws JSONException and shows the connection-error popup.
     */
    private void parsearJsonLogin(String respuesta, String cedula,
                                  String clave) {
        try {
            JSONObject jsonLogin = new JSONObject(respuesta);
            // token_register is optional; when true, the stored previous token is reset to an
            // empty string.
            if (jsonLogin.has("token_register")) {
                boolean registrado = jsonLogin.getBoolean("token_register");
                if (registrado) Utils.saveTokenAnteriorOnPreferences(this, "");
            }
            boolean success = jsonLogin.getBoolean("success");
            if (success) {
                // The credentials are stored as soon as success is true, before the data member is
                // inspected.
                SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, cedula, Utils.KEY_CEDULA);
                SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, clave, Utils.KEY_CLAVE);
                // Each optional flag is written only when its key is present; otherwise the value
                // already stored in preferences stays.
                if (jsonLogin.has("segurosalud")) {
                    boolean tieneSalud = jsonLogin.getBoolean("segurosalud");
                    SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_USER, tieneSalud, Utils.KEY_TIENE_SALUD);
                }
                if (jsonLogin.has("placas_guardadas")) {
                    boolean placasGuardadas = jsonLogin.getBoolean("placas_guardadas");
                    SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_USER, placasGuardadas, Utils.KEY_TIENE_PLACAS_GUARDADAS);
                }
                if (jsonLogin.has("segurovehiculo")) {
                    // segurovehiculo may arrive as a boolean or an array. A boolean is taken as
                    // is, an array counts as true when it has at least one element, and anything
                    // else (for example JSON null or a string) counts as false. Example: [] gives
                    // false, while an array with one entry gives true.
                    Object vehiculo = jsonLogin.get("segurovehiculo");
                    boolean tienePlacas;
                    if (vehiculo instanceof Boolean) {
                        tienePlacas = ((Boolean) vehiculo).booleanValue();
                    } else if (vehiculo instanceof JSONArray) {
                        JSONArray array = (JSONArray) vehiculo;
                        tienePlacas = array.length() > 0;
                    } else {
                        tienePlacas = false;
                    }
                    SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_USER, tienePlacas, Utils.KEY_TIENE_VEHICULO);
                }
                if (jsonLogin.has("data")) {
                    Object data = jsonLogin.get("data");
                    // An object in data is the successful-login case.
                    if (data instanceof JSONObject) {
                        Log.e(TAG, "JsonObject");
                        JSONObject jsonData = (JSONObject) data;
                        if (jsonData.has("id")) {
                            // getInt throws if id is not numeric, which skips storing the
                            // remaining fields and shows the connection-error popup.
                            int id = jsonData.getInt("id");
                            SharedPreferencesManager.setValorInt(this, Utils.PREFERENCIAS_USER, id, Utils.KEY_ID);
                        }
                        if (jsonData.has("imgperfil")) {
                            String imgPerfil = jsonData.getString("imgperfil");
                            SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, imgPerfil, Utils.KEY_IMG_PERFIL);
                        }
                        if (jsonData.has("nombres")) {
                            String nombres = jsonData.getString("nombres");
                            SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, nombres, Utils.KEY_NOMBRE_USUARIO);
                        }
                        if (jsonData.has("fechanacimiento")) {
                            String fecha = jsonData.getString("fechanacimiento");
                            // The age is derived from the raw birth date by Utils, and both are
                            // stored.
                            String edad = Utils.calcularEdad(fecha);
                            SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, edad, Utils.KEY_EDAD);
                            SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, fecha, Utils.KEY_FECHA_NACIMIENTO);
                        }
                        if (jsonData.has("celular")) {
                            String celular = jsonData.getString("celular");
                            SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, celular, Utils.KEY_CELULAR);
                        }
                        if (jsonData.has("correo")) {
                            String correo = jsonData.getString("correo");
                            SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, correo, Utils.KEY_EMAIL);
                        }
                        if (jsonData.has("ciudad")) {
                            String ciudad = jsonData.getString("ciudad");
                            SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, ciudad, Utils.KEY_CIUDAD);
                        }
                        if (jsonData.has("genero")) {
                            String genero = jsonData.getString("genero");
                            SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, genero, Utils.KEY_GENERO);
                        }
                        // Runs only after all profile fields present are stored, so the next
                        // screen can read them from preferences.
                        validarIrAlMain();
                    } else if (data instanceof JSONArray) {
                        Log.e(TAG, "jsonArray");
                        irARegistro = false;
                        mostrarMensaje(INCORRECTO, true);
                    } else {
                        Log.e(TAG, "data no valida");
                        mostrarMensajeDeError();
                    }
                } else {
                    // A success reply without a data key is reported as a connection error.
                    Log.e(TAG, "data is null");
                    mostrarMensajeDeError();
                }
            } else {
                Log.e(TAG, "jsonLogin not success");
                irARegistro = false;
                mostrarMensaje(INCORRECTO, true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "pareJson exception");
            mostrarMensajeDeError();
        }
    }

    /**
     * The only place that sets irARegistro to true, so OK on this popup opens registration.
     */
    private void mostrarMensajeNoUsuario() {
        irARegistro = true;
        mostrarMensaje("Usuario no encontrado", "¿Aún no te has registrado? , crea una nueva cuenta y aprovecha nuestros beneficios", true);
    }

    private void mostrarMensajeDeError() {
        // Used for HTTP, network and parse failures; it does not change irARegistro.
        mostrarMensaje(getString(R.string.error_conexion), false);
    }

    private void mostrarMensaje(final String mensaje, final boolean soloOk) {
        mostrarMensaje(InfoMessageUtils.ATENCION, mensaje, soloOk);
    }

    /**
     * Restores the enter button and hides the keyboard before showing the popup. On OK,
     * registration opens if irARegistro is set, and the password is cleared when the message is
     * INCORRECTO. Retry restarts from the user lookup with the current document field, and cancel
     * does nothing.
     */
    private void mostrarMensaje(final String cabecera, final String mensaje, final boolean soloOk) {
        showBoton();
        try {
            Utils.ocultarTeclado(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        InfoMessageUtils
                .showPopupError(
                        this,
                        cabecera,
                        mensaje,
                        soloOk,
                        new InfoMessageUtils.OnMessageButtonClickedListener() {
                            @Override
                            public void onOk() {
                                // Both checks run independently, so one OK press can open
                                // registration and also clear the password.
                                if (irARegistro) {
                                    irARegistro();
                                }
                                if (mensaje.equals(INCORRECTO)) {
                                    etxtData[1].setText("");
                                }
                            }

                            @Override
                            public void onReintentar() {
                                consultarUsuario();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
    }

    /**
     * Brings the enter button back and hides the spinner, undoing hideBoton.
     */
    private void showBoton() {
        crdIngresar.setVisibility(View.VISIBLE);
        prgBtn.setVisibility(View.GONE);
    }

    private void hideBoton() {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the spinner
        // appears without shifting the views around it.
        crdIngresar.setVisibility(View.INVISIBLE);
        prgBtn.setVisibility(View.VISIBLE);
    }

    private void irARegistro() {
        Intent intent = new Intent(this, RegistroActivity.class);
        irASiguienteActivity(intent);
    }

    private void irARecuperarContrasenia() {
        Intent intent = new Intent(this, RecuperarContraseniaActivity.class);
        irASiguienteActivity(intent);
    }

    /**
     * Writes the string "false" under calificaoff in the preferenciasNotif file, then opens the
     * main screen. finish removes the login screen from the back stack.
     */
    private void irAlMain() {
        Intent intent = new Intent(this, MainActivity.class);
        SharedPreferences preferences = getSharedPreferences("preferenciasNotif", MODE_PRIVATE);
        preferences.edit().putString("calificaoff", "false").apply();
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
        finish();
    }

    /**
     * Finishes the login screen after opening the tutorial, so pressing back does not return here.
     */
    private void irAlTutorial() {
        Intent intent = new Intent(this, TutorialActivity.class);
        irASiguienteActivity(intent);
        finish();
    }

    /**
     * Goes to the main screen when the tutorial flag in the user preferences reads true, and to
     * the tutorial otherwise.
     */
    private void validarIrAlMain() {
        showBoton();
        if (SharedPreferencesManager.getValorEsperadoBoolean(this, Utils.PREFERENCIAS_USER, Utils.KEY_SE_MOSTRO_TUTORIAL)) {
            irAlMain();
        } else {
            irAlTutorial();
        }
    }

    /**
     * Opens the next screen with the slide animation without finishing this one, so registration
     * and password recovery return here on back.
     */
    private void irASiguienteActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The analytics call is wrapped in try/catch so a failure there cannot break resuming
            // the screen.
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "LoginActivity", this.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every resume, including the return from registration or password recovery, so
        // both fields and their errors always start cleared.
        borrarCampos();
    }

    private void borrarCampos() {
        etxtData[0].setText("");
        etxtData[1].setText("");
        txtErrors[0].setVisibility(View.INVISIBLE);
        txtErrors[1].setVisibility(View.INVISIBLE);
    }

}
