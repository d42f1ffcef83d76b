/*
 * Shows an accident report form for the vehicle plan passed in the intent, and submits it to the
 * server. The form stays hidden until the city list is in the local database and the coverage
 * types have been downloaded. When the city table is empty, consumirProvincias loads it and then
 * chains into consumirAmparos, which fills the type list and calls mostrarLayout. On send,
 * datosCorrectos and the terms check gate enviarFormulario, whose response body is handed to
 * almacenarPdf before the user can continue to DocumentosActivity. The parallel arrays etxtData,
 * txtErrors, vGaps and hints share one index per field, and the boolean popup flags decide what
 * onBackPressed closes.
 */
package com.telrevan.telrevan.planesVehiculos.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.TipoSpinnerAdapter;
import com.telrevan.telrevan.ciudades.entities.Ciudad;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.perfil.adapters.DetalleUsuarioSpinnerAdapter;
import com.telrevan.telrevan.planesVehiculos.entities.Amparo;
import com.telrevan.telrevan.planesVehiculos.entities.PlanVehiculo;
import com.telrevan.telrevan.planesVehiculos.interfacesRetrofit.IPlanVehiculo;
import com.telrevan.telrevan.utils.BasicAnimationUtils;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.JsonParseUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives two callbacks: the city list reports a chosen Ciudad and the type list reports the
 * chosen option text.
 */
