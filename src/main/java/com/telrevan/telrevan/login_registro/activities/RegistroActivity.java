/*
 * Runs a registration screen whose form is filled in two steps, both going through a user-check
 * service. The search button validates the document number and, if no user already has it, looks
 * up personal data to prefill the other fields. The register button validates every field and
 * repeats the same check, which this time ends in the registration call. The flag
 * terminoConsumoDatos picks which of these paths the shared check takes, irALogin decides whether
 * confirming a message leaves for login, and hayCiudades with bloquearEditTexts picks what a retry
 * does. The city list comes from the local database, downloaded first when empty, with a broadcast
 * receiver also able to signal that cities are ready.
 */
package com.telrevan.telrevan.login_registro.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.ciudades.entities.Ciudad;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.login_registro.adapters.RegistroSpinnerAdapter;
import com.telrevan.telrevan.login_registro.entities.Persona;
import com.telrevan.telrevan.login_registro.entities.Usuario;
import com.telrevan.telrevan.login_registro.interfacesRetrofit.IDatosPersonales;
import com.telrevan.telrevan.login_registro.interfacesRetrofit.IVerUser;
import com.telrevan.telrevan.perfil.activities.TerminosActivity;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's listener so that a tap on a city row in the list arrives in
 * onCiudadSeleccionada.
 */
public class RegistroActivity extends AppCompatActivity implements RegistroSpinnerAdapter.OnCiudadSeleccionadaListener {

    private static final String TAG = "RegistroActivity";
    /**
     * Error labels, input fields and their wrappers are parallel arrays of nine entries, so the
     * same index names the same form field in all three.
     */
    private TextView[] txtErrors;
    private TextInputEditText[] etxtData;
    private TextInputLayout[] wrappers;
    private TextView txtAcepto, txtNota;
    private ProgressBar prgCedula, prgBtn, prgLoading;
    private CardView crdRegistrarse, crdOkDate;
    private NestedScrollView scrlContainer;
    private LinearLayout lytRegistrarse, lytContainerSpinner, lytBtnBuscar;
    private RelativeLayout popupDatePicker;
    private DatePicker datePicker;
    private RecyclerView rclrSpinnerTipo;
    private RegistroSpinnerAdapter busAdapter;
    private CheckBox chckTerminos;
    /**
     * isSpinnerExpanded tracks whether the city list is open, hayCiudades becomes true once cities
     * exist locally and makes a retry repeat the user check instead of the download, and irALogin
     * decides whether confirming a message goes to the login screen.
     */
    private boolean isSpinnerExpanded = false, hayCiudades, irALogin = true;
    private TextInputEditText etxtCiudadSpinner;
    private RadioGroup rdGrpIdentificacion;
    private RadioButton rdBtnMasculino, rdBtnFemenino;
    private RadioGroup rdGrpGenero;
    /**
     * fechaNacimiento holds the last date chosen in the picker as day/month/year text;
     * cedulaIngresada keeps the last document number sent so a retry can resend it.
     */
    private String fechaNacimiento, cedulaIngresada = "";
    /**
     * bloquearEditTexts is set by mostrarMensajeDeError and, on retry, its negation becomes
     * terminoConsumoDatos, which picks between the prefill lookup and registration.
     */
    private boolean isDatePickerShown = false, bloquearEditTexts;
    private View vGapBuscar;
    /**
     * Registered in onResume and unregistered in onPause, so each registration is matched by
     * exactly one unregistration.
     */
    private CiudadesReceiver ciudadesReceiver;

