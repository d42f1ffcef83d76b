/*
 * Shows an animated splash screen while it checks the stored login with the server, then opens
 * MainActivity or LoginActivity. onCreate starts the login request and a 2000 ms timer side by
 * side. The Retrofit callbacks and the timer each set completion flags and call finalizarActivity,
 * which navigates only once all four flags are true. The server response is parsed into user
 * preferences and sets estaLogueado, which picks the destination. Notification extras from the
 * launch intent are passed on to MainActivity, or partly recorded in preferences on the login
 * route.
 */
package com.telrevan.telrevan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.login_registro.activities.LoginActivity;
import com.telrevan.telrevan.login_registro.interfacesRetrofit.IValidarUser;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.SharedPreferencesManager;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Minimum time the splash stays up, in milliseconds; navigation cannot happen before the timer
     * sets terminoTiempo.
     */
    private static final int TIEMPO = 2000;

    private Handler mHandler;

    /**
     * Credentials read from preferences in onCreate and sent again to the server; parsearJsonLogin
     * writes them back only on success.
     */
    private String cedula;
    private String clave;

    /**
     * Gate flags checked together by finalizarActivity. terminoProvincias starts true, so it does
     * not hold the gate unless something sets it false.
     */
    private boolean terminoTiempo = false;
    private boolean terminoProvincias = true;
    private boolean terminoLogin = false;
    private boolean terminoBanners = false;

    /**
     * Set from the response's success field and cleared again when data comes back as an array;
     * false sends the user to LoginActivity.
     */
    private boolean estaLogueado = false;
    private boolean esClienteVehiculo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        cedula = Utils.getCedulaFromPreferences(this);
        clave = SharedPreferencesManager.getValorEsperado(this, Utils.PREFERENCIAS_USER, Utils.KEY_CLAVE);
        // Resets these three flags before the request, because parsearJsonLogin writes each one
        // only when its key is present, so a failed or partial response leaves them false.
        SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_USER, false, Utils.KEY_TIENE_SALUD);
        SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_USER, false, Utils.KEY_TIENE_VEHICULO);
        SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_USER, false, Utils.KEY_TIENE_PLACAS_GUARDADAS);
        // Runs before the animations are set up; the request is asynchronous, so the splash plays
        // while it is in flight.
        validarConsultarLogin();

        ImageView ivAlaIzquierda = findViewById(R.id.img_left_wing);
        ImageView ivAlaDerecha = findViewById(R.id.img_right_wing);
        ImageView ivLogo = findViewById(R.id.img_logo_splash);

        int desplazamientoAlas = (int) getResources().getDimension(R.dimen.splash_anim_wings_offset);

        // Vertical slides only (the X offsets are zero): the left wing starts offsetDistance above
        // its place and the right wing the same distance below, and both reach their place after
        // 1000 ms.
        TranslateAnimation animIzquierda = new TranslateAnimation(0, 0, -desplazamientoAlas, 0);
        animIzquierda.setDuration(1000);
        ivAlaIzquierda.setAnimation(animIzquierda);

        TranslateAnimation animDerecha = new TranslateAnimation(0, 0, desplazamientoAlas, 0);
        animDerecha.setDuration(1000);
        ivAlaDerecha.setAnimation(animDerecha);

        // The logo starts invisible at half size and grows to full size from 500 ms to 1300 ms, so
        // it settles before the 2000 ms timer ends.
        ivLogo.setAlpha(0f);
        ivLogo.setScaleX(0.5f);
        ivLogo.setScaleY(0.5f);
        ivLogo.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(800)
                .setStartDelay(500);

        mHandler = new Handler();
        // Example: if the login reply arrives at 800 ms, finalizarActivity does nothing then, and
        // this callback at 2000 ms completes the gate. If the reply arrives after 2000 ms, the
        // reply's callback navigates instead.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                terminoTiempo = true;
                // The cities service is started here, once, just before the gate is checked.
                iniciarServicioCiudades();
                finalizarActivity();
            }
        }, TIEMPO);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // Reports the screen name to Firebase Analytics; any exception is only printed, so
            // analytics cannot break onResume.
            mFirebaseAnalytics.setCurrentScreen(this, TAG, getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops the pending 2000 ms callback, so a splash that is destroyed early does not
            // start the service or navigate later.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void iniciarServicioCiudades() {
        Intent intentService = new Intent(this, CiudadesService.class);
        startService(intentService);
    }

    private void irAlMain() {
        Intent intent = new Intent(this, MainActivity.class);
        Intent intent2 = getIntent();
        boolean isNotification = false;
        String plan_id = "";
        String parametro_extra = "";
        if (intent2 != null) {
            // Missing extras give false and null, so plan_id and seccion may be passed on as null
            // rather than the empty defaults.
            isNotification = intent2.getBooleanExtra("isNotification", false);
            plan_id = intent2.getStringExtra("plan_id");

            parametro_extra = intent2.getStringExtra("seccion");

            SharedPreferences keyHayNotifCalifica = getSharedPreferences("keyHayNotifCalifica", 0);

            if (parametro_extra != null && parametro_extra.equalsIgnoreCase("califica") && !parametro_extra.isEmpty()){
            }
        }
        // The three notification extras are copied onto the MainActivity intent under the same
        // keys.
        intent.putExtra("isNotification", isNotification);
        intent.putExtra("plan_id", plan_id);
        intent.putExtra("seccion", parametro_extra);
        irASiguienteActivity(intent);
        finish();
    }

    private void irAlLogin() {
        Log.d(TAG,"entro a login: ");
        Intent intentLogin = getIntent();
        if (intentLogin != null) {
            String planId = intentLogin.getStringExtra("plan_id");
            String parametro = intentLogin.getStringExtra("seccion");
            SharedPreferences sharedPreferences = getSharedPreferences("preferenciasNotif",0);
            // Only a seccion equal to califica (ignoring case) is recorded, as the string "true"
            // in preferenciasNotif; the extras themselves are not passed to LoginActivity.
            if (parametro != null && parametro.equalsIgnoreCase("califica")  && !parametro.isEmpty() ){
                Log.d(TAG, "Entro a guardar variable");
                sharedPreferences.edit().putString("califica", "true").apply();

            }
        }
        irASiguienteActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Finishing here removes the splash from the back stack, so Back from the next screen does not
     * return to it.
     */
    private void irASiguienteActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
        finish();
    }

    private void mostrarMensajeDeError() {
        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION);
    }

    /**
     * Hides the keyboard (errors are swallowed) and then shows a popup whose retry button runs the
     * login check again.
     */
    private void mostrarMensaje(String msg) {
        try {
            Utils.ocultarTeclado(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        InfoMessageUtils.showPopupError(this, InfoMessageUtils.ATENCION, msg, false, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onReintentar() {
                validarConsultarLogin();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
            }
        });
    }

    private void validarConsultarLogin() {
        // With no usable stored cedula, no request is made; both login-side flags are set at once,
        // so only the timer holds the gate, and estaLogueado stays false, which leads to
        // LoginActivity.
        if (Utils.isValidField(cedula)) {
            consultarLoginNoJson();
        } else {
            terminoLogin = true;
            terminoBanners = true;
            finalizarActivity();
        }
    }

    private void consultarLoginNoJson() {
        // Reopens the login gate so that a retry blocks navigation until the new reply arrives.
        terminoLogin = false;
        IValidarUser interfaceUserRs = TelrevanApplication.getApplication().getRestAdapterRs().create(IValidarUser.class);

        String fcmToken = Utils.getTokenFromPreferences(this);
        String fcmTokenAnterior = Utils.getTokenAnteriorFromPreferences(this);
        // Logs only whether a token is present, not its value.
        Log.e(TAG, "fcmToken: " + (fcmToken != null ? "presente" : "null"));
        Call<ResponseBody> call = interfaceUserRs.validarUserNoJson(cedula, clave, fcmToken, fcmTokenAnterior, "1",
                Utils.PLATAFORMA, Build.MODEL, "2.1.2");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // Reads the whole body into one string; it can be read only once,
                            // which is why it is parsed straight away.
                            String respuesta = body.string();
                            parsearJsonLogin(respuesta, cedula, clave);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "response catch");
                        }
                    } else {
                        Log.e(TAG, "responsebody es null");
                    }
                } else {
                    Log.e(TAG, "reponsenj not successful");
                }
                // Reached on every reply, successful or not and parsed or not, so the gate always
                // completes; only a parsed success can make estaLogueado true.
                terminoLogin = true;
                terminoBanners = true;
                finalizarActivity();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure leaves estaLogueado as it was (false from a fresh start), so
                // the gate then leads to LoginActivity.
                t.printStackTrace();
                terminoLogin = true;
                terminoBanners = true;
                finalizarActivity();
            }
        });
    }

    /**
     * getBoolean and getInt throw JSONException when a key is missing or has the wrong type. A
     * throw after estaLogueado is set keeps that value, and any preferences already written stay
     * saved.
     */
    private void parsearJsonLogin(String response, String cedula, String clave) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            estaLogueado = success;
            if (jsonObject.has("token_register")) {
                if (jsonObject.getBoolean("token_register")) {
                    // When the server reports the token as registered, the stored previous token
                    // is cleared so it is not sent again.
                    Utils.saveTokenAnteriorOnPreferences(SplashActivity.this, "");
                }
            }

            if (success) {
                // Credentials are saved only on success, so a rejected login leaves the stored
                // values unchanged.
                SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, cedula, Utils.KEY_CEDULA);
                SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, clave, Utils.KEY_CLAVE);

                if (jsonObject.has("segurosalud")) {
                    SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_USER, jsonObject.getBoolean("segurosalud"), Utils.KEY_TIENE_SALUD);
                }

                if (jsonObject.has("placas_guardadas")) {
                    SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_USER, jsonObject.getBoolean("placas_guardadas"), Utils.KEY_TIENE_PLACAS_GUARDADAS);
                }

                // segurovehiculo puede venir como booleano o como arreglo de seguros vehiculares
                if (jsonObject.has("segurovehiculo")) {
                    // Example: true gives true, [] gives false, an array with one entry gives
                    // true, and any other type, such as a string, gives false.
                    boolean esCliente = false;
                    Object segurovehiculo = jsonObject.get("segurovehiculo");
                    if (segurovehiculo instanceof Boolean) {
                        esCliente = (Boolean) segurovehiculo;
                    } else {
                        if (segurovehiculo instanceof JSONArray) {
                            JSONArray segurosVehiculo = (JSONArray) segurovehiculo;
                            if (segurosVehiculo.length() > 0) {
                                esCliente = true;
                            }
                        }
                    }
                    esClienteVehiculo = esCliente;
                    SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_USER, esCliente, Utils.KEY_TIENE_VEHICULO);
                }

                if (jsonObject.has("data")) {
                    Object objectData = jsonObject.get("data");
                    if (objectData instanceof JSONObject) {
                        Log.e(TAG, "JsonObject");
                        JSONObject jsonUsuario = (JSONObject) objectData;
                        if (jsonUsuario != null) {
                            if (jsonUsuario.has("id")) {
                                int id = jsonUsuario.getInt("id");
                                SharedPreferencesManager.setValorInt(this, Utils.PREFERENCIAS_USER, id, Utils.KEY_ID);
                            }
                            if (jsonUsuario.has("imgperfil")) {
                                String imgPerfil = jsonUsuario.getString("imgperfil");
                                SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, imgPerfil, Utils.KEY_IMG_PERFIL);
                            }
                            if (jsonUsuario.has("nombres")) {
                                String nombreUsuario = jsonUsuario.getString("nombres");
                                SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, nombreUsuario, Utils.KEY_NOMBRE_USUARIO);
                            }
                            if (jsonUsuario.has("fechanacimiento")) {
                                String fechaNacimiento = jsonUsuario.getString("fechanacimiento");
                                // The age computed by Utils.calcularEdad is stored along with the
                                // raw birth date.
                                String edad = Utils.calcularEdad(fechaNacimiento);
                                SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, edad, Utils.KEY_EDAD);
                                SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, fechaNacimiento, Utils.KEY_FECHA_NACIMIENTO);
                            }
                            if (jsonUsuario.has("celular")) {
                                String celular = jsonUsuario.getString("celular");
                                SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, celular, Utils.KEY_CELULAR);
                            }
                            if (jsonUsuario.has("correo")) {
                                String correo = jsonUsuario.getString("correo");
                                SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, correo, Utils.KEY_EMAIL);
                            }
                            if (jsonUsuario.has("ciudad")) {
                                String ciudad = jsonUsuario.getString("ciudad");
                                SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, ciudad, Utils.KEY_CIUDAD);
                            }
                            if (jsonUsuario.has("genero")) {
                                String genero = jsonUsuario.getString("genero");
                                SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, genero, Utils.KEY_GENERO);
                            }
                        }
                    } else {
                        if (objectData instanceof JSONArray) {
                            Log.e(TAG, "jsonArray");
                            Log.e(TAG, "Usuario is null");
                            // An array in data overrides success and sends the user to
                            // LoginActivity, even though the credentials were already saved above.
                            estaLogueado = false;
                        }
                    }
                } else {
                    Log.e(TAG, "data is null");
                }

            } else {
                Log.e(TAG, "jsonLogin not success");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "pareJson exception");
        }
    }

    private void terminarProvincias() {
        terminoProvincias = true;
        finalizarActivity();
    }

    private void finalizarActivity() {
        if (terminoLogin) {
            Log.e(TAG, "terminoLogin");
        }
        if (terminoTiempo) {
            Log.e(TAG, "terminoTiempo");
        }
        if (terminoProvincias) {
            Log.e(TAG, "terminoProvincias");
        }
        if (terminoBanners) {
            Log.e(TAG, "terminoBanners");
        }
        // All four flags must be true. Whichever of the timer or the login callback finishes last
        // triggers the single navigation.
        if (terminoTiempo && terminoProvincias && terminoLogin && terminoBanners) {
            DatabaseUtils.cleanTables(false);
            if (estaLogueado) {
                irAlMain();
            } else {
                irAlLogin();
            }
        }
    }
}
