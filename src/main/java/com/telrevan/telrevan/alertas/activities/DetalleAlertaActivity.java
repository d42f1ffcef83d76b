/*
 * Shows the detail of one alert, benefit or promotion. The item either arrives ready-made as a
 * parcelable in the launching intent or is fetched by code through Retrofit, and the result is
 * parsed into an ItemAlerta. dibujarAlerta then picks one of two layouts: a scrollable one when a
 * long description exists, or an image-only one. Each layout can show up to two action cards that
 * open a URL or place a call. Opening the screen clears one of two pending-notification flags.
 * Fetch failures show a popup whose retry button repeats the request with the stored code and
 * type.
 */
package com.telrevan.telrevan.alertas.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.alertas.entities.ItemAlerta;
import com.telrevan.telrevan.alertas.interfacesRetrofit.IAlerta;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.JsonParseUtils;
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

/**
 * Both layouts are inflated once, and only the container of the chosen variant is made visible
 * when data is drawn.
 */
public class DetalleAlertaActivity extends BaseActivity{
    private static final String TAG = "DetalleAlerta";
    /**
     * Views ending in SinDescripcion/SinDesc belong to the image-only layout; the others belong to
     * the layout with a long description.
     */
    private ImageView imgAlerta, imgClose, imgLogo, imgCloseSinDescripcion, imgSinDescripcion;
    private TextView txtTitle, txtVigencia, txtDescripcion, txtLink, txtTelefono, txtLinkSinDesc, txtTelefonoSinDesc;
    private CardView crdLink, crdTelefono, crdLinkSinDesc, crdTelefonoSinDesc;
    private RelativeLayout containerSinDescripcion;
    private ScrollView containerConDescripcion;
    /**
     * Progress indicator shown only while a network fetch is pending.
     */
    private ProgressBar prgBtn;

