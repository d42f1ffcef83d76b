/*
 * Shows a user's profile from the launching intent's extras and lets the user edit city, email,
 * phone and password, plus optionally upload a new profile picture. Edit mode starts only when the
 * device is online. Saving first validates the form, then goes through a write-storage permission
 * check, then sends one multipart request. After a successful save, the user record is fetched
 * again by the document number stored in preferences, and the `*Actual` snapshot fields are
 * refreshed so that Cancel restores the latest server values. City choices come from a local
 * table; when it is empty, the form stays hidden until the cities are fetched or a broadcast
 * reports them.
 */
package com.telrevan.telrevan.perfil.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.ciudades.entities.Ciudad;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.login_registro.entities.Usuario;
import com.telrevan.telrevan.login_registro.interfacesRetrofit.IUpdate;
import com.telrevan.telrevan.login_registro.interfacesRetrofit.IVerUser;
import com.telrevan.telrevan.perfil.adapters.DetalleUsuarioSpinnerAdapter;
import com.telrevan.telrevan.utils.ImageUtils;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetalleUsuarioActivity extends BaseActivity implements DetalleUsuarioSpinnerAdapter.OnCiudadSeleccionadaListener {

    /**
     * Null until setupSpinner runs. The search watcher that uses it is attached only from
     * setupSpinner, after this field has been assigned.
     */
    @Nullable
    private DetalleUsuarioSpinnerAdapter busAdapter;

    /**
     * Kept so onBackPressed can cancel the profile re-fetch. It stays null until a successful
     * update calls consultarUsuario.
     */
    @Nullable
    private Call<IVerUser.RVerUser> callUsuario;

    //Strings
    private static final String TAG = "DetalleUsuario";
    /**
     * A non-empty imgString marks that a picture was picked in this session, and
     * actualizarDatosImage checks it. The `*Actual` strings hold the last known saved values,
     * which resetEditTexts copies back into the form.
     */
    private String imgString = "", ciudadActual, correoActual, celularActual, imgPerfilActual, passwordActual;

    //Uri
    Uri imageUri;

    //Ints
    private static final int GALLERY = 1250;
    /**
     * Request codes for the two permission prompts; onRequestPermissionsResult tells the two flows
     * apart by these values.
     */
    private static final int CODE_WRITE_EXTERNAL_STORAGE = 51;
    private static final int CODE_READ_EXTERNAL_STORAGE = 50;

    //Booleans
    private boolean isSpinnerExpanded = false, successImage = false, hayCiudades = false, esEditar = false;

    //Arrays
    private TextInputEditText[] etxtData;

    /**
     * Indexed like etxtData and vGaps: 0 document number, 1 names, 2 gender, 3 birth date, 4 city,
     * 5 email, 6 phone, 7 password, 8 repeat password.
     */
    private TextInputLayout[] wrappers;

    /**
     * Offset by four from etxtData: field i uses txtErrors[i - 4], so entries 0 to 4 cover city,
     * email, phone, password and repeat password.
     */
    private TextView[] txtErrors;

    /**
     * vGaps has one entry per field (nine). vFills has four, for the editable fields 4 to 7, also
     * reached as vFills[i - 4].
     */
    private View[] vFills, vGaps;

    //Views
    private TextView txtFechaNacimiento, txtEditarPerfil, txtCambiarImagen;
    private CardView crdEditarPerfil, crdCancelar;
    private LinearLayout lytContainerSpinner;
    private ProgressBar prgBtn, prgLoading;
    private RelativeLayout lytRepetirContrasenia;
    /**
     * Lists the cities inside lytContainerSpinner; setupSpinner gives it its adapter and layout
     * manager.
     */
    private RecyclerView rclrSpinnerTipo;
    private ScrollView scrlContainer;
    private TextInputEditText etxtBuscarCiudad;

    @Nullable
    private CircleImageView imgUser;

    @Nullable
    private RadioGroup rdGrpGenero;

    //Receivers
    private CiudadesReceiver ciudadesReceiver;

    //Bitmaps
    @Nullable
    Bitmap bitmapSeleccionado;

    /**
     * Binds every view into the index-aligned arrays before any setup helper runs, because those
     * helpers index the arrays. It then fills the form from the extras and either builds the city
     * list from the local table or fetches it first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_usuario);

        //Arrays
        wrappers = new TextInputLayout[9];
        // The array sizes must match the index ranges used throughout the class: nine fields, five
        // error labels for fields 4 to 8, four fills for fields 4 to 7.
        etxtData = new TextInputEditText[9];
        txtErrors = new TextView[5];
        vFills = new View[4];
        vGaps = new View[9];

        //TextInputLayouts
        wrappers[0] = findViewById(R.id.til_cedula);
        wrappers[1] = findViewById(R.id.til_nombres);
        wrappers[2] = findViewById(R.id.til_genero);
        wrappers[3] = findViewById(R.id.til_fecha_nacimiento);
        wrappers[4] = findViewById(R.id.til_ciudad);
        wrappers[5] = findViewById(R.id.til_correo);
        wrappers[6] = findViewById(R.id.til_celular);
        wrappers[7] = findViewById(R.id.til_contrasenia);
        wrappers[8] = findViewById(R.id.til_repetir);

        //TextInputEditTexts
        etxtData[0] = findViewById(R.id.etxt_cedula);
        etxtData[1] = findViewById(R.id.etxt_nombres);
        etxtData[2] = findViewById(R.id.etxt_genero);
        etxtData[3] = findViewById(R.id.etxt_fecha_nacimiento);
        etxtData[4] = findViewById(R.id.etxt_ciudad);
        etxtData[5] = findViewById(R.id.etxt_correo);
        etxtData[6] = findViewById(R.id.etxt_celular);
        etxtData[7] = findViewById(R.id.etxt_contrasenia);
        etxtData[8] = findViewById(R.id.etxt_repetir);

        //TextViews
        txtFechaNacimiento = findViewById(R.id.txt_fecha_nacimiento);

        //Views
        vGaps[0] = findViewById(R.id.v_gap_cedula);
        vGaps[1] = findViewById(R.id.v_gap_nombres);
        vGaps[2] = findViewById(R.id.v_gap_genero);
        vGaps[3] = findViewById(R.id.v_gap_fecha_nacimiento);
        vGaps[4] = findViewById(R.id.v_gap_ciudad);
        vGaps[5] = findViewById(R.id.v_gap_correo);
        vGaps[6] = findViewById(R.id.v_gap_celular);
        vGaps[7] = findViewById(R.id.v_gap_contrasenia);
        vGaps[8] = findViewById(R.id.v_gap_repetir);
        // The order here (city, email, phone, password, repeat) is what makes the i - 4 mapping
        // from etxtData land on the right label.
        txtErrors[0] = findViewById(R.id.txt_error_ciudad);
        txtErrors[1] =  findViewById(R.id.txt_error_correo);
        txtErrors[2] = findViewById(R.id.txt_error_celular);
        txtErrors[3] = findViewById(R.id.txt_error_password);
        txtErrors[4] = findViewById(R.id.txt_error_repetir_password);
        vFills[0] = findViewById(R.id.v_fill_ciudad);
        vFills[1] = findViewById(R.id.v_fill_correo);
        vFills[2] = findViewById(R.id.v_fill_celular);
        vFills[3] = findViewById(R.id.v_fill_contrasenia);
        crdEditarPerfil = findViewById(R.id.crd_editar_perfil);
        txtEditarPerfil = findViewById(R.id.txt_editar_perfil);
        crdCancelar = findViewById(R.id.crd_cancelar);
        lytRepetirContrasenia = findViewById(R.id.lyt_repetir_contrasenia);
        txtCambiarImagen = findViewById(R.id.txt_cambiar_imagen);
        rclrSpinnerTipo = findViewById(R.id.rclr_ciudades);
        imgUser = findViewById(R.id.img_user);
        lytContainerSpinner = findViewById(R.id.lyt_container_spinner);
        prgBtn = findViewById(R.id.prg_btn);
        prgLoading = findViewById(R.id.prg_loading);
        scrlContainer = findViewById(R.id.scrl_container);
        TextInputLayout tilBuscarCiudad = findViewById(R.id.til_buscar);
        etxtBuscarCiudad = findViewById(R.id.etxt_buscar);
        rdGrpGenero = findViewById(R.id.rdgrp_genero);
        View vGapBuscar = findViewById(R.id.v_gap_buscar);

        //Utils
        Utils.setGapBehavior(etxtBuscarCiudad, vGapBuscar);
        // This hint is set in code rather than from the layout.
        tilBuscarCiudad.setHint("Búsqueda rápida");

        //Receivers
        ciudadesReceiver = new CiudadesReceiver();

        //Configuraciones iniciales
        setupToolbar("Detalles Usuario");
        // These helpers read the arrays filled above, so they must stay after the findViewById
        // calls.
        setupFuentesPasswords();
        setupEditTextsBehaviors();
        setupHints();
        setupSeleccionCiudad();

        //Bundle
        Intent intentResult = getIntent();
        // Every value defaults to an empty string, so later setText and contains calls get
        // non-null strings when the extras or a single key are missing.
        String cedula = "", ciudad = "", celular = "", correo = "", nombres = "", clave = "",
                genero = "", fechaNacimiento = "", imgPerfil = "";
        if(intentResult != null){
            Bundle extrasResult = intentResult.getExtras();
            if(extrasResult != null){
                cedula = extrasResult.getString("cedula", "");
                nombres = extrasResult.getString("nombres", "");
                clave = extrasResult.getString("clave", "");
                genero = extrasResult.getString("genero", "");
                fechaNacimiento = extrasResult.getString("fechanacimiento", "");
                correo = extrasResult.getString("correo", "");
                celular = extrasResult.getString("celular", "");
                ciudad = extrasResult.getString("ciudad", "");
                imgPerfil = extrasResult.getString("imgPerfil", "");
            }
        }

        // Snapshot of the values as received. deshabilitarEdicion(true) restores them on Cancel,
        // and almacenarYMostrarUsuario replaces them after a successful save.
        imgPerfilActual = imgPerfil;
        ciudadActual = ciudad;
        correoActual = correo;
        celularActual = celular;
        passwordActual = clave;

        //SetText
        etxtData[0].setText(cedula);
        // The names are passed through Html.fromHtml, so markup or entities in the stored value
        // are rendered, not shown literally.
        etxtData[1].setText(Html.fromHtml(Utils.emptyIfNull(nombres)));
        setupGeneroSection(genero);
        // The birth-date field holds only a space and cannot take focus. The actual date is shown
        // in txtFechaNacimiento, and the upload reads it back from there.
        etxtData[3].setText(" ");
        etxtData[4].setText(ciudad);
        etxtData[5].setText(correo);
        etxtData[6].setText(celular);
        // The password fills both the password and repeat fields, so the pair matches until the
        // user edits one of them.
        etxtData[7].setText(clave);
        etxtData[8].setText(clave);
        etxtData[3].setFocusable(false);
        txtFechaNacimiento.setText(fechaNacimiento);

        // The picture is loaded only when the extra holds a valid value; otherwise the layout's
        // default image stays.
        if(Utils.isValidField(imgPerfil)) Utils.loadImagePerfil(imgPerfil, imgUser);

        // Initial listener. habilitarEdicion swaps it for the save action, and deshabilitarEdicion
        // puts this behavior back.
        crdEditarPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decidirHabilitarEdicion();
            }
        });

        crdCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deshabilitarEdicion(true);
            }
        });

        // Tapping the dropdown's container collapses it and clears the flag, keeping
        // isSpinnerExpanded in step with what is shown.
        lytContainerSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSpinnerExpanded = false;
                Utils.esconderOpcionesSpinner(lytContainerSpinner);
            }
        });

        Utils.ocultarTeclado(this);
        setupCambiarImagen();

        // With no stored cities, the form is hidden while they are fetched. hayCiudades stays
        // false, so the error popup's retry fetches again and its cancel leaves the screen.
        if(DatabaseUtils.isCiudadesTableEmpty()){
            scrlContainer.setVisibility(View.GONE);
            consumirProvincias();
        }else{
            hayCiudades = true;
            prgLoading.setVisibility(View.GONE);
            setupSpinner();
        }

        wrappers[7].setPasswordVisibilityToggleEnabled(true);
        wrappers[8].setPasswordVisibilityToggleEnabled(true);
    }

    /**
     * Hides the gender gap, blanks its text field with a space, and selects a radio button. Male
     * is the default; any "F" or "f" anywhere in the value selects female. For example, "Femenino"
     * gives female, while "M" or "" gives male.
     */
    private void setupGeneroSection(String genero){
        vGaps[2].setVisibility(View.GONE);
        RadioButton rdbtnFemenino = findViewById(R.id.rdbtn_femenino);
        RadioButton rdbtnMasculino = findViewById(R.id.rdbtn_masculino);
        etxtData[2].setText(" ");
        rdbtnFemenino.setChecked(false);
        rdbtnMasculino.setChecked(true);
        if(genero.contains("F") || genero.contains("f")){
            rdbtnFemenino.setChecked(true);
            rdbtnMasculino.setChecked(false);
        }
    }

    /**
     * Analytics is wrapped in a try so a failure there cannot stop the receiver from being
     * registered. Registering here and unregistering in onPause means city broadcasts are handled
     * only while the screen is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setCurrentScreen(this, "DetalleUsuario", this.getClass().getSimpleName());
        }catch (Exception e){
            e.printStackTrace();
        }
        registerReceiver(ciudadesReceiver, new IntentFilter(NetworkUtils.ACTION_CIUDADES_RECEIVER));
    }

    @Override
    protected void onPause() {
        // Must pair with the registerReceiver in onResume; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(ciudadesReceiver);
        super.onPause();
    }

    /**
     * Shows the loader and asks NetworkUtils for the cities. On success it builds the dropdown and
     * reveals the form. On failure the error popup's retry calls this method again, as long as
     * hayCiudades is still false and esEditar is not set.
     */
    private void consumirProvincias() {
        prgLoading.setVisibility(View.VISIBLE);
        NetworkUtils.consumirProvincias(new NetworkUtils.OnProvinciasFinishedListener() {
            @Override
            public void onSuccess() {
                hayCiudades = true;
                setupSpinner();
                scrlContainer.setVisibility(View.VISIBLE);
                prgLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                mostrarMensajeDeError();
            }
        });
    }

    /**
     * The city field cannot take focus, so a tap does not open the keyboard; each tap instead
     * toggles the dropdown, and isSpinnerExpanded records which state is shown.
     */
    private void setupSeleccionCiudad() {
        etxtData[4].setFocusable(false);

        etxtData[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.ocultarTeclado(DetalleUsuarioActivity.this);

                if(isSpinnerExpanded){
                    Utils.esconderOpcionesSpinner(lytContainerSpinner);
                    isSpinnerExpanded = false;
                }else{
                    Utils.mostrarOpcionesSpinner(lytContainerSpinner);
                    isSpinnerExpanded = true;
                }

            }
        });
    }

    /**
     * After each change in the search box, queries the local table with the typed text and
     * replaces the adapter's list. An empty box passes the empty text to the same query.
     */
    private void setupAutoComplete() {
        etxtBuscarCiudad.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                List<Ciudad> filtradas = DatabaseUtils.getCiudadesPorToken(Utils.getEditTextText(etxtBuscarCiudad));
                busAdapter.setCiudades(filtradas);
            }
        });
    }

    /**
     * Underlines the whole label from start to end. Tapping it goes through the read-permission
     * check before the gallery opens.
     */
    private void setupCambiarImagen() {
        String sText = getString(R.string.cambiar_imagen);

        SpannableStringBuilder ssb = new SpannableStringBuilder(sText);
        UnderlineSpan us = new UnderlineSpan();

        ssb.setSpan(us, 0, sText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtCambiarImagen.setText(ssb);

        txtCambiarImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluarPermisos();
            }
        });
    }

    /**
     * When offline, sets esEditar so the error popup's retry tries to enter edit mode again
     * instead of saving or fetching cities.
     */
    private void decidirHabilitarEdicion() {
        if(Utils.isOnline(this)){
            habilitarEdicion();
        }else{
            esEditar = true;
            mostrarMensajeDeError();
        }
    }

    /**
     * The loop covers i = 4 to 7, because etxtData.length - 1 is 8 and is excluded. It enables
     * city, email, phone and password with vFills[0..3]; the repeat field is revealed through its
     * layout instead. The button then becomes "save": validate, check write permission, upload.
     */
    private void habilitarEdicion() {
        esEditar = false;
        // Clears the retry flag, so any later error popup retries the save rather than re-entering
        // edit mode.
        for(int i = 4; i < etxtData.length - 1; i++){
            etxtData[i].setEnabled(true);
            vFills[i - 4].setBackgroundResource(R.drawable.cs_login_borders_dark);
        }

        lytRepetirContrasenia.setVisibility(View.VISIBLE);
        txtErrors[4].setVisibility(View.INVISIBLE);
        crdCancelar.setVisibility(View.VISIBLE);
        txtEditarPerfil.setText("ACTUALIZAR DATOS");
        setTitle("Editar Detalles Usuario");
        txtCambiarImagen.setVisibility(View.VISIBLE);

            crdEditarPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(datosCorrectos()){
                    evaluarPermisosEscritura();
                }
            }
        });
    }

    /**
     * Builds a resized temporary file from bitmapSeleccionado only when an image was picked in
     * this session. Otherwise it passes null, and the request carries no image part.
     */
    private void actualizarDatosImage() {
        File tmpFile = null;
        if(Utils.isValidField(imgString)){
            tmpFile = ImageUtils.getResizedBitmapFile2(bitmapSeleccionado);
        }

        actualizarDatosImageFile(tmpFile);
    }

    /**
     * Sends the whole profile as one multipart call. Text parts are positional, so their order
     * must match the parameters of actualizarUsuarios3. The image, when present, goes under the
     * part name "imgperfil". Every outcome puts the button back and deletes the temporary file.
     */
    private void actualizarDatosImageFile(@Nullable final File tmpFile) {
        // Swaps the button for the progress bar so the save cannot be pressed again while the call
        // is pending.
        hideBoton();

        IUpdate iUpdate = TelrevanApplication.getApplication().getRestAdapterRs()
                .create(IUpdate.class);;

        String nombres = Utils.getEditTextText(etxtData[1]);
        String cedula = Utils.getEditTextText(etxtData[0]);
        String clave = Utils.getEditTextText(etxtData[7]);
        // Gender is read from the radio group, not from its edit text, which only holds a space.
        String genero = Utils.getGeneroFromRadioGroup(rdGrpGenero);
        String fechaNacimiento = txtFechaNacimiento.getText().toString();
        String correo = Utils.getEditTextText(etxtData[5]);
        String celular = Utils.getEditTextText(etxtData[6]);
        String ciudad = Utils.getEditTextText(etxtData[4]);
        // The user identifier sent with the update is the token kept in preferences, not a value
        // from the form.
        String idUser = Utils.getTokenFromPreferences(this);
        // Fixed values sent with every update: empty provider fields and image name, "0" for the
        // provider flag and "1" for the platform.
        String proveedor = "";
        String idproveedor = "";
        String imgPerfil = "";
        String esproveedor = "0";
        String plataforma = "1";
        String nombreDispositivo = Utils.PLATAFORMA;
        String modelodispositivo = Build.MODEL;
        String appversion = "2.1.2";

        Log.e(TAG, "act 2");

        MultipartBody.Part body = null;
        if(tmpFile != null){
            // imageUri is set in onActivityResult just before the bitmap and imgString, so a
            // non-null file here always comes from a gallery pick. Its MIME type is looked up
            // through the content resolver.
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse(getContentResolver().getType(imageUri)), tmpFile);
            body = MultipartBody.Part.createFormData("imgperfil", tmpFile.getName(), requestFile);
        }

        Call<IUpdate.RUpdate> call = iUpdate.actualizarUsuarios3
                (body,
                        RequestBody.create(MediaType.parse("text/plain"), nombres),
                        RequestBody.create(MediaType.parse("text/plain"), cedula),
                        RequestBody.create(MediaType.parse("text/plain"), clave),
                        RequestBody.create(MediaType.parse("text/plain"), genero),
                        RequestBody.create(MediaType.parse("text/plain"), fechaNacimiento),
                        RequestBody.create(MediaType.parse("text/plain"), correo),
                        RequestBody.create(MediaType.parse("text/plain"), celular),
                        RequestBody.create(MediaType.parse("text/plain"), ciudad),
                        RequestBody.create(MediaType.parse("text/plain"), proveedor),
                        RequestBody.create(MediaType.parse("text/plain"), idproveedor),
                        RequestBody.create(MediaType.parse("text/plain"), imgPerfil),
                        RequestBody.create(MediaType.parse("text/plain"), esproveedor),
                        RequestBody.create(MediaType.parse("text/plain"), idUser),
                        RequestBody.create(MediaType.parse("text/plain"), plataforma),
                        RequestBody.create(MediaType.parse("text/plain"), nombreDispositivo),
                        RequestBody.create(MediaType.parse("text/plain"), modelodispositivo),
                        RequestBody.create(MediaType.parse("text/plain"), appversion));

        call.enqueue(new Callback<IUpdate.RUpdate>() {
            @Override
            public void onResponse(Call<IUpdate.RUpdate> call, Response<IUpdate.RUpdate> response) {

                // The button is restored before any branching, so success, a server refusal and an
                // empty body all re-enable it.
                showBoton();

                if(response.isSuccessful()){
                    IUpdate.RUpdate rRegistro = response.body();
                    if(rRegistro != null){
                        if(rRegistro.isSuccess()){
                            // Passing false leaves the entered values in place instead of
                            // restoring the old snapshot. successImage makes onBackPressed report
                            // RESULT_OK to the caller.
                            deshabilitarEdicion(false);
                            successImage = true;
                            mostrarMensajeExito();
                            consultarUsuario();
                        }else{
                            // When the server refuses, its own message is shown in an OK-only
                            // popup, so no retry is offered.
                            mostrarMensaje(rRegistro.getMensaje(), true);
                            Log.e(TAG, "respuesta is false");
                        }
                    }else{
                        mostrarMensajeDeError();
                        Log.e(TAG, "rRegistro is null");
                    }
                }else{
                    mostrarMensajeDeError();
                    Log.e(TAG, "response not successful");
                }

                // The temporary upload file is removed once the call has ended; a failed delete is
                // only logged.
                try {
                    if(tmpFile != null){
                        if(tmpFile.delete()) {
                            Log.e(TAG, "tmp file deleted");
                        }else Log.e(TAG, "tmp file error deleted");
                    }
                }catch (Exception e){
                    e.printStackTrace();
            }

            }

            @Override
            public void onFailure(Call<IUpdate.RUpdate> call, Throwable t) {
                mostrarMensajeDeError();
                showBoton();
                t.printStackTrace();

                // Same cleanup as in onResponse, so the temporary file is removed on a network
                // failure too.
                try {
                    if(tmpFile != null){
                        if(tmpFile.delete()) {
                            Log.e(TAG, "tmp file deleted");
                        }else Log.e(TAG, "tmp file error deleted");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Re-fetches the user by the document number stored in preferences and keeps the call so it
     * can be cancelled. Only the first user in the response is applied. Every other outcome is
     * only logged, leaving the current form and snapshot unchanged.
     */
    private void consultarUsuario() {

        String cedula = Utils.getCedulaFromPreferences(this);

        IVerUser iVerUser = TelrevanApplication.getApplication().getRestAdapterRs()
                .create(IVerUser.class);

        callUsuario = iVerUser.getDatosUsuario(cedula);

        callUsuario.enqueue(new Callback<IVerUser.RVerUser>() {
            @Override
            public void onResponse(Call<IVerUser.RVerUser> call, Response<IVerUser.RVerUser> response) {
                if(response.isSuccessful()){
                    IVerUser.RVerUser rVerUser = response.body();
                    if(rVerUser != null){
                        if(rVerUser.isSuccess()){
                            List<Usuario> usuarios = rVerUser.getData();
                            if(usuarios != null){
                                if(!usuarios.isEmpty()){
                                    Usuario usuario = usuarios.get(0);
                                    if(usuario != null){
                                        almacenarYMostrarUsuario(usuario);
                                    }else{
                                        Log.e(TAG, "usuario is null");
                                    }
                                }else{
                                    Log.e(TAG, "usuarios es empty");
                                }
                            }else{
                                Log.e(TAG, "usuarios es null");
                            }
                        }else{
                            Log.e(TAG, "rVerUSer not success");
                        }
                    }else{
                        Log.e(TAG, "rVerUser es null");
                    }
                }else{
                    Log.e(TAG, "response not successful");
                }
            }

            @Override
            public void onFailure(Call<IVerUser.RVerUser> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }

    /**
     * Replaces the picture only when the server returns a valid one, so a blank value keeps the
     * current image. City, email, phone and password always overwrite the snapshot, which is then
     * written into the form.
     */
    private void almacenarYMostrarUsuario(Usuario usuario) {


        String img = Utils.emptyIfNull(usuario.getImgperfil());
        if(Utils.isValidField(img)){
            imgPerfilActual = img;
            Utils.loadImagePerfil(img, imgUser);
        }
        ciudadActual = usuario.getCiudad();
        correoActual = usuario.getCorreo();
        celularActual = usuario.getCelular();
        passwordActual = usuario.getClave();

        resetEditTexts();
    }

    /**
     * Writes the snapshot into the four editable fields. The password goes into both the password
     * and repeat fields.
     */
    private void resetEditTexts() {
        etxtData[4].setText(ciudadActual);
        etxtData[5].setText(correoActual);
        etxtData[6].setText(celularActual);
        etxtData[7].setText(passwordActual);
        etxtData[8].setText(passwordActual);
    }

    private void mostrarMensajeExito() {
        InfoMessageUtils.showPopupExito(this,  getString(R.string.datos_actualizados)
                , getString(R.string.hemos_actualizado),
                new InfoMessageUtils.OnAcceptClickedListener() {
                    // Accepting only closes the popup; nothing else depends on it.
                    @Override
                    public void onAcceptClicked() {

                    }
                });
    }

    /**
     * Shows the generic connection error with the retry option (soloOk false). What the retry does
     * depends on esEditar and hayCiudades.
     */
    private void mostrarMensajeDeError(){
        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION, false);
    }

    /**
     * Hides the full-screen loader first, so a failed city fetch does not leave it spinning behind
     * the popup. Keyboard hiding is guarded, so a failure there cannot stop the popup from
     * appearing.
     */
    private void mostrarMensaje(final String msg, boolean soloOk) {

        prgLoading.setVisibility(View.GONE);

        try {
            Utils.ocultarTeclado(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        InfoMessageUtils.showPopupError(this,
                InfoMessageUtils.ATENCION,
                msg,
                soloOk,
                new InfoMessageUtils.OnMessageButtonClickedListener() {
                    @Override
                    public void onReintentar() {

                        // Retry after an offline edit attempt: shows the error again while still
                        // offline; once online, it clears the flag and enters edit mode.
                        if(esEditar){

                            if(!Utils.isOnline(DetalleUsuarioActivity.this)){
                                mostrarMensajeDeError();
                            }else{
                                esEditar = false;
                                habilitarEdicion();
                            }

                            return;
                        }

                        // With cities loaded, a retry re-validates and resends the update. Without
                        // them, it fetches the cities again.
                        if(hayCiudades) {
                            if(datosCorrectos())
                                actualizarDatosImage();
                        } else
                            consumirProvincias();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel leaves the screen only when the cities never loaded, because in
                        // that case the form is still hidden.
                        if(!hayCiudades)
                            onBackPressed();
                    }

                    @Override
                    public void onOk() {

                    }
                });
    }

    /**
     * Mirrors habilitarEdicion over fields 4 to 7 and restores the "edit" listener. With
     * restaurarDatos true (Cancel), it also discards the picked image, reloads the saved picture
     * when one is valid, and refills the fields from the snapshot. With false (after a save), the
     * entered values are kept.
     */
    private void deshabilitarEdicion(boolean restaurarDatos) {

        for(int i = 4; i < etxtData.length - 1; i++){
            etxtData[i].setEnabled(false);
            vFills[i - 4].setBackgroundResource(R.drawable.cs_det_user_filled);
        }

        lytRepetirContrasenia.setVisibility(View.GONE);
        txtErrors[4].setVisibility(View.GONE);
        crdCancelar.setVisibility(View.GONE);
        txtEditarPerfil.setText("EDITAR PERFIL");
        setTitle("Detalles Usuario");
        txtCambiarImagen.setVisibility(View.INVISIBLE);
        crdEditarPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decidirHabilitarEdicion();
            }
        });

        if(restaurarDatos){
            imgString = "";
            bitmapSeleccionado = null;
            if(Utils.isValidField(imgPerfilActual))
                Utils.loadImagePerfil(imgPerfilActual, imgUser);
            resetEditTexts();
        }
    }

    /**
     * The hints follow the nine field indices. Index 2 (gender) is skipped because that choice is
     * made through the radio group.
     */
    private void setupHints() {
        String[] hints = {"Nro. Documento",
                "Nombres y apellidos", "", "Fecha de nacimiento", "Ciudad",
                "Correo electrónico", "Celular", "Contraseña",
                "Repetir contraseña"};

        for(int i = 0; i < etxtData.length; i++){
            if(i != 2)
                wrappers[i].setHint(hints[i]);
        }
    }

    /**
     * Both password layouts get a font loaded from the app's assets.
     */
    private void setupFuentesPasswords() {
        Typeface tfLato = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        wrappers[7].setTypeface(tfLato);
        wrappers[8].setTypeface(tfLato);
    }

    /**
     * Character limits: 25 for the document number, 13 for phone, 50 for email, 14 for each
     * password. Every field gets gap behavior, and every gap except index 8 starts visible.
     * setupGeneroSection runs later in onCreate and hides gap 2 again. Fields 4 to 6 get a
     * required-field error on txtErrors[0..2]; the password pair uses labels 3 and 4.
     */
    private void setupEditTextsBehaviors() {
        Utils.setMaxCaracteres(etxtData[0], 25);
        Utils.setMaxCaracteres(etxtData[6], 13);
        Utils.setMaxCaracteres(etxtData[5], 50);
        Utils.setMaxCaracteres(etxtData[7], 14);
        Utils.setMaxCaracteres(etxtData[8], 14);
        for(int i = 0; i < etxtData.length; i++){
            Utils.setGapBehavior(etxtData[i], vGaps[i]);
            if(i != etxtData.length - 1)
                vGaps[i].setVisibility(View.VISIBLE);

            if(i >= 4 && i < 7)
                Utils.setErrorBehavior(etxtData[i], txtErrors[i - 4], getString(R.string.campo_obligatorio));
        }

        Utils.setErrorBehaviorNotSamePassword(etxtData[7], txtErrors[3],
                etxtData[8], txtErrors[4], getString(R.string.campo_obligatorio));
    }

    /**
     * Starts from the empty-field check, then checks formats only for non-empty fields.
     * contraseniaCorrecta ends true only if the password passes both the length and pattern
     * checks; if both fail, the label shows contrasenia_invalida, because it is written last.
     * Equality is compared only when both passwords passed, and only that branch hides the two
     * labels.
     */
    private boolean datosCorrectos() {

        boolean bCorrectos = !faltanDatos();

        boolean contraseniaCorrecta, repetirCorrecto;
        contraseniaCorrecta = repetirCorrecto = false;

        if(!Utils.isEditTextEmpty(etxtData[7])){

            if(!Utils.longitudContraseniaCorrecta(etxtData[7])){
                txtErrors[3].setText(getString(R.string.contrasenia_corta));
                txtErrors[3].setVisibility(View.VISIBLE);
                bCorrectos = false;
            }else contraseniaCorrecta = true;

            if(!Utils.esContraseniaCorrecta(Utils.getEditTextText(etxtData[7]))){
                txtErrors[3].setText(getString(R.string.contrasenia_invalida));
                txtErrors[3].setVisibility(View.VISIBLE);
                bCorrectos = false;
                contraseniaCorrecta = false;
            }

        }

        if(!Utils.isEditTextEmpty(etxtData[8])){

            if(!Utils.longitudContraseniaCorrecta(etxtData[8])){
                txtErrors[4].setText(getString(R.string.contrasenia_corta));
                txtErrors[4].setVisibility(View.VISIBLE);
                bCorrectos = false;
                // A too-short repeat clears contraseniaCorrecta, which also skips the equality
                // comparison below; the result is already false.
                contraseniaCorrecta = false;
            }

            if(Utils.esContraseniaCorrecta(Utils.getEditTextText(etxtData[8])))
                repetirCorrecto = true;
            else{
                txtErrors[4].setText(getString(R.string.contrasenia_invalida));
                txtErrors[4].setVisibility(View.VISIBLE);
                bCorrectos = false;
            }
        }

        if(contraseniaCorrecta && repetirCorrecto){
            if(!Utils.getEditTextText(etxtData[7]).equals(Utils.getEditTextText(etxtData[8]))){
                txtErrors[3].setText(getString(R.string.contrasenias_iguales));
                txtErrors[3].setVisibility(View.VISIBLE);
                txtErrors[4].setText(getString(R.string.contrasenias_iguales));
                txtErrors[4].setVisibility(View.VISIBLE);
                bCorrectos = false;
            }else{
                txtErrors[3].setVisibility(View.INVISIBLE);
                txtErrors[4].setVisibility(View.INVISIBLE);
            }
        }

        // Email and phone formats are checked only when the field has text, because faltanDatos
        // already flags empty ones.
        if(!Utils.isEditTextEmpty(etxtData[5])){
            if(!Utils.esCorreoCorrecto(Utils.getEditTextText(etxtData[5]))){
                txtErrors[1].setText(getString(R.string.correo_invalido));
                txtErrors[1].setVisibility(View.VISIBLE);
                bCorrectos = false;
            }
        }

        if(!Utils.isEditTextEmpty(etxtData[6])){
            if(!Utils.esTelefonoValido(Utils.getEditTextText(etxtData[6]))){
                txtErrors[2].setText(getString(R.string.telefono_invalido));
                txtErrors[2].setVisibility(View.VISIBLE);
                bCorrectos = false;
            }
        }

        return bCorrectos;
    }

    /**
     * Skips gender (2) and birth date (3). An empty field at index 4 or above shows txtErrors[i -
     * 4]; for example, an empty phone (6) shows txtErrors[2]. Indices 0 and 1 have no label but
     * still make the result true.
     */
    private boolean faltanDatos() {

        boolean faltanDatos = false;

        for(int i = 0; i < etxtData.length; i++){
            if(i != 3 && i != 2 && Utils.isEditTextEmpty(etxtData[i])){
                if(i >= 4)
                    txtErrors[i - 4].setVisibility(View.VISIBLE);
                faltanDatos = true;
            }
        }

        return faltanDatos;
    }

    /**
     * Loads every stored city into a new adapter that reports picks to onCiudadSeleccionada, then
     * attaches the search watcher that filters the same adapter.
     */
    private void setupSpinner() {

        List<Ciudad> ciudades = DatabaseUtils.getTodasCiudades();

        busAdapter = new DetalleUsuarioSpinnerAdapter(ciudades);
        busAdapter.setOnCiudadSeleccionadaListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rclrSpinnerTipo.setLayoutManager(linearLayoutManager);
        rclrSpinnerTipo.setAdapter(busAdapter);

        setupAutoComplete();
    }

    /**
     * When Utils says runtime permissions are needed, the read permission is checked first;
     * otherwise the gallery opens directly.
     */
    private void evaluarPermisos(){
        if(Utils.needRuntimePermissions()){
            permission_lectura();
        }else{
            seleccionarImagen();
        }
    }

    /**
     * Same gate as evaluarPermisos, but for saving: write permission, then the upload.
     */
    private void evaluarPermisosEscritura(){
        if(Utils.needRuntimePermissions()){
            permission_escritura();
        }else{
            actualizarDatosImage();
        }
    }


    /**
     * If the read permission is missing, it is requested and the flow continues in
     * onRequestPermissionsResult; if already granted, the gallery opens right away.
     */
    private void permission_lectura() {

        if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, CODE_READ_EXTERNAL_STORAGE);
        }else{
            seleccionarImagen();
        }
    }

    /**
     * Same pattern for the write permission; once granted, the update is sent.
     */
    private void permission_escritura() {
        if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, CODE_WRITE_EXTERNAL_STORAGE);
        }else{
            actualizarDatosImage();
        }
    }

    /**
     * The length check guards against an empty result array. A grant resumes the flow that asked
     * for it (gallery or upload); a denial shows an explanation. Unknown codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case CODE_READ_EXTERNAL_STORAGE:

                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                    seleccionarImagen();
                }else{
                    mostrarAlertaPorMensaje(getString(R.string.mensaje_permisos));
                }
                break;
            case CODE_WRITE_EXTERNAL_STORAGE:
                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                    actualizarDatosImage();
                }else{
                    mostrarAlertaPorMensaje(getString(R.string.mensaje_permisos));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    /**
     * Opens the system picker on external images. The result comes back to onActivityResult under
     * GALLERY.
     */
    private void seleccionarImagen() {
        Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(imageIntent, GALLERY);
    }

    /**
     * Cancelled picks return early and keep any earlier selection. On success it stores the URI,
     * decodes and resizes the bitmap, shows it, and sets imgString, which is what tells
     * actualizarDatosImage to attach a file. Decoding errors are only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_CANCELED)
            return;

        if( resultCode == RESULT_OK && requestCode == GALLERY ){
            if(data != null){
                imageUri = data.getData();
                try {
                    bitmapSeleccionado = ImageUtils.getResizedBitmapFile(MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri));
                    imgUser.setImageBitmap(bitmapSeleccionado);

                    imgString = ImageUtils.bitmapToString(bitmapSeleccionado);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Inverse of hideBoton.
     */
    private void showBoton(){
        crdEditarPerfil.setVisibility(View.VISIBLE);
        prgBtn.setVisibility(View.GONE);
    }

    private void hideBoton(){
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while
        // the progress bar shows.
        crdEditarPerfil.setVisibility(View.INVISIBLE);
        prgBtn.setVisibility(View.VISIBLE);
    }

    /**
     * After a successful save, sets RESULT_OK with successImage so the caller learns of the
     * change. If the dropdown is open, back only collapses it. Otherwise it cancels the pending
     * city fetch and profile re-fetch before leaving with a slide-out animation.
     */
    @Override
    public void onBackPressed() {
        if(successImage)
            regresarImagen();

        if(isSpinnerExpanded){
            Utils.esconderOpcionesSpinner(lytContainerSpinner);
            isSpinnerExpanded = false;
        }else{
            NetworkUtils.cancelConsumirProvincias();
            NetworkUtils.cancelCall(callUsuario);
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right);
        }
    }

    /**
     * Reuses the launching intent as the result data, adding the successImage flag.
     */
    private void regresarImagen() {
        Intent result = getIntent();
        result.putExtra("successImage", successImage);
        setResult(Activity.RESULT_OK, result);
    }

    /**
     * Puts the chosen city name in the city field, makes its gap visible, then closes the dropdown
     * and keyboard, keeping isSpinnerExpanded in step.
     */
    @Override
    public void onCiudadSeleccionada(Ciudad ciudad) {
        etxtData[4].setText(ciudad.getNombreCiu());
        vGaps[4].setVisibility(View.VISIBLE);
        isSpinnerExpanded = false;
        Utils.esconderOpcionesSpinner(lytContainerSpinner);
        Utils.ocultarTeclado(this);
    }

    /**
     * Reacts to the city-loaded broadcast by cancelling this screen's own fetch and marking cities
     * available. The dropdown is built only while the form is still hidden, so it is not rebuilt
     * once consumirProvincias has already shown the form.
     */
    private class CiudadesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent ==  null || intent.getAction() == null) return;
            if(intent.getAction().equals(NetworkUtils.ACTION_CIUDADES_RECEIVER)){
                NetworkUtils.cancelConsumirProvincias();
                hayCiudades = true;

                if(scrlContainer.getVisibility() != View.VISIBLE){
                    scrlContainer.setVisibility(View.VISIBLE);
                    prgLoading.setVisibility(View.GONE);
                    setupSpinner();
                }

            }
        }
    }
}
