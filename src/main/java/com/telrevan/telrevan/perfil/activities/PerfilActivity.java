/*
 * Shows the signed-in user's profile, lets the user toggle notifications, opens the informational
 * screens and handles logout. On create, consultarUsuario fetches the user by the cédula kept in
 * preferences. almacenarYMostrarUsuario then copies the first returned Usuario into the String
 * fields, writes most of them back to preferences and draws the photo and name. Logout is a
 * two-step asynchronous chain: desactivarToken reports the Firebase token to the server, and only
 * a reply whose "success" is true reaches cerrarSesion. cerrarSesion wipes preferences and the
 * database, then restarts at the login screen. The detail screen is opened for result, and
 * onActivityResult reloads the profile when it reports a changed image.
 */
package com.telrevan.telrevan.perfil.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.fcmClases.IRegistroToken;
import com.telrevan.telrevan.login_registro.activities.LoginActivity;
import com.telrevan.telrevan.login_registro.entities.Usuario;
import com.telrevan.telrevan.login_registro.interfacesRetrofit.IVerUser;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.SharedPreferencesManager;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerfilActivity extends BaseActivity {

    //Views
    private LinearLayout lytNombre;
    private ProgressBar prgBtn;
    private TextView txtNombre;
    private CircleImageView imgPerfil;
    private SwitchCompat switchNotif;
    private LinearLayout lytCerrarSesion;
    private ProgressBar prgCerrarSesion;

    //Otras variables
    private static final String TAG = "PerfilActivity";
    /**
     * Request code shared by irADetalleUsuario and onActivityResult, so only results coming back
     * from the detail screen can trigger a reload.
     */
    private static final int DETALLEREQUEST = 1234;

    /**
     * These profile fields stay null until almacenarYMostrarUsuario runs after a successful load,
     * which turns any null from the server into an empty string; they feed the detail-screen
     * extras, and cedula is also used by the logout call.
     */
    private String cedula;
    private String nombres;
    private String clave;
    private String celular;
    private String fechanacimiento;
    private String ciudad;
    private String genero;
    private String correo;
    private String sImgPerfil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil);

        LinearLayout lytBtnClose = findViewById(R.id.lyt_btn_close);
        TextView txtVerMas = findViewById(R.id.txt_ver_mas);
        txtNombre = findViewById(R.id.txt_nombre);
        LinearLayout lytTerminos = findViewById(R.id.lyt_terminos);
        LinearLayout lytPoliticas = findViewById(R.id.lyt_politicas);

        //PREGUNTAS_FRECUENTES
        LinearLayout lytPreguntasFrecuentes = findViewById(R.id.lyt_preguntas_frecuentes);

        //View de contactos
        LinearLayout lytContactos = findViewById(R.id.lyt_contactos);

        //View de tutorial
        LinearLayout lytTutorial = findViewById(R.id.lyt_tutorial);

        lytCerrarSesion = findViewById(R.id.lyt_cerrar_sesion);
        imgPerfil = findViewById(R.id.img_perfil2);
        lytNombre = findViewById(R.id.lyt_nombre);
        prgBtn = findViewById(R.id.prg_btn);
        switchNotif = findViewById(R.id.switch_notif);
        prgCerrarSesion = findViewById(R.id.prg_cerrar_sesion);

        // The close button ends the screen through onBackPressed, so it plays the same exit
        // animation as the system back key.
        lytBtnClose.setVisibility(View.VISIBLE);

        lytBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setupToolbar("Tu perfil");
        hideBackToolbarButton(true);

        String textoVerMas = getString(R.string.ver_mas);
        SpannableStringBuilder linkTexto = new SpannableStringBuilder(textoVerMas);
        // The underline spans the whole string, from 0 to its length, so the entire "ver más" text
        // looks like a link.
        linkTexto.setSpan(new UnderlineSpan(), 0 , textoVerMas.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtVerMas.setText(linkTexto);

        //LISTENERS
        //al dar clic en ver más
        txtVerMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nombres is null until a profile load succeeds, so the detail screen opens only
                // after a load has filled the fields and the value passes Utils.isValidField.
                if(Utils.isValidField(nombres))
                    irADetalleUsuario();
            }
        });

        lytTerminos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Terms and privacy policy share TerminosActivity; the boolean extra picks which
                // one it shows (true for terms, false for policies).
                irATerminos(true);
            }
        });

        lytPoliticas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irATerminos(false);
            }
        });

        lytPreguntasFrecuentes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irAPreguntasFrecuentes();
            }
        });

        lytContactos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irAContactos();
            }
        });

        lytTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irATutorial();
            }
        });

        lytCerrarSesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping logout only opens a confirmation popup; the token call starts from the
                // popup's confirm listener.
                mostrarMensajeCerrarSesion();
            }
        });

        //SETEAR
        switchNotif.setChecked(SharedPreferencesManager.getValorEsperadoBooleanDefaultTrue(this, Utils.PREFERENCIAS_NOTIF, Utils.KEY_NOTIF_ENABLED));

        // The listener is attached after the initial setChecked, so restoring the saved state does
        // not write the preference back.
        switchNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle immediately persists the switch state under KEY_NOTIF_ENABLED in
                // the notification preferences.
                SharedPreferencesManager.setValorBoolean(PerfilActivity.this, Utils.PREFERENCIAS_NOTIF, switchNotif.isChecked(), Utils.KEY_NOTIF_ENABLED);
            }
        });

        //LLAMADOS
        consultarUsuario();

    }

    @Override
    public void onResume() {
        super.onResume();
        try
        {
            // Analytics errors are caught and printed so that a failure to report the screen never
            // interrupts onResume.
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, PerfilActivity.class.getSimpleName(), this.getClass().getSimpleName());
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void mostrarMensajeCerrarSesion(){
        // Only the confirm action is given a listener; the cancel listener is null, so declining
        // just closes the popup and leaves the session intact.
        Utils.showPopupCerrarSesion(this, "\u00a1Atenci\u00f3n!", "\u00bfDesea cerrar sesi\u00f3n?", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                desactivarToken();
            }
        }, null);
    }

    /**
     * soloOk is passed through to the popup. Logout failures pass true, while profile-load
     * failures pass false together with the retry and cancel callbacks below.
     */
    private void mostrarMensajeDeError(boolean soloOk){
        String mensaje = InfoMessageUtils.ERROR_CONEXION;
        mostrarMensaje(mensaje, soloOk);
    }

    private void mostrarMensaje(String mensaje, boolean soloOk){
        // Both spinners are hidden here, whichever request failed, so the popup never appears over
        // a running progress bar.
        prgCerrarSesion.setVisibility(View.GONE);
        prgBtn.setVisibility(View.GONE);
        InfoMessageUtils.showPopupError(PerfilActivity.this, InfoMessageUtils.ATENCION, mensaje

                , soloOk, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onCancel() {
                // Cancelling the error popup leaves the profile screen entirely.
                onBackPressed();
            }

            @Override
            public void onReintentar() {
                // Retry always reloads the profile, even when the failed request was the logout
                // token call.
                consultarUsuario();
            }

            @Override
            public void onOk() {
            }
        });
    }

    private void showBoton(){
        lytNombre.setVisibility(View.VISIBLE);
        prgBtn.setVisibility(View.GONE);
    }

    private void hideBoton(){
        // INVISIBLE rather than GONE keeps the name row's space reserved while the spinner
        // replaces it, so the layout does not jump.
        lytNombre.setVisibility(View.INVISIBLE);
        prgBtn.setVisibility(View.VISIBLE);
    }

    private void showBotonCerrarSesion(){
        lytCerrarSesion.setVisibility(View.VISIBLE);
        prgCerrarSesion.setVisibility(View.GONE);
    }

    private void hideBotonCerrarSesion(){
        // Same INVISIBLE swap as hideBoton, applied to the logout row and its own spinner.
        lytCerrarSesion.setVisibility(View.INVISIBLE);
        prgCerrarSesion.setVisibility(View.VISIBLE);
    }

    /**
     * Reports the current and previous Firebase tokens for this cédula before logout. The session
     * is cleared only when the JSON reply has "success" true; an HTTP error, a null body, an
     * unreadable body, bad JSON or a network failure each end in the error popup and leave the
     * user logged in.
     */
    private void desactivarToken() {
        hideBotonCerrarSesion();

        String soAndroid = Utils.PLATAFORMA;
        String tokenFirebase = Utils.getTokenFromPreferences(this);
        String oldToken = Utils.getTokenAnteriorFromPreferences(this);
        String tokenRegister = "0";
        String appVersion = "2.1.2";

        TelrevanApplication application = TelrevanApplication.getApplication();
        IRegistroToken iToken = application.getRestAdapterRs().create(IRegistroToken.class);

        // Falls back to the cédula stored in preferences when the profile has not loaded yet and
        // the field is still null.
        String cedulaToken = cedula != null ? cedula : Utils.getCedulaFromPreferences(this);
        // Arguments in order: cédula, current token, previous token, the register flag, the
        // platform constant, the device model from Build.MODEL, and the app version string.
        Call<ResponseBody> call = iToken.saveToken(cedulaToken,tokenFirebase,oldToken,tokenRegister, soAndroid, Build.MODEL, appVersion);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The logout row is restored before the reply is parsed, so every branch below,
                // whether success or error, starts with the button visible again.
                showBotonCerrarSesion();

                if(response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if(responseBody != null) {
                        try {
                            String strJsonObjCallToken = responseBody.string();
                            JSONObject jsonObjectCallToken = new JSONObject(strJsonObjCallToken);
                            // "token_register" is optional in the reply. When it is present and
                            // true, the stored previous token is blanked so later calls no longer
                            // send it.
                            if(jsonObjectCallToken.has("token_register")){
                                boolean eliminadoAnterior = jsonObjectCallToken.getBoolean("token_register");
                                if(eliminadoAnterior)
                                    Utils.saveTokenAnteriorOnPreferences(getApplicationContext(), "");
                            }

                            // getBoolean throws JSONException when "success" is missing, so a
                            // reply without that key falls into the JSON catch and shows the error
                            // popup.
                            if(jsonObjectCallToken.getBoolean("success")) {
                                cerrarSesion();
                            }
                            else{
                                Log.e(TAG, "jsonObjectCallToken not success");
                                mostrarMensajeDeError(true);
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "sjsoncall iocatch");
                            mostrarMensajeDeError(true);
                            e.printStackTrace();

                        } catch (JSONException e) {
                            Log.e(TAG, "sjsoncall jscatch");
                            mostrarMensajeDeError(true);
                            e.printStackTrace();
                        }
                    }
                    else{
                        Log.e(TAG, "responsebidy es null");
                        mostrarMensajeDeError(true);
                    }
                }
                else {
                    Log.e(TAG, "response not successful");
                    mostrarMensajeDeError(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure restores the logout button and shows the popup with only an
                // OK button; no logout happens.
                showBotonCerrarSesion();
                mostrarMensajeDeError(true);
                t.printStackTrace();
            }
        });
    }

    /**
     * Runs only after the server confirms the token update. User keys are set to null or false,
     * notification flags are reset and the local database tables are cleaned. Login is started
     * last, so the next screen starts with no leftover session data.
     */
    private void cerrarSesion(){
        //SE DEBEN BORRAR TODOS LOS DATOS DEL SHAREDREFERENCES DE USER
        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, null, Utils.KEY_CEDULA);
        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, null, Utils.KEY_CLAVE);
        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, null, Utils.KEY_IMG_PERFIL);
        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, null, Utils.KEY_NOMBRE_USUARIO);
        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, null, Utils.KEY_EDAD);
        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, null, Utils.KEY_CELULAR);

        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, null, Utils.KEY_CIUDAD);
        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, null, Utils.KEY_GENERO);
        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, null, Utils.KEY_FECHA_NACIMIENTO);
        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, null, Utils.KEY_EMAIL);
        SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_USER, false, Utils.KEY_TIENE_SALUD);
        SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_USER, false, Utils.KEY_TIENE_VEHICULO);

        SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_USER, false, Utils.KEY_TIENE_PLACAS_GUARDADAS);

        // Notifications are reset to enabled, so the next user starts with the switch on.
        SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_NOTIF, true, Utils.KEY_NOTIF_ENABLED);

        SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_NOTIF, false, Utils.KEY_HAY_NOTIF_ALERTA);
        SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_NOTIF, false, Utils.KEY_HAY_NOTIF_REEMBOLSO);
        SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_NOTIF, false, Utils.KEY_HAY_NOTIF_BENEFICIO);

        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_NOTIF, null, Utils.KEY_NOTIF_PLAN_ID);


        //SE DEBE BORRAR TODOS LOS DATOS DE LA BASE
        DatabaseUtils.cleanTables(true);

        // This edit writes the "preferenciasNotif" file by its literal name, through the standard
        // SharedPreferences API rather than SharedPreferencesManager.
        SharedPreferences  sharedPreferences = getSharedPreferences("preferenciasNotif", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("calificaoff", "true").apply();

        Intent intent = new Intent(this, LoginActivity.class);

        //Se limpia la pila de activitys y se abre el login en una tarea nueva
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // NEW_TASK together with CLEAR_TASK removes every existing activity, including this one,
        // so back from the login screen cannot return to the logged-out profile.
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right);
    }

    /**
     * Loads the user for the cédula in preferences and hands the first returned record to
     * almacenarYMostrarUsuario. A null or empty list, a null first element, success false or an
     * HTTP error each show the retryable error popup.
     */
    private void consultarUsuario(){
        hideBoton();

        // This local variable shadows the cedula field; the request always uses the stored value,
        // even when the field already holds one from an earlier load.
        String cedula = Utils.getCedulaFromPreferences(this);

        TelrevanApplication application = TelrevanApplication.getApplication();
        IVerUser iVerUser = application.getRestAdapterRs().create(IVerUser.class);

        Call<IVerUser.RVerUser> call = iVerUser.getDatosUsuario(cedula);

        call.enqueue(new Callback<IVerUser.RVerUser>() {
            @Override
            public void onResponse(Call<IVerUser.RVerUser> call, Response<IVerUser.RVerUser> response) {
                // The name row is restored as soon as any response arrives, before the body is
                // checked.
                showBoton();
                if(response.isSuccessful()) {
                    IVerUser.RVerUser rVerUser = response.body();
                    if(rVerUser != null) {
                        if(rVerUser.isSuccess()) {
                            List<Usuario> usuarios = rVerUser.getData();
                            if(usuarios != null) {
                                if(!usuarios.isEmpty()) {
                                    // Only the first user in the returned list is used; any
                                    // further entries are ignored.
                                    Usuario currentUsuario = usuarios.get(0);
                                    if(currentUsuario != null) {
                                        almacenarYMostrarUsuario(currentUsuario);
                                    }
                                    else {
                                        Log.e(TAG, "usuario is null");
                                        mostrarMensajeDeError(false);
                                    }
                                }
                                else {
                                    Log.e(TAG, "usuarios es empty");
                                    mostrarMensajeDeError(false);
                                }
                            }
                            else {
                                Log.e(TAG, "usuarios es null");
                                mostrarMensajeDeError(false);
                            }
                        }
                        else {
                            Log.e(TAG, "rVerUSer not success");
                            mostrarMensajeDeError(false);
                        }
                    }
                    else {
                        Log.e(TAG, "rVerUser es null");
                        mostrarMensajeDeError(false);
                    }
                }
                else{
                    Log.e(TAG, "response not successful");
                    mostrarMensajeDeError(false);
                }
            }

            @Override
            public void onFailure(Call<IVerUser.RVerUser> call, Throwable t) {
                t.printStackTrace();
                showBoton();
                mostrarMensajeDeError(false);
            }
        });
    }

    /**
     * Stores the fields first, then persists them, then updates the views. Name and cédula are
     * kept only in fields and are not written to preferences here. The image loads only when the
     * URL passes Utils.isValidField.
     */
    private void almacenarYMostrarUsuario(Usuario currentUsuario){
        showBoton();
        this.cedula = Utils.emptyIfNull(currentUsuario.getCedula());
        this.celular = Utils.emptyIfNull(currentUsuario.getCelular());
        this.nombres = Utils.emptyIfNull(currentUsuario.getNombres());
        this.fechanacimiento = Utils.emptyIfNull(currentUsuario.getFechanacimiento());
        this.clave = Utils.emptyIfNull(currentUsuario.getClave());
        this.ciudad = Utils.emptyIfNull(currentUsuario.getCiudad());
        this.genero = Utils.emptyIfNull(currentUsuario.getGenero());
        this.correo = Utils.emptyIfNull(currentUsuario.getCorreo());

        this.sImgPerfil = Utils.emptyIfNull(currentUsuario.getImgperfil());


        // Preferences receive the empty-string form of each value, because the fields were passed
        // through emptyIfNull above.
        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, sImgPerfil, Utils.KEY_IMG_PERFIL);
        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, celular, Utils.KEY_CELULAR);
        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, correo, Utils.KEY_EMAIL);

        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, ciudad, Utils.KEY_CIUDAD);
        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, clave, Utils.KEY_CLAVE);
        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, genero, Utils.KEY_GENERO);
        SharedPreferencesManager.setValor(this, Utils.PREFERENCIAS_USER, fechanacimiento, Utils.KEY_FECHA_NACIMIENTO);

        if(Utils.isValidField(sImgPerfil))
            Utils.loadImagePerfil(sImgPerfil, imgPerfil);

        // Html.fromHtml renders any HTML markup inside the name instead of showing the tags as
        // text.
        txtNombre.setText(Html.fromHtml(Utils.emptyIfNull(nombres)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled result returns at once, whatever request code it carries.
        if(resultCode == RESULT_CANCELED)
            return;

        // The profile is fetched again only when the detail screen returns OK with "successImage"
        // set to true; any other OK result leaves the current data on screen.
        if(resultCode == RESULT_OK && requestCode == DETALLEREQUEST) {
            if(data != null) {
                boolean successImage = data.getBooleanExtra("successImage", false);

                if(successImage)
                    consultarUsuario();
            }
        }
    }

    @Override
    public void onBackPressed(){
        // The slide-up exit animation is applied after the activity finishes, for the close button
        // and the system back key alike.
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.exit_to_up);
    }

    /**
     * Passes every loaded field as a string extra and starts the screen for result with
     * DETALLEREQUEST, so onActivityResult can detect an image change.
     */
    private void irADetalleUsuario(){
        Intent intent = new Intent(this, DetalleUsuarioActivity.class);
        intent.putExtra("imgPerfil", sImgPerfil);
        intent.putExtra("cedula", cedula);
        intent.putExtra("celular", celular);
        intent.putExtra("nombres", nombres);
        intent.putExtra("fechanacimiento", fechanacimiento);
        intent.putExtra("clave", clave);
        intent.putExtra("ciudad", ciudad);
        intent.putExtra("ciudad", ciudad);
        intent.putExtra("genero", genero);
        intent.putExtra("correo", correo);
        startActivityForResult(intent, DETALLEREQUEST);
        overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_left);
    }

    /**
     * Unlike the other navigations, this one keeps the default transition instead of overriding
     * the animation.
     */
    private void irATerminos(boolean esTerminos){
        Intent intent = new Intent(this, TerminosActivity.class);
        intent.putExtra("esTerminos", esTerminos);
        startActivity(intent);
    }

    private void irAPreguntasFrecuentes(){
        Intent intent = new Intent(this, PreguntasFrecuentes2Activity.class);
        irASiguienteActivity(intent);
    }

    private void irAContactos(){
        Intent intent = new Intent(this, ContactosActivity.class);
        irASiguienteActivity(intent);
    }

    private void irATutorial(){
        Intent intent = new Intent(this, TutorialActivity.class);
        irASiguienteActivity(intent);
    }

    /**
     * Shared by the FAQ, contacts and tutorial entries, so all three open with the same
     * slide-from-left animation.
     */
    private void irASiguienteActivity(Intent intent){
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_left);
    }

}