    /**
     * These are only set on the fetch path, so they stay null when the alert comes as a
     * parcelable. tipo selects both the endpoint and which notification flag is cleared;
     * codigoAlerta and tipo are reused by the retry button.
     */
    private String codigoAlerta, logo, tipo;
    private ItemAlerta alerta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_alerta);

        imgAlerta = findViewById(R.id.img_alerta);
        imgClose = findViewById(R.id.img_close);
        imgLogo = findViewById(R.id.img_logo);
        txtTitle = findViewById(R.id.txt_title_alerta);
        txtVigencia = findViewById(R.id.txt_vigencia_alerta);
        txtDescripcion = findViewById(R.id.txt_desc_alerta);
        txtLink = findViewById(R.id.txt_link);
        crdLink = findViewById(R.id.crd_link);
        txtTelefono = findViewById(R.id.txt_telefono);
        crdTelefono = findViewById(R.id.crd_telefono);

        txtLinkSinDesc = findViewById(R.id.txt_link_sin_desc);
        crdLinkSinDesc = findViewById(R.id.crd_link_sin_desc);
        txtTelefonoSinDesc = findViewById(R.id.txt_telefono_sin_desc);
        crdTelefonoSinDesc = findViewById(R.id.crd_telefono_sin_desc);

        containerConDescripcion = findViewById(R.id.container_con_descripcion);
        containerSinDescripcion = findViewById(R.id.container_sin_descripcion);
        imgCloseSinDescripcion = findViewById(R.id.img_close_sin_descripcion);
        imgSinDescripcion = findViewById(R.id.img_sin_descripcion);
        prgBtn = findViewById(R.id.prg_btn);



        // Lets the window extend beyond the screen bounds, so the banner image can reach the top
        // edge.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Both close buttons go through onBackPressed, so they get the same exit animation as the
        // system back key.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgCloseSinDescripcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        if(intent!=null){
            Bundle bundle=intent.getExtras();
            if(bundle!=null){
                // A parcelable alert is drawn directly with no network call. logo stays null in
                // that case, so the logo falls back to the alert's own logo.
                if(bundle.containsKey("alerta")){
                    Log.e(TAG, "contiene alerta");
                    alerta = bundle.getParcelable("alerta");
                    dibujarAlerta(alerta);
                }else {
                    String seccion = bundle.getString("seccion", "");
                    tipo = bundle.getString("tipo", "");
                    // The section and type checks run in sequence on the reassigned tipo, so the
                    // later check wins. For example, seccion "promocion" and tipo "beneficio"
                    // first becomes "beneficios" and then "promociones". Any other tipo value
                    // passes through unchanged and later reaches the default alert endpoint.
                    if(seccion.equalsIgnoreCase("beneficio") || tipo.equalsIgnoreCase("beneficio")) {
                        tipo = "beneficios";
                    }
                    if(seccion.equalsIgnoreCase("promocion") || tipo.equalsIgnoreCase("promocion")) {
                        tipo = "promociones";
                    }
                    // For the "califica" section nothing is fetched or drawn. The screen stays
                    // empty apart from the close buttons, and only the alert notification flag is
                    // cleared below.
                    if(seccion.equalsIgnoreCase("califica")){
                        Log.e(TAG, "entro a califica");
                    }else {
                        Log.e(TAG, "no contiene alerta");
                        // Both reads default to "", so consumirAlerta always receives a non-null
                        // code.
                        codigoAlerta = bundle.getString("plan_id", "");
                        logo = bundle.getString("logo", "");
                        consumirAlerta(codigoAlerta);
                    }
                }
            }
        }

        // tipo stays null when the alert arrives as a parcelable or there are no extras
        if("beneficios".equalsIgnoreCase(tipo) || "promociones".equalsIgnoreCase(tipo)) {
            // Benefits and promotions share one flag; every other case, including a parcelable
            // alert, clears the general alert flag.
            SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_NOTIF, false,
                    Utils.KEY_HAY_NOTIF_BENEFICIO);
        }else{
            SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_NOTIF, false,
                    Utils.KEY_HAY_NOTIF_ALERTA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the screen to Firebase Analytics on every resume. Any exception is printed and
        // swallowed so analytics cannot stop the screen from showing.
        try {
            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setCurrentScreen(DetalleAlertaActivity.this, TAG, getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the single drawing entry point for both the parcelable and the fetched path. It
     * hides the progress bar first, so the bar disappears once data is drawn. A null alert leaves
     * the screen as it is.
     */
    private void dibujarAlerta(ItemAlerta alerta) {
        hideFakeProgress();
        if(alerta != null) {
            // Which layout appears depends only on whether Utils.isValidField accepts the long
            // description.
            if(Utils.isValidField(alerta.getDescripcionlarga())) {
                dibujarAlertaConDescripcion(alerta);
            }else{
                dibujarAlertaSinDescripcion(alerta);
            }
        }
    }

    private void dibujarAlertaConDescripcion(ItemAlerta alerta) {
        if(alerta != null) {

            containerConDescripcion.setVisibility(View.VISIBLE);
            containerSinDescripcion.setVisibility(View.GONE);

            // When the alert has no usable image, a bundled drawable reference is used instead.
            // The other layout uses a different drawable and a full-size loader.
            String url = Utils.isValidField(alerta.getImagen())? alerta.getImagen() : "drawable://2131230970";
            Utils.loadImageBanner(url, imgAlerta);

            txtTitle.setText(alerta.getTitulo());

            txtVigencia.setText(alerta.getFechayhora());

            Utils.setTextHtml(txtDescripcion, alerta.getDescripcionlarga());

            // The logo comes from the first accepted source in this order: the intent's logo
            // extra, then the alert's logo, then a bundled drawable.
            String urlLogo = Utils.isValidField(logo)? logo : (Utils.isValidField(alerta.getLogo())? alerta.getLogo()
                    : "drawable://2131230973");
            Utils.loadImage(urlLogo, imgLogo);

            // Null action types become "" so the equals checks in setAcciones cannot throw on
            // them.
            String acciontipo1 = Utils.emptyIfNull(alerta.getAcciontipo1());
            String acciontipo2 = Utils.emptyIfNull(alerta.getAcciontipo2());
            // Action 1 is bound to the link card and action 2 to the phone card. The card is
            // chosen by position, not by the action's type, so action 2 can also be a link.
            setAcciones(alerta.getAccion1(), acciontipo1, alerta.getAccionboton1(), true);
            setAcciones(alerta.getAccion2(), acciontipo2, alerta.getAccionboton2(), false);
        }
    }

    private void dibujarAlertaSinDescripcion(ItemAlerta alerta) {
        if(alerta != null) {

            containerConDescripcion.setVisibility(View.GONE);
            containerSinDescripcion.setVisibility(View.VISIBLE);

            String url = Utils.isValidField(alerta.getImagen())? alerta.getImagen() : "drawable://2131230972";
            Utils.loadImageFull(url, imgSinDescripcion);

            String acciontipo1 = Utils.emptyIfNull(alerta.getAcciontipo1());
            String acciontipo2 = Utils.emptyIfNull(alerta.getAcciontipo2());
            setAccionesSinDescripcion(alerta.getAccion1(), acciontipo1, alerta.getAccionboton1(), true);
            setAccionesSinDescripcion(alerta.getAccion2(), acciontipo2, alerta.getAccionboton2(), false);
        }
    }


    /**
     * A card is only made visible and bound when both the parameter and type pass
     * Utils.isValidField. The match on "link" or "telefono" is case-sensitive, and for any other
     * type the card is not touched. The button text is used as given, even if null.
     */
    private void setAcciones(final String parametro, String tipoAccion, String textoBoton, boolean isAccion1) {
        final TextView txt;
        final CardView crd;
        if(isAccion1){
            txt = txtLink;
            crd = crdLink;
        }else {
            txt = txtTelefono;
            crd = crdTelefono;
        }
        if (Utils.isValidField(parametro) && Utils.isValidField(tipoAccion)) {
            if (tipoAccion.equals("link")) {
                crd.setVisibility(View.VISIBLE);
                txt.setText(textoBoton);
                crd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The parameter is parsed as given, with no validation. If no app can
                        // handle the view intent, startActivity throws; that is caught here, and
                        // the tap then does nothing.
                        Uri uri = Uri.parse(parametro);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else if (tipoAccion.equals("telefono")) {
                crd.setVisibility(View.VISIBLE);
                txt.setText(textoBoton);
                crd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dialing is delegated to llamar with the raw parameter.
                        llamar(parametro);
                    }
                });
            }
        }
    }

    /**
     * Mirrors setAcciones but binds the cards of the image-only layout. Changes to the action
     * rules need to be made in both methods.
     */
    private void setAccionesSinDescripcion(final String parametro, String tipoAccion, String textoBoton, boolean isAccion1) {
        final TextView txt;
        final CardView crd;
        if(isAccion1){
            txt = txtLinkSinDesc;
            crd = crdLinkSinDesc;
        }else {
            txt = txtTelefonoSinDesc;
            crd = crdTelefonoSinDesc;
        }
        if (Utils.isValidField(parametro) && Utils.isValidField(tipoAccion)) {
            if (tipoAccion.equals("link")) {
                crd.setVisibility(View.VISIBLE);
                txt.setText(textoBoton);
                crd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(parametro);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else if (tipoAccion.equals("telefono")) {
                crd.setVisibility(View.VISIBLE);
                txt.setText(textoBoton);
                crd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        llamar(parametro);
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation must be set right after super.onBackPressed so it applies to this
        // activity's finish transition.
        overridePendingTransition(R.anim.stay, R.anim.exit_to_up);
    }


    /**
     * Called from onCreate and again from the popup's retry button. It reads the field tipo, which
     * onCreate sets before the first call.
     */
    private void consumirAlerta(String plan) {

        showFakeProgress();

        // The two interfaces come from different adapters held by the application object. Generic
        // alerts use the first adapter, while promotions and benefits use the second.
        IAlerta iAlerta = TelrevanApplication.getApplication().getRestAdapterRsCat().create(IAlerta.class);
        IAlerta iBeneficios = TelrevanApplication.getApplication().getRestAdapter().create(IAlerta.class);

        Call<ResponseBody> call = null;
        // For example, tipo "beneficios" with plan "123" calls getDetalleBeneficio("123"), and
        // tipo "" calls getAlertaPorCodigo("123").
        switch (tipo) {
            case "promociones":
                call = iBeneficios.getDetallePromocion(plan);
                break;
            case "beneficios":
                call = iBeneficios.getDetalleBeneficio(plan);
                break;
            default:
                call = iAlerta.getAlertaPorCodigo(plan);
                break;
        }

        // Retrofit runs the request asynchronously and, on Android, delivers these callbacks on
        // the main thread. That is why views can be updated directly inside them.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            // string() reads the whole body once; a second read of the same
                            // ResponseBody is not possible.
                            String sResponsealerta = responseBody.string();
                            JSONObject jsonAlerta = new JSONObject(sResponsealerta);
                            // getBoolean throws JSONException when "success" is missing or not a
                            // boolean, which leads to the connection-error popup rather than "No
                            // hay datos".
                            if (jsonAlerta.getBoolean("success")) {
                                if (jsonAlerta.has("data")) {
                                    // "data" may be an array or an object. For an array only
                                    // element 0 is drawn, so ["a","b"] shows only "a"; an empty
                                    // array shows "No hay datos".
                                    Object object = jsonAlerta.get("data");
                                    if (object instanceof JSONArray) {
                                        JSONArray jsonArrayAlertas = (JSONArray) object;
                                        if (jsonArrayAlertas.length() > 0) {
                                            JSONObject jsonObjectAlerta = jsonArrayAlertas.getJSONObject(0);
                                            ItemAlerta itemAlerta = JsonParseUtils.itemAlertaFromJsonObject(jsonObjectAlerta);
                                            dibujarAlerta(itemAlerta);
                                        } else {
                                            Log.e(TAG, "jsonArrayAlertas es empty");
                                            mostrarMensajeNoHayDatos();
                                        }
                                    } else if(object instanceof JSONObject) {
                                        JSONObject jsonObjectAlerta = (JSONObject) object;
                                        ItemAlerta itemAlerta = JsonParseUtils.itemAlertaFromJsonObject(jsonObjectAlerta);
                                        dibujarAlerta(itemAlerta);
                                    } else {
                                        Log.e(TAG, "data alerta no es objeto ni array");
                                        mostrarMensajeNoHayDatos();
                                    }
                                } else {
                                    Log.e(TAG, "data alerta es null");
                                    mostrarMensajeNoHayDatos();
                                }
                            } else {
                                Log.e(TAG, "jsonAlerta not success");
                                mostrarMensajeNoHayDatos();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "sResponsealerta ioCatch");
                            mostrarMensajeDeError();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "sResponsealerta jsCatch");
                            mostrarMensajeDeError();
                        }
                    } else {
                        Log.e(TAG, "responseBody es null");
                        mostrarMensajeDeError();
                    }
                }else{
                    Log.e(TAG, "response not successful");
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
     * Used when the server answered correctly but returned no item to draw.
     */
    private void mostrarMensajeNoHayDatos() {
        mostrarMensaje("No hay datos");
    }

    private void mostrarMensajeDeError() {
        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION);
    }

    /**
     * Muestra la barra de progreso
     */
    private void showFakeProgress() {
        // The progress bar is hidden again either by dibujarAlerta or by mostrarMensaje, so every
        // fetch outcome clears it.
        prgBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Oculta la barra de progreso
     */
    private void hideFakeProgress() {
        prgBtn.setVisibility(View.GONE);
    }

    /**
     * Muestra un mensaje de información
     */
    private void mostrarMensaje(String sMensaje) {
        // Hides the progress bar before showing the popup, so a failed fetch does not leave it
        // spinning behind the dialog.
        hideFakeProgress();
        InfoMessageUtils.showPopupError(DetalleAlertaActivity.this, InfoMessageUtils.ATENCION, sMensaje, false, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onCancel() {
                // Cancel leaves the screen through the animated back path.
                onBackPressed();
            }

            @Override
            public void onOk() {

            }

            @Override
            public void onReintentar() {
                // Retry repeats the fetch with the same code and tipo, and shows the progress bar
                // again.
                consumirAlerta(codigoAlerta);
            }
        });
    }
}