    // 0 cedula, 1 nombres, 2 genero, 3 fecha nacimiento, 4 ciudad,
    // 5 correo, 6 celular, 7 contrasenia, 8 repetir contrasenia

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro);
        // The arrays must exist before the lookups below fill them and before any setup method
        // runs, since all of those helpers index into them.
        txtErrors = new TextView[9];
        etxtData = new TextInputEditText[9];
        wrappers = new TextInputLayout[9];

        // Init data
        wrappers[0] = findViewById(R.id.til_cedula);
        wrappers[1] = findViewById(R.id.til_nombres);
        wrappers[2] = findViewById(R.id.til_genero);
        wrappers[3] = findViewById(R.id.til_fecha);
        wrappers[4] = findViewById(R.id.til_ciudad);
        wrappers[5] = findViewById(R.id.til_correo);
        wrappers[6] = findViewById(R.id.til_celular);
        wrappers[7] = findViewById(R.id.til_password);
        wrappers[8] = findViewById(R.id.til_repetir_password);
        etxtData[0] = findViewById(R.id.etxt_cedula);
        etxtData[1] = findViewById(R.id.etxt_nombres);
        etxtData[2] = findViewById(R.id.etxt_genero);
        etxtData[3] = findViewById(R.id.etxt_fecha);
        etxtData[4] = findViewById(R.id.etxt_ciudad);
        etxtData[5] = findViewById(R.id.etxt_correo);
        etxtData[6] = findViewById(R.id.etxt_celular);
        etxtData[7] = findViewById(R.id.etxt_password);
        etxtData[8] = findViewById(R.id.etxt_repetir_password);
        txtErrors[0] = findViewById(R.id.txt_error_cedula);
        txtErrors[1] = findViewById(R.id.txt_error_nombres);
        txtErrors[2] = findViewById(R.id.txt_error_genero);
        txtErrors[3] = findViewById(R.id.txt_error_fecha);
        txtErrors[4] = findViewById(R.id.txt_error_ciudad);
        txtErrors[5] = findViewById(R.id.txt_error_correo);
        txtErrors[6] = findViewById(R.id.txt_error_celular);
        txtErrors[7] = findViewById(R.id.txt_error_password);
        txtErrors[8] = findViewById(R.id.txt_error_repetir_password);

        // Setear hints
        wrappers[0].setHint("Nro. Documento");
        wrappers[1].setHint("Nombres y apellidos");
        wrappers[3].setHint("Fecha de nacimiento");
        wrappers[4].setHint("Ciudad");
        wrappers[5].setHint("Correo electrónico");
        wrappers[6].setHint("Celular");
        wrappers[7].setHint("Contraseña");
        wrappers[8].setHint("Repetir contraseña");
        txtAcepto = findViewById(R.id.txt_acepto);
        txtNota = findViewById(R.id.txt_nota);
        prgCedula = findViewById(R.id.prg_cedula);
        crdRegistrarse = findViewById(R.id.crd_registrarse);
        lytRegistrarse = findViewById(R.id.lyt_registrarse);
        popupDatePicker = findViewById(R.id.popup_date_picker);
        datePicker = findViewById(R.id.date_picker);
        crdOkDate = findViewById(R.id.crd_ok_date);
        rclrSpinnerTipo = findViewById(R.id.rclr_ciudades);
        RelativeLayout lytBack = findViewById(R.id.lyt_back);
        lytContainerSpinner = findViewById(R.id.lyt_container_spinner);
        chckTerminos = findViewById(R.id.chk_acepto);
        prgBtn = findViewById(R.id.prg_btn);
        prgLoading = findViewById(R.id.prg_loading);
        scrlContainer = findViewById(R.id.nscroll_container);
        TextInputLayout tilBuscar = findViewById(R.id.til_buscar);
        etxtCiudadSpinner = findViewById(R.id.etxt_buscar);
        vGapBuscar = findViewById(R.id.v_gap_buscar);
        rdGrpIdentificacion = findViewById(R.id.rdgrp_identificacion);
        rdGrpGenero = findViewById(R.id.rdgrp_genero);
        rdBtnMasculino = findViewById(R.id.rdbtn_masculino);
        rdBtnFemenino = findViewById(R.id.rdbtn_femenino);
        lytBtnBuscar = findViewById(R.id.lyt_btn_buscar);

        // Setear vista de autocompletar
        Utils.setGapBehavior(etxtCiudadSpinner, vGapBuscar);
        tilBuscar.setHint("Búsqueda rápida");

        // Desactivar boton registrarse
        crdRegistrarse.setEnabled(false);

        ciudadesReceiver = new CiudadesReceiver();

        // Funciones
        setupSeleccionFecha();
        setupSeleccionCiudad();
        setupSeleccionGenero();
        setupEditTextsBehaviors();
        formatNota();
        formatAceptoTerminos();
        setupFuentesPasswords();

        // Search clears any earlier prefill and errors first, then, with terminoConsumoDatos
        // false, the user check ends in the personal-data lookup rather than in registration.
        lytBtnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                terminarMetodoPorNoDatos();
                if (isCedulaCorrecta()) {
                    terminoConsumoDatos = false;
                    consultarUsuario(Utils.getEditTextText(etxtData[0]));
                }
            }
        });

        // Full validation must pass first; setting terminoConsumoDatos to true makes the same user
        // check end in registrarUsuario once no existing user is found.
        crdRegistrarse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datosCorrectos()) {
                    terminoConsumoDatos = true;
                    consultarUsuario(Utils.getEditTextText(etxtData[0]));
                }
            }
        });

        // Tapping the overlay around the picker closes it without writing a date into the field.
        popupDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                esconderDatePicker();
            }
        });

        lytBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Tapping the area behind the city list closes it and resets the flag so the city field's
        // next tap opens it again.
        lytContainerSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSpinnerExpanded = false;
                Utils.esconderOpcionesSpinner(lytContainerSpinner);
            }
        });

        // Checking turns the terms text white, undoing the red set by datosCorrectos; unchecking
        // only disables the button and leaves the text color unchanged.
        chckTerminos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chckTerminos.isChecked()) {
                    txtAcepto.setTextColor(ContextCompat.getColor(RegistroActivity.this, R.color.white));
                    lytRegistrarse.setBackgroundResource(R.color.buttons_light);
                    crdRegistrarse.setEnabled(true);
                } else {
                    lytRegistrarse.setBackgroundResource(R.color.buttons_alpha);
                    crdRegistrarse.setEnabled(false);
                }
            }
        });

        // With no cities stored, the form stays hidden behind the loading indicator until the
        // download succeeds or the receiver reports that cities arrived.
        if (DatabaseUtils.isCiudadesTableEmpty()) {
            scrlContainer.setVisibility(View.GONE);
            consumirProvincias();
        } else {
            hayCiudades = true;
            setupSpinnerCiudades();
            prgLoading.setVisibility(View.GONE);
        }

        // Switching between document types clears the prefilled fields and errors, since earlier
        // data belonged to the other kind of document.
        Utils.setupRadioGroupBehavior(rdGrpIdentificacion, etxtData[0], txtErrors[0], new Utils.OnRadioChangedListener() {
            @Override
            public void onRadioChanged() {
                terminarMetodoPorNoDatos();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Analytics errors are caught and printed so they cannot stop the screen from
            // resuming.
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, TAG, this.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The receiver listens only while the screen is in the foreground; onPause removes it
        // again.
        registerReceiver(ciudadesReceiver, new IntentFilter(NetworkUtils.ACTION_CIUDADES_RECEIVER));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(ciudadesReceiver);
        super.onPause();
    }

    /**
     * On failure the error popup locks fields 1 to 8, and because hayCiudades is still false its
     * retry calls this method again.
     */
    private void consumirProvincias() {
        prgLoading.setVisibility(View.VISIBLE);
        NetworkUtils.consumirProvincias(new NetworkUtils.OnProvinciasFinishedListener() {
            @Override
            public void onSuccess() {
                hayCiudades = true;
                setupSpinnerCiudades();
                scrlContainer.setVisibility(View.VISIBLE);
                prgLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                mostrarMensajeDeError(true);
            }
        });
    }

    /**
     * Both password wrappers get the same font loaded from the app's assets.
     */
    private void setupFuentesPasswords() {
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/montserrat_medium.ttf");
        wrappers[7].setTypeface(typeface);
        wrappers[8].setTypeface(typeface);
    }

    /**
     * Length limits: document 10, phone 13, name and email 50, each password 14 characters.
     */
    private void setupEditTextsBehaviors() {
        Utils.setMaxCaracteres(etxtData[0], 10);
        Utils.setMaxCaracteres(etxtData[6], 13);
        Utils.setMaxCaracteres(etxtData[1], 50);
        Utils.setMaxCaracteres(etxtData[5], 50);
        Utils.setMaxCaracteres(etxtData[7], 14);
        Utils.setMaxCaracteres(etxtData[8], 14);

        // Every field except the document starts disabled and is unlocked by
        // pintarBackgroundNormal after a lookup; fields 0 to 6 get the generic required-field
        // behavior.
        for (int i = 0; i < etxtData.length; i++) {
            if (i != 0) {
                etxtData[i].setEnabled(false);
            }
            if (i < 7) {
                Utils.setErrorBehavior(etxtData[i], txtErrors[i], getString(R.string.campo_obligatorio));
            }
        }

        // The two password fields are wired together so their error handling can also compare one
        // against the other.
        Utils.setErrorBehaviorNotSamePassword(etxtData[7], txtErrors[7], etxtData[8], txtErrors[8], getString(R.string.campo_obligatorio));

    }

    /**
     * Each edit of the search box queries the local database by the typed token and replaces the
     * adapter's list, so busAdapter must already exist; that is why only setupSpinnerCiudades
     * calls this, after creating it.
     */
    private void setupAutoComplete() {
        etxtCiudadSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                List<Ciudad> ciudades = DatabaseUtils.getCiudadesPorToken(Utils.getEditTextText(etxtCiudadSpinner));
                busAdapter.setCiudades(ciudades);
            }
        });
    }

    /**
     * The city field is not focusable, so tapping it never opens the keyboard; each tap toggles
     * the list, and opening it clears the search text and hides the gap view.
     */
    private void setupSeleccionCiudad() {
        etxtData[4].setFocusable(false);
        etxtData[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.ocultarTeclado(RegistroActivity.this);
                if (isSpinnerExpanded) {
                    Utils.esconderOpcionesSpinner(lytContainerSpinner);
                    isSpinnerExpanded = false;
                } else {
                    Utils.mostrarOpcionesSpinner(lytContainerSpinner);
                    etxtCiudadSpinner.setText("");
                    vGapBuscar.setVisibility(View.GONE);
                    isSpinnerExpanded = true;
                }
            }
        });
    }

    /**
     * The gender field is made non-focusable and given a single space so it keeps its layout,
     * while the radio group stays disabled until a lookup enables it.
     */
    private void setupSeleccionGenero() {
        etxtData[2].setFocusable(false);
        // Ajuste de layout
        etxtData[2].setText(" ");
        rdGrpGenero.setEnabled(false);
    }

    /**
     * The starting text is today's day and month with the year minus 10, for example day 5 and
     * month index 2 give "05/03/" followed by that year.
     */
    private void setupSeleccionFecha() {
        // Layout principal
        Calendar calendar = Calendar.getInstance();
        fechaNacimiento = Utils.dosDigitos(calendar.get(Calendar.DAY_OF_MONTH)) + "/" + Utils.dosDigitos(calendar.get(Calendar.MONTH) + 1) + "/" + (calendar.get(Calendar.YEAR) - 10);

        etxtData[3].setFocusable(false);
        etxtData[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.ocultarTeclado(RegistroActivity.this);
                popupDatePicker.setVisibility(View.VISIBLE);
                isDatePickerShown = true;
            }
        });

        // Layout popup
        datePicker.init(calendar.get(Calendar.YEAR) - 10, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Calendar months count from 0, hence the +1: month index 11 is written as "12".
                fechaNacimiento = Utils.dosDigitos(dayOfMonth) + "/" + Utils.dosDigitos(month + 1) + "/" + year;
            }
        });

        Calendar calendarMax = Calendar.getInstance();
        calendarMax.add(Calendar.YEAR, -18);
        datePicker.setMaxDate(calendarMax.getTimeInMillis());

        Calendar calendarMin = Calendar.getInstance();
        calendarMin.add(Calendar.YEAR, -99);
        datePicker.setMinDate(calendarMin.getTimeInMillis());

        // Only OK copies the picker's current date into the field; that text, not fechaNacimiento,
        // is what registrarUsuario sends.
        crdOkDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fecha = Utils.dosDigitos(datePicker.getDayOfMonth()) + "/" + Utils.dosDigitos(datePicker.getMonth() + 1) + "/" + datePicker.getYear();
                etxtData[3].setText(fecha);
                esconderDatePicker();
            }
        });
    }

    /**
     * The new-task and clear-task flags drop this screen from the back stack, so Back from login
     * does not return to registration.
     */
    private void irALogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right);
    }

    /**
     * The string resource must contain the "NOTA:" marker: if it is missing, indexOf returns -1
     * and setSpan throws for the negative start.
     */
    private void formatNota() {
        String note = getString(R.string.nota_contrasenia);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(note);
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), note.indexOf("NOTA:"), note.indexOf("NOTA:") + "NOTA:".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtNota.setText(stringBuilder);
    }

    /**
     * Underlines the whole terms sentence and makes it open the terms screen when tapped.
     */
    private void formatAceptoTerminos() {
        String aceptoTerminos = getString(R.string.acepto_terminos);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(aceptoTerminos);
        stringBuilder.setSpan(new UnderlineSpan(), 0, aceptoTerminos.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtAcepto.setText(stringBuilder);
        txtAcepto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                irATerminos();
            }
        });
    }

    /**
     * Checks every field except gender (index 2) and does not stop at the first gap, so each empty
     * field shows its label; the label's text is left as whatever was last set.
     */
    private boolean faltanDatos() {
        boolean faltanDatos = false;
        for (int i = 0; i < txtErrors.length; i++) {
            if (i != 2) {
                if (Utils.isEditTextEmpty(etxtData[i])) {
                    // Setear error si el EditText está vacío
                    txtErrors[i].setVisibility(View.VISIBLE);
                    faltanDatos = true;
                }
            }
        }
        return faltanDatos;
    }

    /**
     * Runs every check without returning early, so all invalid fields show their own messages at
     * once; any single failure makes the result false.
     */
    private boolean datosCorrectos() {
        boolean datosCorrectos = true;
        // Verificar si existen campos vacíos
        boolean hayError = faltanDatos();
        if (hayError) {
            datosCorrectos = false;
        }

        // Preguntar por el tipo de identificación seleccionado
        // Si es cedula, entonces verificar que sea valida, caso contrario, verificar que sea un pasaporte valido
        int idChecked = rdGrpIdentificacion.getCheckedRadioButtonId();
        // When neither document type is selected, only the empty-field check applies to the
        // document number.
        if (idChecked == R.id.rdbtn_cedula) {
            if (!Utils.isEditTextEmpty(etxtData[0])) {
                if (!Utils.isCedulaValida(Utils.getEditTextText(etxtData[0]))) {
                    txtErrors[0].setText(getString(R.string.cedula_invalida));
                    txtErrors[0].setVisibility(View.VISIBLE);
                    datosCorrectos = false;
                }
            }
        } else if (idChecked == R.id.rdbtn_pasaporte) {
            if (!Utils.isEditTextEmpty(etxtData[0])) {
                if (!Utils.esPasaporteValido(Utils.getEditTextText(etxtData[0]))) {
                    txtErrors[0].setText(getString(R.string.pasaporte_invalido));
                    txtErrors[0].setVisibility(View.VISIBLE);
                    datosCorrectos = false;
                }
            }
        }

        // Verificar longitud y formato de las contraseñas
        boolean isPass1Valida = false, isPass2Valida = false;
        if (!Utils.isEditTextEmpty(etxtData[7])) {
            if (!Utils.longitudContraseniaCorrecta(etxtData[7])) {
                txtErrors[7].setText(getString(R.string.contrasenia_corta));
                txtErrors[7].setVisibility(View.VISIBLE);
                datosCorrectos = false;
            } else {
                if (Utils.esContraseniaCorrecta(Utils.getEditTextText(etxtData[7]))) {
                    isPass1Valida = true;
                } else {
                    txtErrors[7].setText(getString(R.string.contrasenia_invalida));
                    txtErrors[7].setVisibility(View.VISIBLE);
                    datosCorrectos = false;
                }
            }
        }
        if (!Utils.isEditTextEmpty(etxtData[8])) {
            if (!Utils.longitudContraseniaCorrecta(etxtData[8])) {
                txtErrors[8].setText(getString(R.string.contrasenia_corta));
                txtErrors[8].setVisibility(View.VISIBLE);
                datosCorrectos = false;
            } else {
                if (Utils.esContraseniaCorrecta(Utils.getEditTextText(etxtData[8]))) {
                    isPass2Valida = true;
                } else {
                    txtErrors[8].setText(getString(R.string.contrasenia_invalida));
                    txtErrors[8].setVisibility(View.VISIBLE);
                    datosCorrectos = false;
                }
            }
        }

        if (isPass1Valida && isPass2Valida) {
            if (!Utils.getEditTextText(etxtData[7]).equals(Utils.getEditTextText(etxtData[8]))) {
                txtErrors[7].setText(getString(R.string.contrasenias_iguales));
                txtErrors[7].setVisibility(View.VISIBLE);

                txtErrors[8].setText(getString(R.string.contrasenias_iguales));
                txtErrors[8].setVisibility(View.VISIBLE);

                datosCorrectos = false;
            } else {
                // Matching valid passwords hide both labels, clearing any mismatch message left
                // from an earlier attempt.
                txtErrors[7].setVisibility(View.INVISIBLE);
                txtErrors[8].setVisibility(View.INVISIBLE);
            }
        }

        // Verificar que el correo sea correcto
        if (!Utils.isEditTextEmpty(etxtData[5])) {
            if (!Utils.esCorreoCorrecto(Utils.getEditTextText(etxtData[5]))) {
                txtErrors[5].setText(getString(R.string.correo_invalido));
                txtErrors[5].setVisibility(View.VISIBLE);
                datosCorrectos = false;
            }
        }

        // Verificar correcto telefono
        if (!Utils.isEditTextEmpty(etxtData[6])) {
            if (!Utils.esTelefonoValido(Utils.getEditTextText(etxtData[6]))) {
                txtErrors[6].setText(getString(R.string.telefono_invalido));
                txtErrors[6].setVisibility(View.VISIBLE);
                datosCorrectos = false;
            }
        }

        // Verificar correcto nombre
        if (!Utils.isEditTextEmpty(etxtData[1])) {
            if (!Utils.esNombreValido(Utils.getEditTextText(etxtData[1]))) {
                txtErrors[1].setText(getString(R.string.nombre_invalido));
                txtErrors[1].setVisibility(View.VISIBLE);
                datosCorrectos = false;
            }
        }

        // Verificar aceptación de términos
        if (!chckTerminos.isChecked()) {
            txtAcepto.setTextColor(ContextCompat.getColor(this, R.color.rojo_cerrar_sesion));
            datosCorrectos = false;
        }

        return datosCorrectos;
    }

    /**
     * Applies the same document rules as datosCorrectos but only to field 0, for the search
     * button; an empty field shows its label with whatever text it last had.
     */
    private boolean isCedulaCorrecta() {
        boolean isCedulaCorrecta = true;
        if (Utils.isEditTextEmpty(etxtData[0])) {
            isCedulaCorrecta = false;
            txtErrors[0].setVisibility(View.VISIBLE);
        } else {
            int idChecked = rdGrpIdentificacion.getCheckedRadioButtonId();
            if (idChecked == R.id.rdbtn_cedula) {
                if (!Utils.isEditTextEmpty(etxtData[0])) {
                    if (!Utils.isCedulaValida(Utils.getEditTextText(etxtData[0]))) {
                        txtErrors[0].setText(getString(R.string.cedula_invalida));
                        txtErrors[0].setVisibility(View.VISIBLE);
                        isCedulaCorrecta = false;
                    }
                }
            } else if (idChecked == R.id.rdbtn_pasaporte) {
                if (!Utils.isEditTextEmpty(etxtData[0])) {
                    if (!Utils.esPasaporteValido(Utils.getEditTextText(etxtData[0]))) {
                        txtErrors[0].setText(getString(R.string.pasaporte_invalido));
                        txtErrors[0].setVisibility(View.VISIBLE);
                        isCedulaCorrecta = false;
                    }
                }
            }
        }
        return isCedulaCorrecta;
    }

    /**
     * Builds a new adapter over all stored cities each time it is called, then attaches the search
     * watcher that depends on it.
     */
    private void setupSpinnerCiudades() {
        List<Ciudad> ciudades = DatabaseUtils.getTodasCiudades();
        busAdapter = new RegistroSpinnerAdapter(ciudades);
        busAdapter.setOnCiudadSeleccionadaListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rclrSpinnerTipo.setLayoutManager(linearLayoutManager);
        rclrSpinnerTipo.setAdapter(busAdapter);
        rclrSpinnerTipo.setNestedScrollingEnabled(false);
        setupAutoComplete();
    }

    /**
     * False makes the user check end in the personal-data lookup, true makes it end in
     * registration; set by both buttons and by retry.
     */
    private boolean terminoConsumoDatos = false;

    /**
     * hideBoton disables both buttons while the request runs, so a second tap cannot start another
     * one; only the search path greys out the form and shows the field spinner.
     */
    private void consultarUsuario(String cedulaIngresada) {
        hideBoton();
        this.cedulaIngresada = cedulaIngresada;
        try {
            Utils.ocultarTeclado(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!terminoConsumoDatos) {
            prgCedula.setVisibility(View.VISIBLE);
            pintarBackgroundConsumo();
        }
        TelrevanApplication.getApplication().getRestAdapterRs().create(IVerUser.class).getDatosUsuario(cedulaIngresada).enqueue(new Callback<IVerUser.RVerUser>() {
            @Override
            public void onResponse(Call<IVerUser.RVerUser> call, Response<IVerUser.RVerUser> response) {
                showBoton();
                if (response.isSuccessful()) {
                    IVerUser.RVerUser rVerUser = response.body();
                    if (rVerUser != null) {
                        if (rVerUser.isSuccess()) {
                            List<Usuario> usuarios = rVerUser.getData();
                            if (usuarios != null) {
                                if (!usuarios.isEmpty()) {
                                    Usuario usuario = usuarios.get(0);
                                    if (usuario != null) {
                                        // An existing user counts only when the first returned
                                        // entry has a non-null document number; then the message's
                                        // OK leads to login.
                                        if (usuario.getCedula() != null) {
                                            pintarBackgroundNormal();
                                            prgCedula.setVisibility(View.GONE);
                                            irALogin = true;
                                            mostrarMensaje("Ya existe un usuario registrado con el número de documento ingresado", true);
                                        } else {
                                            Log.e(TAG, "usuario cedula es null");
                                            decidirConsumirEnviarDatos(cedulaIngresada);
                                        }
                                    } else {
                                        Log.e(TAG, "usuario es null");
                                        decidirConsumirEnviarDatos(cedulaIngresada);
                                    }
                                } else {
                                    Log.e(TAG, "usuarios es empty");
                                    decidirConsumirEnviarDatos(cedulaIngresada);
                                }
                            } else {
                                Log.e(TAG, "usuarios es null");
                                decidirConsumirEnviarDatos(cedulaIngresada);
                            }
                        } else {
                            Log.e(TAG, "rVerUSer not success");
                            decidirConsumirEnviarDatos(cedulaIngresada);
                        }
                    } else {
                        Log.e(TAG, "rVerUser es null");
                        mostrarMensajeDeError(true);
                    }
                } else {
                    Log.e(TAG, "response not successful");
                    mostrarMensajeDeError(true);
                }
            }

            @Override
            public void onFailure(Call<IVerUser.RVerUser> call, Throwable t) {
                t.printStackTrace();
                showBoton();
                mostrarMensajeDeError(true);
            }
        });
    }

    /**
     * The same check serves both buttons; this flag decides whether the step after "no user found"
     * is registration or the prefill lookup.
     */
    private void decidirConsumirEnviarDatos(String cedula) {
        if (terminoConsumoDatos) {
            registrarUsuario();
        } else {
            consumirDatosRegistro(cedula);
        }
    }

    /**
     * Uses getRestAdapter, unlike the check and registration calls, which use getRestAdapterRs.
     */
    private void consumirDatosRegistro(String cedulaIngresada) {
        hideBoton();
        this.cedulaIngresada = cedulaIngresada;
        TelrevanApplication.getApplication().getRestAdapter().create(IDatosPersonales.class).getDatosPersonales(cedulaIngresada).enqueue(new Callback<IDatosPersonales.RDatosPersonales>() {
            @Override
            public void onResponse(Call<IDatosPersonales.RDatosPersonales> call, Response<IDatosPersonales.RDatosPersonales> response) {
                showBoton();
                if (response.isSuccessful()) {
                    IDatosPersonales.RDatosPersonales rDatosPersonales = response.body();
                    if (rDatosPersonales != null) {
                        if (rDatosPersonales.isSuccess()) {
                            List<Persona> personas = rDatosPersonales.getData();
                            if (personas != null) {
                                if (!personas.isEmpty()) {
                                    // Setear datos
                                    Persona persona = personas.get(0);
                                    // Only the first person is used; an empty list or a success
                                    // flag of false clears the form for manual entry instead of
                                    // failing.
                                    llenarDatosPersonales(persona);
                                } else {
                                    Log.e(TAG, "personas es empty");
                                    terminarMetodoPorNoDatos();
                                }
                            } else {
                                Log.e(TAG, "personas is null");
                                mostrarMensajeDeError(true);
                            }
                        } else {
                            Log.e(TAG, "rDP is not success");
                            terminarMetodoPorNoDatos();
                        }
                    } else {
                        Log.e(TAG, "rDP is null");
                        mostrarMensajeDeError(true);
                    }
                } else {
                    Log.e(TAG, "response not successful");
                    mostrarMensajeDeError(true);
                }
            }

            @Override
            public void onFailure(Call<IDatosPersonales.RDatosPersonales> call, Throwable t) {
                t.printStackTrace();
                showBoton();
                mostrarMensajeDeError(true);
            }
        });
    }

    /**
     * Sends the form's field texts in the order the service expects: the birth date as the
     * day/month/year text of field 3, the city as the name shown in field 4, and gender taken from
     * the radio group.
     */
    private void registrarUsuario() {
        hideBoton();
        TelrevanApplication.getApplication().getRestAdapterRs().create(IDatosPersonales.class).registrarUsuario(Utils.getEditTextText(etxtData[1]), Utils.getEditTextText(etxtData[0]),
                Utils.getEditTextText(etxtData[7]), Utils.getGeneroFromRadioGroup(rdGrpGenero), Utils.getEditTextText(etxtData[3]),
                Utils.getEditTextText(etxtData[5]), Utils.getEditTextText(etxtData[6]), Utils.getEditTextText(etxtData[4]), "", "", "", "", "0",
                Utils.getTokenFromPreferences(this), "1", Utils.PLATAFORMA, Build.MODEL, "2.1.2").enqueue(new Callback<IDatosPersonales.RRegistro>() {
            @Override
            public void onResponse(Call<IDatosPersonales.RRegistro> call, Response<IDatosPersonales.RRegistro> response) {
                showBoton();
                if (response.isSuccessful()) {
                    IDatosPersonales.RRegistro rRegistro = response.body();
                    if (rRegistro != null) {
                        if (rRegistro.isSuccess()) {
                            // On success the message's OK leads to login; on a server rejection
                            // irALogin is false, so OK keeps the user on the form and shows the
                            // server's own message.
                            irALogin = true;
                            mostrarMensaje("Usuario registrado correctamente", true);
                        } else {
                            irALogin = false;
                            mostrarMensaje(rRegistro.getMensaje(), true);
                            Log.e(TAG, "respuesta is false");
                        }
                    } else {
                        // Errors here pass false, so the fields stay editable and the retry
                        // recomputes terminoConsumoDatos as true, which repeats the check and then
                        // registration.
                        mostrarMensajeDeError(false);
                        Log.e(TAG, "rRegistro is null");
                    }
                } else {
                    mostrarMensajeDeError(false);
                    Log.e(TAG, "response not successful");
                }
            }

            @Override
            public void onFailure(Call<IDatosPersonales.RRegistro> call, Throwable t) {
                mostrarMensajeDeError(false);
                showBoton();
                t.printStackTrace();
            }
        });
    }

    /**
     * Clears fields 1 to 8 except gender, whose single space keeps the layout; re-enables them
     * through pintarBackgroundNormal for manual entry, returns focus to the document field and
     * hides every error label.
     */
    private void terminarMetodoPorNoDatos() {
        prgCedula.setVisibility(View.GONE);
        pintarBackgroundNormal();
        for (int i = 1; i < etxtData.length; i++) {
            if (i != 2) {
                etxtData[i].setText("");
            }
        }
        etxtData[0].requestFocus();
        for (TextView textView : txtErrors) {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always hides the field spinner, but with a null person the form stays greyed and disabled
     * because pintarBackgroundNormal is skipped.
     */
    private void llenarDatosPersonales(Persona persona) {
        prgCedula.setVisibility(View.GONE);
        if (persona == null) {
            return;
        }
        pintarBackgroundNormal();

        // Nombres y apellidos
        etxtData[1].setText(Html.fromHtml(Utils.emptyIfNull(persona.getNombres())));

        // Genero
        if (persona.getSexo() != null) {
            try {
                // Any value containing "F" selects female and every other non-null value selects
                // male; a null value leaves both radio buttons as they were.
                if (persona.getSexo().contains("F")) {
                    rdBtnMasculino.setChecked(false);
                    rdBtnFemenino.setChecked(true);
                } else {
                    rdBtnMasculino.setChecked(true);
                    rdBtnFemenino.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fecha de nacimiento
        etxtData[3].setText(Utils.parseDateNotZone(persona.getFnacimiento()));
        // Ciudad
        etxtData[4].setText(persona.getCiudad());
        // Correo
        etxtData[5].setText(persona.getCorreo());
        // Celular
        if (Utils.isValidField(persona.getCelular()))
            etxtData[6].setText(persona.getCelular());
        else
            etxtData[6].setText(persona.getTelefonoFijo());
    }

    /**
     * Greys out and disables fields 1 to 8 and the gender buttons while a lookup runs; the
     * document field at index 0 stays editable.
     */
    private void pintarBackgroundConsumo() {
        for (int i = 1; i < etxtData.length; i++) {
            wrappers[i].setDefaultHintTextColor(ContextCompat.getColorStateList(this, R.color.color_list_hint_wait));
            wrappers[i].setBoxBackgroundColor(ContextCompat.getColor(this, R.color.registro_wait));
            etxtData[i].setEnabled(false);
        }
        rdBtnFemenino.setTextColor(ContextCompat.getColor(this, R.color.gray_barras));
        rdBtnMasculino.setTextColor(ContextCompat.getColor(this, R.color.gray_barras));

        rdGrpGenero.setEnabled(false);
        rdBtnFemenino.setEnabled(false);
        rdBtnMasculino.setEnabled(false);
    }

    /**
     * Exact reverse of pintarBackgroundConsumo, and it also enables the gender group that
     * setupSeleccionGenero disabled at start.
     */
    private void pintarBackgroundNormal() {
        for (int i = 1; i < etxtData.length; i++) {
            wrappers[i].setDefaultHintTextColor(ContextCompat.getColorStateList(this, R.color.color_list_hint_normal));
            wrappers[i].setBoxBackgroundColor(ContextCompat.getColor(this, R.color.transparente));
            etxtData[i].setEnabled(true);
        }
        rdBtnFemenino.setTextColor(ContextCompat.getColor(this, R.color.white));
        rdBtnMasculino.setTextColor(ContextCompat.getColor(this, R.color.white));

        rdGrpGenero.setEnabled(true);
        rdBtnFemenino.setEnabled(true);
        rdBtnMasculino.setEnabled(true);
    }

    /**
     * Paired with hideBoton around every request: the register button and the search area become
     * usable again and the button's spinner goes away.
     */
    private void showBoton() {
        crdRegistrarse.setVisibility(View.VISIBLE);
        prgBtn.setVisibility(View.GONE);
        lytBtnBuscar.setEnabled(true);
    }

    private void hideBoton() {
        crdRegistrarse.setVisibility(View.INVISIBLE);
        prgBtn.setVisibility(View.VISIBLE);
        lytBtnBuscar.setEnabled(false);
    }

    private void irATerminos() {
        startActivity(new Intent(this, TerminosActivity.class));
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
    }

    /**
     * Back closes overlays first, the date picker before the city list, and only with both closed
     * does it cancel any city download and leave.
     */
    @Override
    public void onBackPressed() {
        if (isDatePickerShown) {
            esconderDatePicker();
        } else if (isSpinnerExpanded) {
            Utils.esconderOpcionesSpinner(lytContainerSpinner);
            isSpinnerExpanded = false;
        } else {
            NetworkUtils.cancelConsumirProvincias();
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right);
        }
    }

    private void esconderDatePicker() {
        popupDatePicker.setVisibility(View.GONE);
        isDatePickerShown = false;
    }

    /**
     * soloOk is passed through to the popup; each of its three callbacks runs after the user
     * answers, not when the popup opens.
     */
    private void mostrarMensaje(String mensaje, boolean soloOk) {
        prgLoading.setVisibility(View.GONE);
        try {
            Utils.ocultarTeclado(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        InfoMessageUtils.showPopupError(this, InfoMessageUtils.ATENCION, mensaje, soloOk, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onCancel() {
                pintarBackgroundNormal();
            }

            @Override
            public void onOk() {
                if (irALogin) {
                    irALogin();
                }
                pintarBackgroundNormal();
            }

            @Override
            public void onReintentar() {
                // Retry trace: after a lookup error bloquearEditTexts is true, so
                // terminoConsumoDatos becomes false and the prefill lookup runs again; after a
                // registration error it is false, so the flag becomes true and the check ends in
                // registration.
                if (hayCiudades) {
                    terminoConsumoDatos = !bloquearEditTexts;
                    consultarUsuario(cedulaIngresada);
                } else {
                    consumirProvincias();
                }
            }
        });
    }

    /**
     * The value is stored for the retry in mostrarMensaje; when true, fields 1 to 8 are locked
     * again after pintarBackgroundNormal enabled them, so only the document can be edited.
     */
    private void mostrarMensajeDeError(boolean bloquearET) {
        bloquearEditTexts = bloquearET;
        prgCedula.setVisibility(View.GONE);
        pintarBackgroundNormal();
        if (bloquearEditTexts) {
            for (int i = 1; i < etxtData.length; i++) {
                etxtData[i].setEnabled(false);
            }
        }
        // Every error goes through mostrarMensaje with soloOk false.
        mostrarMensaje("Lo sentimos, ha ocurrido un error. Intente más tarde", false);
    }

    /**
     * Only the city's name is stored in the field, and that name is what registration later sends.
     */
    @Override
    public void onCiudadSeleccionada(Ciudad ciudad) {
        etxtData[4].setText(ciudad.getNombreCiu());
        isSpinnerExpanded = false;
        Utils.esconderOpcionesSpinner(lytContainerSpinner);
    }

    /**
     * The broadcast means cities are now stored: it cancels any running download, and it builds
     * the list only while the form is still hidden, so a form that already loaded its cities is
     * not set up twice.
     */
    private class CiudadesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals(NetworkUtils.ACTION_CIUDADES_RECEIVER)) {
                    NetworkUtils.cancelConsumirProvincias();
                    hayCiudades = true;
                    if (scrlContainer.getVisibility() != View.VISIBLE) {
                        scrlContainer.setVisibility(View.VISIBLE);
                        prgLoading.setVisibility(View.GONE);
                        setupSpinnerCiudades();
                    }
                }
            }
        }
    }
}