public class ReporteAccidenteActivity extends BaseActivity implements
        DetalleUsuarioSpinnerAdapter.OnCiudadSeleccionadaListener , TipoSpinnerAdapter.OnOpcionTipoSeleccionadaListener {

    private static final String TAG = "ReporteAccidente";

    /**
     * Index 0 tipo, 1 nombres, 2 ciudad, 3 direccion, 4 correo, 5 celular, 6 placa; txtErrors,
     * vGaps and hints use the same positions, so adding a field means growing all of them
     * together.
     */
    private TextInputEditText[] etxtData;
    private TextView[] txtErrors;
    private View[] vGaps;

    private RecyclerView rclrSpinnerTipo;
    private RecyclerView rclrSpinnerCiudad;

    private ImageView imgArrowTipo;

    private LinearLayout lytContainerSpinner;

    private TextView txtEnviarReporte;
    private TextView txtErrorFechaSiniestro;
    private TextView txtErrorHoraSiniestro;
    private TextView txtFechaSiniestro;
    private TextView txtHoraSiniestro;
    private TextView errorCheck;

    private RelativeLayout popupDatePicker;
    private RelativeLayout popupTimePicker;
    private RelativeLayout popupPlazoReporte;
    private RelativeLayout popupSiniestroReportado;
    private ScrollView lytContainerReporte;

    private ProgressBar prgDescarga;
    private ProgressBar prgReporte;

    /**
     * Time in hour:minute form built from the time picker; setupDateTimePickers first fills it
     * with the current time.
     */
    private String horaSiniestro;
    /**
     * Date in day/month/year form built from the date picker; it starts as today, and it is sent
     * as-is in enviarFormulario.
     */
    private String fechaSiniestro;
    private String[] hints;
    /**
     * Filled from the plan when the form is sent; if valid it names the stored PDF, otherwise the
     * plate is used.
     */
    private String nombreCortoAseguradora;

    /**
     * These three flags mirror the visibility of their popups so onBackPressed can close the top
     * one instead of leaving the screen.
     */
    private boolean isDatePickerShown;
    private boolean isTimePickerShown;
    private boolean isPopupReportadoShown;
    /**
     * Expanded state of the type list; the arrow animation reads it before it is flipped.
     */
    private boolean isSpinnerExpanded = false;
    private boolean isSpinnerCiudadExpanded = false;
    /**
     * True once the city table has data; it decides which load step the retry button re-runs in
     * mostrarMensaje.
     */
    private boolean hayCiudades;

    private TextInputEditText etxtBuscarCiudad;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so broadcasts are
     * only handled while the screen is in the foreground.
     */
    private CiudadesReceiver ciudadesReceiver;

    /**
     * Set by setupSpinnerCiudades; the search watcher replaces its list on every edit, so it must
     * exist before the watcher fires.
     */
    private DetalleUsuarioSpinnerAdapter busAdapter;

    private ImageView chkTerm;

    /**
     * The check box is an ImageView, which holds no checked state of its own, so this flag is the
     * only record of acceptance.
     */
    private boolean chkTermIsChecked;

    /**
     * Kept so a pending coverage request can be cancelled from onBackPressed and from the city
     * broadcast.
     */
    private Call<ResponseBody> callAmparos;

    private static final String NOMBRE_EVENTO = "ReporteAccidente";

    /**
     * Read from the intent extras under "planVehiculo"; it stays null if none was sent, and the
     * form then goes out with empty vehicle fields.
     */
    private PlanVehiculo planVehiculo;

    /**
     * Finds all views, wires the listeners, prefills from the plan and preferences, hides the
     * form, and starts the data load that will later reveal it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporte_accidente);

        isDatePickerShown = false;
        isTimePickerShown = false;
        isPopupReportadoShown = false;
        hayCiudades = false;
        nombreCortoAseguradora = "";
        chkTermIsChecked = false;

        // Only needed here to set hints, so the layouts stay local while the inputs, errors and
        // gaps become fields.
        TextInputLayout[] tils = new TextInputLayout[7];

        etxtData = new TextInputEditText[7];
        txtErrors = new TextView[7];
        vGaps = new View[7];

        tils[0] = findViewById(R.id.til_tipos);
        tils[1] = findViewById(R.id.til_nombres);
        tils[2] = findViewById(R.id.til_ciudad);
        tils[3] = findViewById(R.id.til_direccion);
        tils[4] = findViewById(R.id.til_correo);
        tils[5] = findViewById(R.id.til_celular);
        tils[6] = findViewById(R.id.til_placa);

        etxtData[0] = findViewById(R.id.etxt_tipos);
        etxtData[1] = findViewById(R.id.etxt_nombres);
        etxtData[2] = findViewById(R.id.etxt_ciudad);
        etxtData[3] = findViewById(R.id.etxt_direccion);
        etxtData[4] = findViewById(R.id.etxt_correo);
        etxtData[5] = findViewById(R.id.etxt_celular);
        etxtData[6] = findViewById(R.id.etxt_placa);

        vGaps[0] = findViewById(R.id.v_gap_tipos);
        vGaps[1] = findViewById(R.id.v_gap_nombres);
        vGaps[2] = findViewById(R.id.v_gap_ciudad);
        vGaps[3] = findViewById(R.id.v_gap_direccion);
        vGaps[4] = findViewById(R.id.v_gap_correo);
        vGaps[5] = findViewById(R.id.v_gap_celular);
        vGaps[6] = findViewById(R.id.v_gap_placa);

        txtErrors[0] = findViewById(R.id.txt_error_tipo);
        txtErrors[1] = findViewById(R.id.txt_error_nombres);
        txtErrors[2] = findViewById(R.id.txt_error_ciudad);
        txtErrors[3] = findViewById(R.id.txt_error_direccion);
        txtErrors[4] = findViewById(R.id.txt_error_correo);
        txtErrors[5] = findViewById(R.id.txt_error_celular);
        txtErrors[6] = findViewById(R.id.txt_error_placa);

        txtErrorFechaSiniestro = findViewById(R.id.txt_error_fecha);
        txtErrorHoraSiniestro = findViewById(R.id.txt_error_hora);
        TextView txtHeaderPlaca = findViewById(R.id.txt_header_placa);

        popupDatePicker = findViewById(R.id.popup_date_picker);
        popupTimePicker = findViewById(R.id.popup_time_picker);
        popupPlazoReporte = findViewById(R.id.popup_plazo_reporte);
        popupSiniestroReportado = findViewById(R.id.popup_siniestro_reportado);
        // okEntiendo closes the deadline notice that mostrarLayout shows when the form appears.
        CardView okEntiendo = findViewById(R.id.crd_ok_entiendo);
        CardView okContinuar = findViewById(R.id.crd_continuar);

        txtEnviarReporte = findViewById(R.id.txt_enviar_reporte);
        rclrSpinnerTipo = findViewById(R.id.rclr_spinner_tipo);
        imgArrowTipo = findViewById(R.id.img_arrow_tipo);
        lytContainerSpinner = findViewById(R.id.lyt_container_spinner);
        rclrSpinnerCiudad = findViewById(R.id.rclr_ciudades);
        prgDescarga = findViewById(R.id.prg_descarga);
        prgReporte = findViewById(R.id.prg_reporte);
        TextView termycond = findViewById(R.id.lbl_terminosycondiciones);
        errorCheck = findViewById(R.id.msj_terminosReclamos);
        chkTerm = findViewById(R.id.chk_terminos_reporte);
        // Only created here; onResume registers it.
        ciudadesReceiver = new CiudadesReceiver();

        lytContainerReporte = findViewById(R.id.lyt_container_reporte);

        TextInputLayout tilBuscarCiudad = findViewById(R.id.til_buscar);
        etxtBuscarCiudad = findViewById(R.id.etxt_buscar);
        View vGapBuscar = findViewById(R.id.v_gap_buscar);

        Utils.setGapBehavior(etxtBuscarCiudad, vGapBuscar);

        tilBuscarCiudad.setHint("Búsqueda rápida");

        // The terms label opens a dialog; it does not toggle acceptance.
        termycond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpTerminos();
            }
        });

        okEntiendo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupPlazoReporte.setVisibility(View.GONE);
            }
        });

        // The flag is cleared along with the popup so a later back press does not try to close it
        // again, then the documents screen opens.
        okContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupSiniestroReportado.setVisibility(View.GONE);
                isPopupReportadoShown = false;
                irADocumentos();
            }
        });

        // Checking hides the terms error right away; unchecking does not show it, since the error
        // only appears when the user tries to send.
        chkTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chkTermIsChecked){
                    chkTerm.setImageResource(R.drawable.uncheck);
                }else{
                    errorCheck.setVisibility(View.INVISIBLE);
                    chkTerm.setImageResource(R.drawable.check);
                }

                chkTermIsChecked=!chkTermIsChecked;
            }
        });

        // datosCorrectos is called first and always runs, so field errors appear even when the
        // terms are unchecked; the form is sent only if both pass.
        txtEnviarReporte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!chkTermIsChecked){
                    errorCheck.setVisibility(View.VISIBLE);
                }

                if (datosCorrectos() && chkTermIsChecked) {
                    enviarFormulario();
                }

            }
        });

        // Hint order must match the index layout of etxtData.
        hints = new String[7];
        hints[0] = "Tipo de accidente";
        hints[1] = "Nombres y apellidos";
        hints[2] = "Ciudad del evento";
        hints[3] = "Dirección";
        hints[4] = "Correo electrónico";
        hints[5] = "Celular";
        hints[6] = "Placa";

        // Each field gets its gap handling and a required-field error bound to its own error view,
        // then its hint.
        for (int i = 0; i < etxtData.length; i++) {
            Utils.setGapBehavior(etxtData[i], vGaps[i]);
            Utils.setErrorBehavior(etxtData[i], txtErrors[i], getString(R.string.campo_obligatorio));

            tils[i].setHint(hints[i]);
        }

        // Celular is capped at 13 characters.
        Utils.setMaxCaracteres(etxtData[5],13);

        // Nombres is capped at 50 characters.
        Utils.setMaxCaracteres(etxtData[1], 50); // definir tamano max

        // Prefill happens only when a plan arrives: plate and owner name come from the plan (the
        // owner through the HTML setter), city, email and phone from stored preferences.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                planVehiculo = extras.getParcelable("planVehiculo");

                if (planVehiculo != null) {
                    String s = "Placa " + Utils.emptyIfNull(planVehiculo.getMatricula());
                    txtHeaderPlaca.setText(s);

                    etxtData[6].setText(planVehiculo.getMatricula());
                    Utils.setTextHtml(etxtData[1], planVehiculo.getPropietario());
                    etxtData[2].setText(Utils.getCiudadFromPreferences(this));
                    etxtData[4].setText(Utils.getEmailFromPreferences(this));
                    etxtData[5].setText(Utils.getCelularFromPreferences(this));
                }
            }
        }

        // setupDateTimePickers must run before validation can read txtFechaSiniestro and
        // txtHoraSiniestro, and ocultarLayout keeps the form hidden until coverages load.
        setupToolbar("Reporte de accidente");
        setupDateTimePickers();
        setUpTipo();
        setupSeleccionCiudad();
        formatearNota();
        ocultarLayout();

        Log.d("Print0: ", "");
        // A tap on the container outside the list closes the city list and resets its flag.
        lytContainerSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSpinnerCiudadExpanded = false;
                Utils.esconderOpcionesSpinner(lytContainerSpinner);
            }
        });

        // An empty city table forces the province download first; otherwise the cities are built
        // from the database and coverages are requested straight away.
        if (DatabaseUtils.isCiudadesTableEmpty()) {
            Log.d("tag","entro isCiudadesTableEmpty");
            consumirProvincias();
        } else {
            hayCiudades = true;
            Log.d("tag","entro else isCiudadesTableEmpty");
            setupSpinnerCiudades();
            consumirAmparos();
        }
    }

    /**
     * Screen tracking is wrapped so an analytics error cannot stop the receiver from being
     * registered.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, NOMBRE_EVENTO, getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The filter matches only NetworkUtils.ACTION_CIUDADES_RECEIVER, the action
        // CiudadesReceiver checks again.
        registerReceiver(ciudadesReceiver, new IntentFilter(NetworkUtils.ACTION_CIUDADES_RECEIVER));

    }

    /**
     * Unregisters before super.onPause, pairing each registration made in onResume.
     */
    @Override
    protected void onPause() {
        unregisterReceiver(ciudadesReceiver);
        super.onPause();
    }

    /**
     * Gathers the seven fields, the chosen date and time, and the vehicle data, then posts them;
     * each outcome re-enables the button, either directly or through mostrarMensaje.
     */
    private void enviarFormulario() {

        // Disabling the button first stops a second tap from starting another request while this
        // one is pending.
        hideBoton();

        String tipo = Utils.getEditTextText(etxtData[0]);
        String nombres = Utils.getEditTextText(etxtData[1]);
        String ciudad = Utils.getEditTextText(etxtData[2]);
        String direccion = Utils.getEditTextText(etxtData[3]);
        String correo = Utils.getEditTextText(etxtData[4]);
        String celular = Utils.getEditTextText(etxtData[5]);
        String placa = Utils.getEditTextText(etxtData[6]);
        // The send timestamp comes from Utils.getFechaEnvio at the moment of sending.
        String fechaEnvio = Utils.getFechaEnvio();

        // Vehicle values default to empty strings so the request still has every argument when no
        // plan was passed.
        String marca = "";
        String modelo = "";
        String color = "";
        String aseguradora = "";
        String codigoPoliza = "";
        String codigoAseguradora = "";
        String fechaHastaPoliza = "";

        if (planVehiculo != null) {
            marca = Utils.emptyIfNull(planVehiculo.getMarca());
            modelo = Utils.emptyIfNull(planVehiculo.getModelo());
            color = Utils.emptyIfNull(planVehiculo.getColor());
            aseguradora = Utils.emptyIfNull(planVehiculo.getAseguradora());
            nombreCortoAseguradora = Utils.emptyIfNull(planVehiculo.getNombreCortoAseguradora());
            codigoPoliza = Utils.emptyIfNull(planVehiculo.getCodigoPoliza());
            // The insurer code is numeric on the plan and goes out as its string form.
            codigoAseguradora = String.valueOf(planVehiculo.getCodigoAseguradora());
            fechaHastaPoliza = Utils.parseFechaHastaPoliza(planVehiculo.getFechaHastaPol());
        }

        IPlanVehiculo iPlanVehiculo = TelrevanApplication.getApplication().getRestAdapter().create(IPlanVehiculo.class);
        // Arguments are positional and must stay in the order sendFormulario declares them.
        iPlanVehiculo.sendFormulario(tipo, nombres, ciudad, direccion, correo, celular, placa, fechaSiniestro, horaSiniestro,
                fechaEnvio, marca, modelo, color, aseguradora, codigoPoliza, codigoAseguradora, fechaHastaPoliza)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A successful response with a body shows the reported popup and stores
                        // the body as a file; the continue button in that popup leads to the
                        // documents screen.
                        if (response.isSuccessful()) {
                            ResponseBody rbodyef = response.body();
                            if (rbodyef != null) {
                                showBoton();

                                popupSiniestroReportado.setVisibility(View.VISIBLE);
                                isPopupReportadoShown = true;

                                String nombreArchivo;
                                // For example, a short insurer name "ABC" gives "Auto_ABC"; with
                                // no valid short name a plate "XY/12" gives "Reporte_XY12", since
                                // slashes are dropped from the file name.
                                if (Utils.isValidField(nombreCortoAseguradora)) {
                                    nombreArchivo = "Auto_" + nombreCortoAseguradora;
                                } else {
                                    nombreArchivo = "Reporte_" + placa.replace("/", "");
                                }

                                almacenarPdf(rbodyef, nombreArchivo);

                            } else {
                                Log.e(TAG, "rbodyef es null");
                                // Only OK is offered here; the send button is enabled again.
                                mostrarMensajeDeError(true);
                            }
                        } else {
                            // A non-success HTTP status shows the same connection error as a
                            // missing body.
                            Log.e(TAG, "responseef not successful");
                            mostrarMensajeDeError(true);
                        }
                    }

                    // Network failures also get the OK-only error; resending is done by tapping
                    // the button again.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        mostrarMensajeDeError(true);
                    }
                });
    }

    /**
     * Builds a non-cancellable dialog that only closes from its OK area; the window background is
     * made transparent, and requireNonNull throws if the dialog has no window.
     */
    private void showPopUpTerminos(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_terminios_condiciones);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout layoutBtnOk = dialog.findViewById(R.id.layout_botonOk);
        layoutBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Called once coverage types are loaded: hides the loading bar and reveals the form, the send
     * button and the deadline notice.
     */
    private void mostrarLayout() {
        prgReporte.setVisibility(View.GONE);
        popupPlazoReporte.setVisibility(View.VISIBLE);
        lytContainerReporte.setVisibility(View.VISIBLE);
        txtEnviarReporte.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the form, the send button and the notice while data loads; the loading bar is left for
     * the load steps to manage.
     */
    private void ocultarLayout() {
        popupPlazoReporte.setVisibility(View.GONE);
        lytContainerReporte.setVisibility(View.GONE);
        txtEnviarReporte.setVisibility(View.GONE);
    }

    /**
     * The type field is not focusable, so a tap toggles the option list instead of opening the
     * keyboard; the flag changes after the animation call, so the arrow sees the state before the
     * toggle.
     */
    private void setUpTipo() {
        etxtData[0].setFocusable(false);
        etxtData[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSpinnerExpanded) {
                    esconderOpcionesSpinner(rclrSpinnerTipo);
                    isSpinnerExpanded = false;
                } else {
                    mostrarOpcionesSpinner(rclrSpinnerTipo);
                    isSpinnerExpanded = true;
                }
            }
        });
    }

    /**
     * Same toggle as the type field but for the city container; the keyboard is hidden first so it
     * does not cover the list.
     */
    private void setupSeleccionCiudad() {
        etxtData[2].setFocusable(false);
        etxtData[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.ocultarTeclado(ReporteAccidenteActivity.this);
                if (isSpinnerCiudadExpanded) {
                    Utils.esconderOpcionesSpinner(lytContainerSpinner);
                    isSpinnerCiudadExpanded = false;
                } else {
                    Utils.mostrarOpcionesSpinner(lytContainerSpinner);
                    isSpinnerCiudadExpanded = true;
                }
            }
        });
    }

    /**
     * Reads every city from the database, so it must only run after the table is filled: after
     * consumirProvincias succeeds, or when the table was already populated.
     */
    private void setupSpinnerCiudades() {
        List<Ciudad> cities = DatabaseUtils.getTodasCiudades();

        busAdapter = new DetalleUsuarioSpinnerAdapter(cities);
        busAdapter.setOnCiudadSeleccionadaListener(this);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rclrSpinnerCiudad.setLayoutManager(llm);
        rclrSpinnerCiudad.setAdapter(busAdapter);

        // The search watcher is attached here because it writes into the busAdapter just created.
        setupAutoComplete();
    }

    /**
     * After each edit the search text is run as a database token query and the adapter's list is
     * replaced with the result, so an empty search shows whatever the query returns for empty
     * text.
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
                List<Ciudad> ciudadesPorToken = DatabaseUtils.getCiudadesPorToken(Utils.getEditTextText(etxtBuscarCiudad));
                busAdapter.setCiudades(ciudadesPorToken);
            }
        });
    }

    /**
     * Only each coverage's description is kept, in response order; the selection callback
     * therefore returns text, not the Amparo.
     */
    private void setupSpinner(List<Amparo> amparoList) {
        List<String> tipos = new ArrayList<>();
        for (Amparo amparo : amparoList) {
            tipos.add(amparo.getDescripcionAmparo());
        }

        TipoSpinnerAdapter adapter = new TipoSpinnerAdapter(tipos);
        adapter.setOnOpcionTipoSeleccionadaListener(this);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rclrSpinnerTipo.setLayoutManager(llm);
        rclrSpinnerTipo.setAdapter(adapter);
    }

    /**
     * The date and time rows open overlay pickers; only their OK buttons write the label text and
     * clear the related error, while the change listeners below update just the stored strings.
     */
    private void setupDateTimePickers() {
        LinearLayout lytFecha = findViewById(R.id.lyt_fecha);
        LinearLayout lytHora = findViewById(R.id.lyt_hora);

        DatePicker datePicker = findViewById(R.id.date_picker);
        TimePicker timePicker = findViewById(R.id.time_picker);

        CardView okDate = findViewById(R.id.crd_ok_date);
        CardView okTime = findViewById(R.id.crd_ok_time);

        txtFechaSiniestro = findViewById(R.id.txt_fecha_siniestro);
        txtHoraSiniestro = findViewById(R.id.txt_hora_siniestro);

        lytFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.ocultarTeclado(ReporteAccidenteActivity.this);
                popupDatePicker.setVisibility(View.VISIBLE);
                isDatePickerShown = true;
            }
        });

        lytHora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.ocultarTeclado(ReporteAccidenteActivity.this);
                popupTimePicker.setVisibility(View.VISIBLE);
                isTimePickerShown = true;
            }
        });

        okDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months start at 0, hence the +1: month index 2 becomes 3.
                fechaSiniestro = Utils.dosDigitos(datePicker.getDayOfMonth()) + "/" +
                        Utils.dosDigitos(datePicker.getMonth() + 1) + "/" + datePicker.getYear();
                txtFechaSiniestro.setText(fechaSiniestro);

                popupDatePicker.setVisibility(View.GONE);
                isDatePickerShown = false;
                txtErrorFechaSiniestro.setVisibility(View.INVISIBLE);
            }
        });

        okTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hora, minuto;

                // When Utils.needRuntimePermissions() is true the newer getHour/getMinute are
                // read, otherwise the older getCurrentHour/getCurrentMinute.
                if (Utils.needRuntimePermissions()) {
                    hora = timePicker.getHour();
                    minuto = timePicker.getMinute();
                } else {
                    hora = timePicker.getCurrentHour();
                    minuto = timePicker.getCurrentMinute();
                }

                horaSiniestro = Utils.dosDigitos(hora) + ":" + Utils.dosDigitos(minuto);
                txtHoraSiniestro.setText(horaSiniestro);

                popupTimePicker.setVisibility(View.GONE);
                isTimePickerShown = false;
                txtErrorHoraSiniestro.setVisibility(View.INVISIBLE);
            }
        });

        // Both stored strings start at the current date and time, but the labels keep their
        // default text until OK is pressed, so validation still asks for an explicit choice.
        Calendar calendar = Calendar.getInstance();
        fechaSiniestro = Utils.dosDigitos(calendar.get(Calendar.DAY_OF_MONTH)) + "/" +
                Utils.dosDigitos(calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
        horaSiniestro = Utils.dosDigitos(calendar.get(Calendar.HOUR_OF_DAY)) + ":" +
                Utils.dosDigitos(calendar.get(Calendar.MINUTE));

        // The picker starts on today; Calendar.MONTH is already zero-based, so it is passed
        // without adjustment.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fechaSiniestro = Utils.dosDigitos(dayOfMonth) + "/" +
                                Utils.dosDigitos(monthOfYear + 1) + "/" + year;
                    }
                });

        // Dates after now cannot be chosen.
        datePicker.setMaxDate(calendar.getTimeInMillis());

        // Solo se permite reportar siniestros de los ultimos 3 dias
        Calendar calendarMinima = Calendar.getInstance();
        // Calendar.add moves across month and year boundaries, so the three-day window also holds
        // at the start of a year.
        calendarMinima.add(Calendar.DAY_OF_YEAR, -3);
        datePicker.setMinDate(calendarMinima.getTimeInMillis());

        // Changing the time only updates horaSiniestro; the label changes on OK.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                horaSiniestro = Utils.dosDigitos(hourOfDay) + ":" + Utils.dosDigitos(minute);
            }
        });
    }

    /**
     * Bolds the first "Nota:" in the note text; the resource must contain it, and the span covers
     * its 5 characters starting at that index.
     */
    private void formatearNota() {
        TextView txtNota = findViewById(R.id.txt_nota);

        String nota = getString(R.string.nota_reporte);

        SpannableStringBuilder texto = new SpannableStringBuilder(nota);

        int inicioN = nota.indexOf("Nota:");
        int finN = inicioN + "Nota:".length();

        texto.setSpan(new StyleSpan(Typeface.BOLD), inicioN, finN, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtNota.setText(texto);
    }

    /**
     * Runs the required-field pass first, then checks format only on non-empty fields, so an empty
     * field shows the required message rather than a format message; every check runs, so all
     * errors show at once.
     */
    private boolean datosCorrectos() {
        boolean datosCorrectos = !faltanDatos();

        if (!Utils.isEditTextEmpty(etxtData[4])) {
            if (!Utils.esCorreoCorrecto(Utils.getEditTextText(etxtData[4]))) {
                txtErrors[4].setText(getString(R.string.correo_invalido));
                txtErrors[4].setVisibility(View.VISIBLE);
                datosCorrectos = false;
            }
        }

        if (!Utils.isEditTextEmpty(etxtData[5])) {
            if (!Utils.esTelefonoValido(Utils.getEditTextText(etxtData[5]))) {
                txtErrors[5].setText(getString(R.string.telefono_invalido));
                txtErrors[5].setVisibility(View.VISIBLE);
                datosCorrectos = false;
            }
        }

        if (!Utils.isEditTextEmpty(etxtData[1])) {
            if (!Utils.esNombreValido(Utils.getEditTextText(etxtData[1]))) {
                txtErrors[1].setText(getString(R.string.nombre_invalido));
                txtErrors[1].setVisibility(View.VISIBLE);
                datosCorrectos = false;
            }
        }

        return datosCorrectos;
    }

    /**
     * Checks every field without stopping early so each empty one gets its error, then checks the
     * date and time labels.
     */
    private boolean faltanDatos() {
        boolean faltanDatos = false;

        for (int i = 0; i < etxtData.length; i++) {
            if (Utils.isEditTextEmpty(etxtData[i])) {
                txtErrors[i].setVisibility(View.VISIBLE);
                faltanDatos = true;
            }
        }

        // El texto por defecto contiene "siniestro" mientras no se haya elegido fecha u hora
        if (Utils.isValidField(Utils.getTextTextView(txtFechaSiniestro)) && Utils.getTextTextView(txtFechaSiniestro).contains("siniestro")) {
            txtErrorFechaSiniestro.setVisibility(View.VISIBLE);
            faltanDatos = true;
        } else {
            txtErrorFechaSiniestro.setVisibility(View.INVISIBLE);
        }

        if (Utils.isValidField(Utils.getTextTextView(txtHoraSiniestro)) && Utils.getTextTextView(txtHoraSiniestro).contains("siniestro")) {
            txtErrorHoraSiniestro.setVisibility(View.VISIBLE);
            faltanDatos = true;
        } else {
            txtErrorHoraSiniestro.setVisibility(View.INVISIBLE);
        }

        return faltanDatos;
    }

    /**
     * Passes the current expanded flag; callers flip the flag after this call.
     */
    private void animateArrowTipo() {
        BasicAnimationUtils.animateArrow(isSpinnerExpanded, imgArrowTipo, null);
    }

    /**
     * Collapses the list vertically from full height to zero while width stays fixed.
     */
    private void esconderOpcionesSpinner(RecyclerView rcrView) {
        animateArrowTipo();
        float escalaXIn = 1.0f;
        float escalaXFin = 1.0f;
        float escalaYIn = 1.0f;
        float escalaYFin = 0.0f;
        boolean mostrar = false;
        Utils.showHideAnimation(rcrView, escalaXIn, escalaXFin, escalaYIn, escalaYFin, mostrar);
    }

    /**
     * The reverse of esconderOpcionesSpinner: height grows from zero to full.
     */
    private void mostrarOpcionesSpinner(RecyclerView rcrView) {
        animateArrowTipo();
        float escalaXIn = 1.0f;
        float escalaXFin = 1.0f;
        float escalaYIn = 0.0f;
        float escalaYFin = 1.0f;
        boolean mostrar = true;
        Utils.showHideAnimation(rcrView, escalaXIn, escalaXFin, escalaYIn, escalaYFin, mostrar);
    }

    /**
     * Opens the documents screen with a left-side slide transition.
     */
    private void irADocumentos() {
        startActivity(new Intent(ReporteAccidenteActivity.this, DocumentosActivity.class));
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
    }

    /**
     * Always uses the connection error text; soloOk decides whether the popup offers retry.
     */
    private void mostrarMensajeDeError(boolean soloOk) {
        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION, soloOk);
    }

    /**
     * Re-enables sending and hides the loading bar before showing the popup, so the screen is
     * usable whatever the user picks.
     */
    private void mostrarMensaje(String mensaje, boolean soloOk) {
        showBoton();
        prgReporte.setVisibility(View.GONE);

        InfoMessageUtils.OnMessageButtonClickedListener listener = new InfoMessageUtils.OnMessageButtonClickedListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }

            // If cities are already loaded only coverages are re-requested; otherwise the whole
            // chain restarts from provinces.
            @Override
            public void onReintentar() {
                if (hayCiudades) {
                    consumirAmparos();
                } else {
                    consumirProvincias();
                }
            }
        };
        InfoMessageUtils.showPopupError(ReporteAccidenteActivity.this, InfoMessageUtils.ATENCION, mensaje, soloOk, listener);
    }

    /**
     * The progress bar stays visible until mostrarLayout or an error message hides it. A province
     * failure offers a retry.
     */
    private void consumirProvincias() {
        prgReporte.setVisibility(View.VISIBLE);

        Log.d("TAG", "Consulta de provincias: " + new Date());

        // On success the city table is assumed filled, so the spinner is built from it and the
        // coverage load follows; hayCiudades is set first so a later retry skips provinces.
        NetworkUtils.consumirProvincias(new NetworkUtils.OnProvinciasFinishedListener() {
            @Override
            public void onSuccess() {
                hayCiudades = true;
                Log.d("TAG", "Terminos de consulta de provincias: " + new Date());

                Log.d("TAG", "Consulta de ciudades: " + new Date());
                setupSpinnerCiudades();
                Log.d("TAG", "Termino Consulta de ciudades: " + new Date());

                consumirAmparos();
            }

            @Override
            public void onFailure() {
                // Passing false keeps the retry option, which restarts from provinces because
                // hayCiudades is still false.
                mostrarMensajeDeError(false);
            }
        });
    }

    /**
     * Downloads coverage types; each error path (bad status, missing body, read or JSON error,
     * success false, missing or invalid "data") ends in a retryable error and the form stays
     * hidden.
     */
    private void consumirAmparos() {

        prgReporte.setVisibility(View.VISIBLE);
        IPlanVehiculo iPlanVehiculo = TelrevanApplication.getApplication().getRestAdapter().create(IPlanVehiculo.class);
        // The call is stored before enqueueing so it can be cancelled while in flight.
        callAmparos = iPlanVehiculo.getAmparos();
        callAmparos.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody res = response.body();
                    if (res != null) {
                        try {
                            // The body is read fully into a string once; a read failure lands in
                            // the IOException branch.
                            String for_json = res.string();
                            JSONObject jsonamparo = new JSONObject(for_json);
                            // getBoolean throws when "success" is missing or not boolean, which
                            // the JSONException branch handles.
                            if (jsonamparo.getBoolean("success")) {
                                if (jsonamparo.has("data")) {
                                    Object jsonobj = jsonamparo.get("data");
                                    List<Amparo> listaAmparos = new ArrayList<>();
                                    // "data" may be a JSON array or a single object; both become a
                                    // list for the spinner. An empty array keeps the form hidden
                                    // and shows an error message.
                                    if (jsonobj instanceof JSONArray) {
                                        JSONArray jsonAmparosArray = (JSONArray) jsonobj;
                                        if (jsonAmparosArray.length() > 0) {
                                            for (int i = 0; i < jsonAmparosArray.length(); i++) {
                                                // Each array element must be an object; otherwise
                                                // getJSONObject throws and the whole list is dropped
                                                // through the JSON error branch.
                                                Amparo amparo = JsonParseUtils.amparoFromJsonObject(jsonAmparosArray.getJSONObject(i));
                                                listaAmparos.add(amparo);
                                            }
                                            setupSpinner(listaAmparos);
                                            mostrarLayout();
                                        } else {
                                            Log.e(TAG, "jsonAmparosArray empty");
                                            mostrarMensajeDeError(false);
                                        }
                                    } else if (jsonobj instanceof JSONObject) {
                                        Amparo amparo = JsonParseUtils.amparoFromJsonObject((JSONObject) jsonobj);
                                        listaAmparos.add(amparo);
                                        setupSpinner(listaAmparos);
                                        mostrarLayout();
                                    } else {
                                        Log.e(TAG, "listaAmparos no valida");
                                        mostrarMensajeDeError(false);
                                    }
                                } else {
                                    Log.e(TAG, "listaAmparos es null");
                                    mostrarMensajeDeError(false);
                                }
                            } else {
                                Log.e(TAG, "jsonamparo not success");
                                mostrarMensajeDeError(false);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "jsonAmparos iocatch");
                            mostrarMensajeDeError(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "jsonAmparos jscatch");
                            mostrarMensajeDeError(false);
                        }
                    } else {
                        Log.e(TAG, "rbody amparos null");
                        mostrarMensajeDeError(false);
                    }
                } else {
                    Log.e(TAG, "responseAmparos not successful");
                    mostrarMensajeDeError(false);
                }
            }

            // A cancelled call also arrives here; it returns quietly so backing out or a city
            // refresh does not show an error.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (call.isCanceled()) {
                    return;
                }

                mostrarMensajeDeError(false);
            }
        });
    }

    /**
     * Shows the send progress indicator and disables the button while a report is in flight.
     */
    private void hideBoton() {
        prgDescarga.setVisibility(View.VISIBLE);
        txtEnviarReporte.setEnabled(false);
    }

    /**
     * Undoes hideBoton; also called from mostrarMensaje on every error.
     */
    private void showBoton() {
        prgDescarga.setVisibility(View.GONE);
        txtEnviarReporte.setEnabled(true);
    }

    /**
     * The option text may hold HTML, so it is rendered through Html.fromHtml before being shown;
     * the list closes and its flag resets.
     */
    @Override
    public void onOpcionTipoSeleccionada(String opcion) {
        etxtData[0].setText(Html.fromHtml(Utils.emptyIfNull(opcion)));

        etxtData[0].setVisibility(View.VISIBLE);
        esconderOpcionesSpinner(rclrSpinnerTipo);
        isSpinnerExpanded = false;
    }

    /**
     * Writes the chosen city name, shows the field's gap view, and closes the list and keyboard.
     */
    @Override
    public void onCiudadSeleccionada(Ciudad ciudad) {
        etxtData[2].setText(ciudad.getNombreCiu());
        vGaps[2].setVisibility(View.VISIBLE);

        isSpinnerCiudadExpanded = false;
        Utils.esconderOpcionesSpinner(lytContainerSpinner);
        Utils.ocultarTeclado(ReporteAccidenteActivity.this);
    }

    /**
     * Closes the top overlay first, in order time picker, date picker, reported popup; only when
     * none is open are pending loads cancelled and the screen closed.
     */
    @Override
    public void onBackPressed() {
        if (isTimePickerShown) {
            popupTimePicker.setVisibility(View.GONE);
            isTimePickerShown = false;
        } else if (isDatePickerShown) {
            popupDatePicker.setVisibility(View.GONE);
            isDatePickerShown = false;
        } else if (isPopupReportadoShown) {
            popupSiniestroReportado.setVisibility(View.GONE);
            isPopupReportadoShown = false;
        } else {
            NetworkUtils.cancelConsumirProvincias();
            NetworkUtils.cancelCall(callAmparos);
            super.onBackPressed();
        }
    }

    /**
     * When the city broadcast arrives, pending province and coverage loads are cancelled; if the
     * form is not yet visible, the city list is rebuilt from the database and coverages are
     * requested again, while a visible form keeps its current data.
     */
    private class CiudadesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction() != null) {
                    if (intent.getAction().equals(NetworkUtils.ACTION_CIUDADES_RECEIVER)) {
                        NetworkUtils.cancelConsumirProvincias();
                        NetworkUtils.cancelCall(callAmparos);
                        if(txtEnviarReporte.getVisibility()!=View.VISIBLE){
                            setupSpinnerCiudades();
                            consumirAmparos();
                        }
                    }
                }
            }
        }
    }

}
