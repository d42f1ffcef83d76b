/*
 * Shows the detail of one vehicle policy and lets the user open an accident report or download the
 * policy as a PDF. onCreate binds five collapsible sections, each made of a header row, an arrow
 * image and a content layout kept at the same index of three arrays. It wires them so that tapping
 * a header opens its section and closes the one tapped before. The PlanVehiculo passed in the
 * intent fills the texts and supplies the plate. descargarPdf turns the plate into a server URL
 * and hands the reply to almacenarPdf. The progress bar shows when a download starts and is hidden
 * on every outcome.
 */
package com.telrevan.telrevan.planesVehiculos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.planesSalud.interfacesRetrofit.IDescargarPdf;
import com.telrevan.telrevan.planesVehiculos.entities.PlanVehiculo;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DetalleVehicularActivity extends BaseActivity {

    private static final String TAG = "DetalleVehicular";

    /**
     * Content layouts of the five sections: 0 general data, 1 coverages, 2 additional protections,
     * 3 clauses, 4 deductibles. lytLableDatos and imgRows use the same indexes.
     */
    private LinearLayout[] lytDatos;

    private LinearLayout[] lytLableDatos;
    private ImageView[] imgRows;
    /**
     * Header, content and arrow of the last tapped section. They are null until the first tap, and
     * the header is compared with the tapped one to tell a new section from a repeat tap.
     */
    private LinearLayout lytRowAnterior;
    private LinearLayout lytDatosAnterior;
    private ImageView imgRowAnterior;
    /**
     * Whether the last tapped section is open; it is read only when the same header is tapped
     * again.
     */
    private boolean estaAbierto = true;
    private boolean esCliente;

    private PlanVehiculo planVehiculo;

    private String placa;

    private ProgressBar prgDescarga;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_vehicular);

        // The three arrays must have the same length, because the listener loop runs over
        // lytDatos.length and indexes the other two with it.
        lytDatos = new LinearLayout[5];
        lytLableDatos = new LinearLayout[5];
        imgRows = new ImageView[5];

        // Only four text targets exist because the general section shows the separate fields below
        // instead of one HTML text, so txtDatos[0] belongs to lytDatos[1].
        TextView[] txtDatos = new TextView[4];

        lytDatos[0] = findViewById(R.id.lyt_datos_generales);
        lytDatos[1] = findViewById(R.id.lyt_coberturas);
        lytDatos[2] = findViewById(R.id.lyt_amparos);
        lytDatos[3] = findViewById(R.id.lyt_clausulas);
        lytDatos[4] = findViewById(R.id.lyt_deducibles);

        txtDatos[0] = findViewById(R.id.txt_coberturas);
        txtDatos[1] = findViewById(R.id.txt_amparos);
        txtDatos[2] = findViewById(R.id.txt_clausulas);
        txtDatos[3] = findViewById(R.id.txt_deducibles);

        lytLableDatos[0] = findViewById(R.id.lyt_row_generales);
        lytLableDatos[1] = findViewById(R.id.lyt_row_coberturas);
        lytLableDatos[2] = findViewById(R.id.lyt_row_amparos);
        lytLableDatos[3] = findViewById(R.id.lyt_row_clausulas);
        lytLableDatos[4] = findViewById(R.id.lyt_row_deducibles);

        imgRows[0] = findViewById(R.id.img_row_generales);
        imgRows[1] = findViewById(R.id.img_row_coberturas);
        imgRows[2] = findViewById(R.id.img_row_amparos);
        imgRows[3] = findViewById(R.id.img_row_clausulas);
        imgRows[4] = findViewById(R.id.img_row_deducibles);

        TextView txtReporte = findViewById(R.id.txt_reporte);

        TextView txtMatricula = findViewById(R.id.txt_matricula);
        TextView txtMarca = findViewById(R.id.txt_marca);
        TextView txtModelo = findViewById(R.id.txt_modelo);
        TextView txtTipoPoliza = findViewById(R.id.txt_tipo_poliza);
        TextView txtAseguradora = findViewById(R.id.txt_aseguradora);
        TextView txtPoliza = findViewById(R.id.txt_poliza);
        TextView txtVigenciaDesde = findViewById(R.id.txt_vigencia_desde);
        TextView txtVigenciaHasta = findViewById(R.id.txt_vigencia_hasta);
        TextView txtAnioFabricacion = findViewById(R.id.txt_anio_fabricacion);
        TextView txtValorAsegurado = findViewById(R.id.txt_valor_asegurado);

        prgDescarga = findViewById(R.id.prg_descarga);

        LinearLayout lytPopup = findViewById(R.id.lyt_btn_popup);
        lytPopup.setVisibility(View.VISIBLE);

        setupToolbar("Detalle Producto Vehicular");

        for (int i = 0; i < lytDatos.length; i++) {
            // The anonymous listener needs a final copy to capture, since i keeps changing.
            final int indice = i;
            lytLableDatos[indice].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Worked case: a first tap on coverages (1) finds no previous section, opens 1
                    // and sets estaAbierto. A second tap on 1 goes to the else branch and closes
                    // it, and a third reopens it. A tap on clauses (3) while 1 is open hides 1 and
                    // opens 3.
                    if (lytRowAnterior != lytLableDatos[indice]) {

                        // Hiding the previous section even when it is already closed does no harm
                        // and keeps its arrow pointing down.
                        if (lytDatosAnterior != null) {
                            lytDatosAnterior.setVisibility(View.GONE);
                            imgRowAnterior.setImageResource(R.drawable.arrow_down_white);
                        }

                        lytDatos[indice].setVisibility(View.VISIBLE);
                        imgRows[indice].setImageResource(R.drawable.arrow_up_white);
                        estaAbierto = true;
                    } else {
                        if (!estaAbierto) {
                            if (lytDatosAnterior != null) {
                                lytDatosAnterior.setVisibility(View.VISIBLE);
                                imgRowAnterior.setImageResource(R.drawable.arrow_up_white);
                                estaAbierto = true;
                            }
                        } else {
                            if (lytDatosAnterior != null) {
                                lytDatosAnterior.setVisibility(View.GONE);
                                imgRowAnterior.setImageResource(R.drawable.arrow_down_white);
                                estaAbierto = false;
                            }
                        }
                    }
                    // Updated after every tap, so the next tap is compared with this one.
                    lytDatosAnterior = lytDatos[indice];
                    lytRowAnterior = lytLableDatos[indice];
                    imgRowAnterior = imgRows[indice];
                }
            });
        }

        txtReporte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irAReporte();
            }
        });

        lytPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarMenu(v);
            }
        });


        Intent intent = getIntent();
        // Without extras or a plan, the texts keep what the layout sets and placa stays null.
        if (intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                esCliente = bundle.getBoolean("esCliente", false);
                planVehiculo = bundle.getParcelable("planVehiculo");
                if (planVehiculo != null){
                    setTextHtml(txtDatos[0], planVehiculo.getCoberturasPol());
                    setTextHtml(txtDatos[1], planVehiculo.getAmparosAdicionalesPol());
                    setTextHtml(txtDatos[2], planVehiculo.getClausulasPol());
                    setTextHtml(txtDatos[3], planVehiculo.getDeduciblesPol());

                    setTextHtml(txtMatricula, planVehiculo.getMatricula());
                    setTextHtml(txtMarca, planVehiculo.getMarca());
                    setTextHtml(txtModelo, planVehiculo.getModelo());
                    setTextHtml(txtTipoPoliza, planVehiculo.getTipo());
                    setTextHtml(txtAseguradora, planVehiculo.getAseguradora());
                    setTextHtml(txtPoliza, planVehiculo.getCodigoPoliza());
                    setTextHtml(txtVigenciaDesde, planVehiculo.getFechaDesdePol());
                    setTextHtml(txtVigenciaHasta, planVehiculo.getFechaHastaPol());
                    setTextHtml(txtAnioFabricacion, planVehiculo.getAnio());
                    // The insured value goes through Utils.formatValorAsegurado before display,
                    // while the other fields are shown as given.
                    setTextHtml(txtValorAsegurado, Utils.formatValorAsegurado(planVehiculo.getValorAseguradoCascoVeh()));

                    // A null plate becomes an empty string, which is then used in both the
                    // download URL and the PDF name.
                    placa = Utils.emptyIfNull(planVehiculo.getMatricula());
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics errors are caught and printed so that screen tracking cannot crash the
        // activity on resume.
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setCurrentScreen(this, TAG, getClass().getSimpleName());
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Null becomes empty text, and newlines become <br> because Html.fromHtml treats a plain
     * newline as whitespace. For example, "A\nB" is shown on two lines.
     */
    private void setTextHtml(@NonNull TextView textView, @Nullable String text){
        textView.setText(Html.fromHtml(Utils.emptyIfNull(text).replace("\n", "<br>")));
    }

    private void irAReporte(){
        Intent intent = new Intent(this, ReporteAccidenteActivity.class);
        // The report screen receives the plan only when one was loaded; otherwise it starts
        // without it.
        if (planVehiculo != null){
            intent.putExtra("planVehiculo", planVehiculo);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
    }

    private void mostrarMenu(View v){
        // The popup is anchored to the tapped button and aligned to the right. Returning false for
        // other items leaves them to default handling.
        PopupMenu popup = new PopupMenu(this, v, Gravity.RIGHT);
        popup.inflate(R.menu.popup_menu_descargar);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.descargar:
                        descargarPdf(placa);

                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // The call to show is guarded, so a failure to display the menu is printed instead of
        // crashing.
        try {
            popup.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With placa "ABC1234", the server is asked to convert URL_BASE + "detalles_vehiculos/ABC1234"
     * and the reply is stored as "Plan_ABC1234". The call is asynchronous, and every callback path
     * hides the progress bar, either directly or through mostrarMensaje.
     */
    private void descargarPdf(String placa){
        Log.e(TAG, "placa: " + placa);

        prgDescarga.setVisibility(View.VISIBLE);

        Retrofit retrofit = TelrevanApplication.getApplication().getRestAdapter();
        IDescargarPdf iDescargarPdf = retrofit.create(IDescargarPdf.class);
        iDescargarPdf.generarPdf(Utils.URL_BASE + "detalles_vehiculos" + "/" + placa).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                prgDescarga.setVisibility(View.GONE);
                // A non-2xx status and an empty body both show the same generic download error.
                if (response.isSuccessful()){
                    ResponseBody body = response.body();
                    if (body != null){
                        // Inside the callback, placa is the method parameter, which matches the
                        // field when the call comes from the menu.
                        almacenarPdf(body, "Plan_" + placa);
                    }else {
                        Log.e(TAG, "responseBody is null");
                        mostrarMensaje("Ocurrió un error en la descarga", true);
                    }
                }else {
                    Log.e(TAG, "responsepdf not successful");
                    mostrarMensaje("Ocurrió un error en la descarga", true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                mostrarMensaje("Ocurrió un error en la descarga", true);
            }
        });
    }

    /**
     * Also hides the progress bar, so error paths don't need to do it themselves.
     */
    private void mostrarMensaje(String mensaje, boolean esError){
        prgDescarga.setVisibility(View.GONE);
        InfoMessageUtils.showPopupError(this, InfoMessageUtils.ATENCION, mensaje, esError, null);
    }
}
