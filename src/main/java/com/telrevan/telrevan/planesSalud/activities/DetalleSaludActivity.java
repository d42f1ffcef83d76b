/*
 * Shows the detail screen for one health plan received as a parcelable extra: header text views
 * are filled from it, and the plan's dependants are loaded from the local database by plan code.
 * onCreate copies several plan fields into member fields, and the later handlers (PDF download,
 * claims navigation) read those copies instead of the intent. A half-second timer then checks
 * connectivity, either revealing the content or showing an error popup that can retry or leave. A
 * popup menu item starts an asynchronous Retrofit download of the plan PDF, whose body goes to
 * almacenarPdf.
 */
package com.telrevan.telrevan.planesSalud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.planesSalud.adapters.DependientesAdapter;
import com.telrevan.telrevan.planesSalud.entities.Dependiente;
import com.telrevan.telrevan.planesSalud.entities.PlanSalud;
import com.telrevan.telrevan.planesSalud.interfacesRetrofit.IDescargarPdf;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Silences the inspection that suggests lambdas for the anonymous listener classes used
 * throughout.
 */
@SuppressWarnings("Convert2Lambda")
public class DetalleSaludActivity extends BaseActivity {

    private static final String TAG = "DetalleSalud";
    private RecyclerView rclrDependientes;
    private PlanSalud itemSalud;
    private TextView txtProceso;
    private ProgressBar prgDescarga;
    private ProgressBar prgBtn;
    private String codigoAseguradora;
    private String nombreCorto;
    /**
     * Starts as an empty string so the database query and download URL get "" rather than null
     * when no plan extra arrives.
     */
    private String codigoPlan = "";
    private CardView crdContainerDependientes;
    private String cedula = "";
    private String ruc = "";
    private NestedScrollView scrlContainer;
    private String nombrePlan = "";
    /**
     * Kept in a field so onDestroy can cancel it, and replaced on each retry.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_salud);

        rclrDependientes = findViewById(R.id.rclr_dependientes);
        txtProceso = findViewById(R.id.txt_proceso);
        LinearLayout lytCobertura = findViewById(R.id.lyt_cobertura);
        LinearLayout lytBeneficios = findViewById(R.id.lyt_beneficios);
        LinearLayout lytBtnPopup = findViewById(R.id.lyt_btn_popup);
        // Forced visible here whatever the layout's default is, since it opens the download menu.
        lytBtnPopup.setVisibility(View.VISIBLE);
        TextView txtCedula = findViewById(R.id.txt_cedula);
        TextView txtNombre = findViewById(R.id.txt_nombre);
        TextView txtEdad = findViewById(R.id.txt_edad);
        TextView txtDependientes = findViewById(R.id.txt_dependientes);
        TextView txtAseguradora = findViewById(R.id.txt_aseguradora);
        TextView txtPoliza = findViewById(R.id.txt_poliza);
        prgDescarga = findViewById(R.id.prg_descarga);
        crdContainerDependientes = findViewById(R.id.crd_container_dependientes);
        scrlContainer = findViewById(R.id.scrl_container);
        prgBtn = findViewById(R.id.prg_btn);


        // itemSalud stays null when the intent or its extras are missing; the views then keep
        // their layout text and the string fields keep their initial values.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundleExtra = intent.getExtras();
            if (bundleExtra != null) {
                itemSalud = bundleExtra.getParcelable("itemSalud");
            }
        }

        if (itemSalud != null) {
            txtCedula.setText(itemSalud.getCedula());
            txtNombre.setText(itemSalud.getNombres());
            txtEdad.setText(itemSalud.getEdad());
            txtDependientes.setText(String.valueOf(itemSalud.getDependientes()));
            txtAseguradora.setText(itemSalud.getAseguradora());
            txtPoliza.setText(itemSalud.getCodigoPlan());

            // These copies feed the dependants query, the download URL and the claim screen
            // extras; cedula and ruc below are taken as-is without emptyIfNull.
            codigoPlan = Utils.emptyIfNull(itemSalud.getCodigoPlan());
            codigoAseguradora = Utils.emptyIfNull(itemSalud.getCodigoAseguradora());
            nombreCorto = Utils.emptyIfNull(itemSalud.getNombreCortoAseguradora());
            cedula = itemSalud.getCedula();
            ruc = itemSalud.getRucEmpresa();
            nombrePlan = Utils.emptyIfNull(itemSalud.getNombrePlan());
        }

        setupToolbar("Detalle de Producto Salud");

        lytBtnPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarMenu(v);
            }
        });
        lytCobertura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                irACobertura();
            }
        });
        lytBeneficios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                irABeneficios();
            }
        });
        txtProceso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                irAProcesoReclamos(codigoAseguradora);
            }
        });
        // The dependants list is built synchronously before the timer starts; the timer only
        // decides whether the scroll content is shown.
        consumirDetallesSalud();
        fakeRequest();
    }

    // Shows a short loading delay, then reveals the content only if the device is online
    private void fakeRequest() {
        prgBtn.setVisibility(View.VISIBLE);
        // Equal total and interval gives a single 500 ms wait; onTick does nothing, so only
        // onFinish matters.
        countDownTimer = new CountDownTimer(500, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                prgBtn.setVisibility(View.GONE);
                // Connectivity is checked when the delay ends, not at start, so going offline
                // during the wait still leads to the error popup.
                if (Utils.isOnline(DetalleSaludActivity.this)) {
                    scrlContainer.setVisibility(View.VISIBLE);
                    txtProceso.setVisibility(View.VISIBLE);
                } else {
                    mostrarMensajeErrorFakeConsumo();
                }


            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from touching views or opening a popup after the activity is
        // gone.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reports TAG as the screen name and the simple class name as the screen class; any
            // exception is only printed, so resume continues.
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, TAG, getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void consumirDetallesSalud() {
        // An empty result hides the whole dependants card instead of showing an empty list.
        List<Dependiente> dependientes = DatabaseUtils.getDependientesIncluidosEnPlan(codigoPlan);
        if (!dependientes.isEmpty()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DetalleSaludActivity.this, LinearLayoutManager.VERTICAL, false);
            DependientesAdapter adapterDependientes = new DependientesAdapter(dependientes);
            rclrDependientes.setLayoutManager(linearLayoutManager);
            rclrDependientes.setAdapter(adapterDependientes);
            // Disabling nested scrolling lets the list move with the surrounding NestedScrollView
            // rather than scrolling on its own.
            rclrDependientes.setNestedScrollingEnabled(false);
        } else {
            crdContainerDependientes.setVisibility(View.GONE);
        }

    }


    private void mostrarMenu(View v) {
        // The menu is anchored to the tapped view and aligned to its right edge.
        PopupMenu popupMenu = new PopupMenu(DetalleSaludActivity.this, v, Gravity.RIGHT);
        popupMenu.inflate(R.menu.popup_menu_descargar);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the download item is handled; returning true marks the click consumed, any
                // other id returns false.
                switch (item.getItemId()) {
                    case R.id.descargar:
                        descargarPdf(cedula, ruc);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // A failure while showing the menu is printed instead of crashing the screen.
        try {
            popupMenu.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void descargarPdf(String cedula, String ruc) {
        Log.e(TAG, "cedula: " + cedula + "; ruc: " + ruc);
        prgDescarga.setVisibility(View.VISIBLE);
        // The full address is built by concatenation, e.g. cedula "0102", ruc "0990", plan "P1"
        // gives URL_BASE + "detalles_salud/0102/0990/P1".
        Call<ResponseBody> responseBodyCall = TelrevanApplication.getApplication().getRestAdapter().create(IDescargarPdf.class).generarPdf(Utils.URL_BASE + "detalles_salud/" + cedula + "/" + ruc + "/" + codigoPlan);
        // enqueue runs the request off the main thread; Retrofit on Android delivers these
        // callbacks on the main thread, so views can be changed directly.
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The spinner is hidden before any branch, so success, empty body and HTTP error
                // all clear it.
                prgDescarga.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        // The saved name comes from the plan code, e.g. plan "P1" gives "Plan_P1".
                        almacenarPdf(responseBody, "Plan_" + codigoPlan);
                    } else {
                        Log.e(TAG, "responseBody is null");
                        mostrarMensaje("Ocurrió un error en la descarga", true);
                    }
                } else {
                    Log.e(TAG, "responsepdf not successful");
                    mostrarMensaje("Ocurrió un error en la descarga", true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // Network failure does not hide the spinner itself; mostrarMensaje does that
                // before showing the popup.
                mostrarMensaje("Ocurrió un error en la descarga", true);
            }
        });
    }

    private void mostrarMensajeErrorFakeConsumo() {
        prgDescarga.setVisibility(View.GONE);

        // The three buttons map to: ok does nothing, cancel leaves the screen, retry restarts the
        // timer and the connectivity check.
        InfoMessageUtils.showPopupError(DetalleSaludActivity.this, InfoMessageUtils.ATENCION, InfoMessageUtils.ERROR_CONEXION, false, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {
                onBackPressed();
            }

            @Override
            public void onReintentar() {
                fakeRequest();
            }
        });
    }

    private void mostrarMensaje(String message, boolean isError) {
        prgDescarga.setVisibility(View.GONE);
        // No listener is passed, so no follow-up action is tied to the popup's buttons.
        InfoMessageUtils.showPopupError(DetalleSaludActivity.this, InfoMessageUtils.ATENCION, message, isError, null);
    }


    private void irACobertura() {
        Intent intent = new Intent(DetalleSaludActivity.this, CoberturaActivity.class);
        // Reads the plan code straight from itemSalud rather than the copied codigoPlan, so it
        // depends on the extra having been present.
        intent.putExtra("poliza", itemSalud.getCodigoPlan());
        irASiguienteActivity(intent);
    }

    private void irABeneficios() {
        Intent intent = new Intent(DetalleSaludActivity.this, BeneficiosActivity.class);
        intent.putExtra("poliza", itemSalud.getCodigoPlan());
        irASiguienteActivity(intent);
    }

    private void irAProcesoReclamos(String codigoAseguradora) {
        Intent intent;
        // Plans that esPlanDeVida recognises by name open the life-claims screen with no extras;
        // all others open the general claims screen with the insurer code and short name.
        if (Utils.esPlanDeVida(nombrePlan)) {
            intent = new Intent(DetalleSaludActivity.this, ProcesoReclamoVidaActivity.class);
        } else {
            intent = new Intent(DetalleSaludActivity.this, ProcesoReclamoActivity.class);
            intent.putExtra("codigoAseguradora", codigoAseguradora);
            intent.putExtra("nombreCorto", nombreCorto);
        }
        irASiguienteActivity(intent);
    }

    private void irASiguienteActivity(Intent intent) {
        startActivity(intent);
        // Applied right after startActivity so the next screen slides in with the custom enter and
        // exit animations.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
    }

}
