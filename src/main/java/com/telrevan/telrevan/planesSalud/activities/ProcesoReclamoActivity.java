/*
 * Shows an insurer's claim process as two swipeable pages (ambulatory and hospital) with tabs, and
 * lets the user download the claim form PDF for the page being viewed. On creation it reads the
 * insurer code and short name from the intent extras, then chains two Retrofit calls: the
 * ambulatory type first, then from its callback the hospital type. Each call stores the first
 * result's PDF link in urlsDescarga at indiceDescarga, and only the second call's callback builds
 * the pages. Pressing download checks the storage permission where needed, queues a
 * DownloadManager request and returns to MainActivity. A transport failure, HTTP error or null
 * body shows a connection popup whose retry restarts the chain from the first type.
 */
package com.telrevan.telrevan.planesSalud.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.planesSalud.fragments.ReclamoFragment;
import com.telrevan.telrevan.proveedoresSalud.entities.Reclamo;
import com.telrevan.telrevan.proveedoresSalud.interfacesRetrofit.IReclamos;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProcesoReclamoActivity extends BaseActivity{

    private static final String TAG = "ProcesoReclamo";

    /**
     * Sent as the first argument of every getReclamo call; stays empty when the intent carries no
     * extras.
     */
    private String codigoAseguradora = "";

    private ViewPager vpgrReclamos;

    private ProgressBar prgCoberturas;

    private TextView txtDescargarFormulario;

    /**
     * Tab labels and their underline views are parallel arrays indexed by page position, both
     * built with length 2 in onCreate.
     */
    private TextView[] txtLables;
    private View[] indicators;
    /**
     * Set to tipoReclamo at the current page when download is pressed, then used in the download
     * title, description and file name.
     */
    private String descripcionActual = "";
    /**
     * Index i is page i and slot i of urlsDescarga; only indices 0 and 1 are requested.
     */
    private String[] tipoReclamo = {"AMBULATORIO","HOSPITALARIO","CORPORTATIVO"};
    /**
     * Slot of tipoReclamo and urlsDescarga that the in-flight request reads and fills: 0 during
     * the first call, 1 during the second.
     */
    private  int indiceDescarga = 0;
    /**
     * Last page reported by onPageSelected; starts at 0 and picks which URL is downloaded.
     */
    private int posicionActual = 0;
    /**
     * One form link per type, filled by the fetch chain; a slot keeps its empty string when the
     * response gave no usable item.
     */
    private String[] urlsDescarga = {"","",""};

    /**
     * Passed as the text of each page's fragment, in the same order as tipoReclamo: 0 ambulatory,
     * 1 hospital.
     */
    private String[] textosAMostrar = {"file:///android_asset/ambulatorio.html",
            "file:///android_asset/hospitalario.html"
    };

    /**
     * Appended to the download title and file name after an underscore.
     */
    private String nombreCorto = "";

    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage permission
     * answer.
     */
    private static final int CODE_WRITE_EXTERNAL_STORAGE = 45;

    private DownloadManager downloadManager;
    private long refid;
    /**
     * Each download ID returned by enqueue is appended here.
     */
    private List<Long> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proceso_reclamo);

        vpgrReclamos = findViewById(R.id.vpgr_reclamos);
        txtDescargarFormulario = findViewById(R.id.txt_descargar_formulario);
        prgCoberturas = findViewById(R.id.prg_coberturas);

        // The label and indicator arrays must be filled before setButtonBehavior, which loops over
        // them and attaches listeners.
        txtLables = new TextView[2];
        txtLables[0] = findViewById(R.id.tab_ambulatorio);
        txtLables[1] = findViewById(R.id.tab_hospitalario);


        indicators = new View[2];
        indicators[0] = findViewById(R.id.v_ambulatorio);
        indicators[1] = findViewById(R.id.v_hospitalario);

        setupToolbar("Proceso de Reclamos");

        setButtonBehavior();


        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                codigoAseguradora = Utils.emptyIfNull(bundle.getString("codigoAseguradora",""));
                nombreCorto = Utils.emptyIfNull(bundle.getString("nombreCorto",""));
            }
        }

        txtDescargarFormulario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pager's current item selects the type name used for this download's title
                // and file name.
                descripcionActual = tipoReclamo[vpgrReclamos.getCurrentItem()];

                evaluarPermisos();

            }
        });


        // Obtained before the fetch starts so descargarReclamo can enqueue as soon as a link
        // exists.
        this.downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        this.list = new ArrayList<>();

        // Starts the two-step fetch; the pager has no adapter and the tabs stay disabled until it
        // completes.
        consumirUrlDescarga();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics reporting is wrapped so an exception there does not break resuming the screen.
        try {
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "ProcesoReclamo", getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: position 1 colors label 1 with buttons_light and shows indicator 1, while label 0
     * turns white and indicator 0 is hidden.
     */
    private void highlightIndicator(int position){
        for(int i=0; i<indicators.length; i++){
            if(i==position){
                txtLables[i].setTextColor(ContextCompat.getColor(this, R.color.buttons_light));
                indicators[i].setVisibility(View.VISIBLE);
            }
            else {
                txtLables[i].setTextColor(ContextCompat.getColor(this, R.color.white));
                indicators[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires tab clicks to pager pages and page changes back to the tabs, the download button and
     * posicionActual.
     */
    private void setButtonBehavior(){
        for(int i=0; i<txtLables.length; i++){
            // Tabs start disabled so they cannot be used before dibujarReclamos gives the pager an
            // adapter.
            txtLables[i].setEnabled(false);
            // A final copy so each listener captures its own page index instead of the loop
            // variable.
            final int indice = i;
            txtLables[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vpgrReclamos.setCurrentItem(indice);
                }
            });
        }

        highlightIndicator(0);
        // Applies the button state for page 0 while every URL slot is still an empty string.
        setButtonBehavior(0);

        vpgrReclamos.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setButtonBehavior(position);
                highlightIndicator(position);
                // Kept in sync with the pager so the download, including one resumed after a
                // permission answer, uses this page's link.
                posicionActual = position;
            }
        });
    }

    // Enables the download button only when the page has a form URL
    private void setButtonBehavior(int position){
        // position indexes urlsDescarga directly, so it must be a page index; the check reruns on
        // every page change because each page has its own link.
        if(Utils.isValidField(urlsDescarga[position])){
            txtDescargarFormulario.setBackgroundResource(R.color.buttons_light);
            txtDescargarFormulario.setEnabled(true);
        }
        else {
            txtDescargarFormulario.setBackgroundResource(R.color.buttons_inactive);
            txtDescargarFormulario.setEnabled(false);
        }
    }



    /**
     * Builds both pages from fixed local data; the network responses only contribute the download
     * links.
     */
    private void setearReclamos(){
        Log.e(TAG, "consumiendoReclamos");
        Reclamo r1 = new Reclamo();
        r1.setDescripcion("AMBULATORIO");
        r1.setNombreaseguradora("Reclamo Ambulatorio");
        r1.setTexto(textosAMostrar[0]);

        Reclamo r2 = new Reclamo();
        r2.setDescripcion("HOSPITALARIO");
        r2.setNombreaseguradora("Reclamos Hospitalario");
        r2.setTexto(textosAMostrar[1]);

        // Order r1, r2 must match tipoReclamo and textosAMostrar so that page i pairs with
        // urlsDescarga[i].
        List<Reclamo> reclamos1 = new ArrayList<>();
        reclamos1.add(r1);
        reclamos1.add(r2);
        dibujarReclamos(reclamos1);
    }


    /**
     * Turns the loading state into the page view: shows the button, recomputes its state for page
     * 0 and enables the tabs.
     */
    private void dibujarReclamos(List<Reclamo> reclamos){

        showBoton();
        // Repeated here because the links are known only now, and a new adapter starts the pager
        // on page 0.
        setButtonBehavior(0);
        for(int i=0; i<txtLables.length; i++){
            txtLables[i].setEnabled(true);
        }

        ReclamosAdapter reclamosAdapter = new ReclamosAdapter(getSupportFragmentManager(), reclamos);
        vpgrReclamos.setAdapter(reclamosAdapter);
        // The limit equals the page count, so with two pages both fragments stay created while
        // swiping.
        vpgrReclamos.setOffscreenPageLimit(reclamos.size());

        mostrarLayout();
    }

    private void esconderLayout(){
        vpgrReclamos.setVisibility(View.GONE);
        prgCoberturas.setVisibility(View.VISIBLE);
    }

    private void mostrarLayout(){
        vpgrReclamos.setVisibility(View.VISIBLE);
        prgCoberturas.setVisibility(View.GONE);
    }

    // Fetches the first form URL, then continues with the next one in consumirUrlDescargaH
    private void consumirUrlDescarga(){
        // Reset to 0 so a retry from the error popup starts again at the ambulatory type.
        indiceDescarga = 0;
        Log.e(TAG, "aseg: "+codigoAseguradora+"; url: "+indiceDescarga +"tipo: "+tipoReclamo[indiceDescarga]);
        // Shows the progress bar and hides the download button while requests are in flight.
        hideBoton();
        IReclamos iRecamos = TelrevanApplication.getApplication().getRestAdapterRs()
                .create(IReclamos.class);
        Call<IReclamos.RReclamo> rReclamoCall = iRecamos.getReclamo(codigoAseguradora, tipoReclamo[indiceDescarga]);
        rReclamoCall.enqueue(new Callback<IReclamos.RReclamo>() {
            @Override
            public void onResponse(Call<IReclamos.RReclamo> call, Response<IReclamos.RReclamo> response) {
                // An HTTP error or a null body stops the chain with an error popup; every other
                // outcome advances to the next type, leaving the slot empty when there is no item.
                if (response.isSuccessful()) {
                    IReclamos.RReclamo res = response.body();
                    if (res != null) {
                        if (res.isSuccess()) {
                            List<Reclamo> reclamosa = res.getData();
                            if (reclamosa != null) {
                                if (!reclamosa.isEmpty()) {
                                    // Only the first item of the returned list supplies a link;
                                    // any other items are ignored.
                                    Reclamo reclamoa = reclamosa.get(0);
                                    if (reclamoa != null) {
                                        // Written at index 0 before the increment, so the next
                                        // call fills slot 1.
                                        urlsDescarga[indiceDescarga] = Utils.emptyIfNull(reclamoa.getLinkpdf());
                                        indiceDescarga++;
                                        consumirUrlDescargaH();
                                    } else {
                                        Log.e(TAG, "reclamoa es null");
                                        indiceDescarga++;
                                        consumirUrlDescargaH();
                                    }
                                } else {
                                    Log.e(TAG, "reclamosa es empty");
                                    indiceDescarga++;
                                    consumirUrlDescargaH();
                                }
                            } else {
                                Log.e(TAG, "reclamosa es null");
                                indiceDescarga++;
                                consumirUrlDescargaH();
                            }
                        } else {
                            Log.e(TAG, "rReclamoa not success");
                            indiceDescarga++;
                            consumirUrlDescargaH();

                        }
                    } else {
                        Log.e(TAG, "rReclamoa es null");
                        mostrarMensajeDeError(false);
                    }
                } else {
                    Log.e(TAG, "responsea not successful");
                    mostrarMensajeDeError(false);
                }
            }

            @Override
            public void onFailure(Call<IReclamos.RReclamo> call, Throwable t) {
                t.printStackTrace();
                mostrarMensajeDeError(false);
            }
        });
    }

    /**
     * Second step of the chain; it relies on the caller having already raised indiceDescarga to 1,
     * so it requests HOSPITALARIO and fills slot 1.
     */
    private void consumirUrlDescargaH(){
        Log.e(TAG, "aseg: "+codigoAseguradora+"; url: "+indiceDescarga +"tipo: "+tipoReclamo[indiceDescarga]);
        hideBoton();
        IReclamos iRecamos = TelrevanApplication.getApplication().getRestAdapterRs()
                .create(IReclamos.class);
        Call<IReclamos.RReclamo> rReclamoCall = iRecamos.getReclamo(codigoAseguradora, tipoReclamo[indiceDescarga]);
        rReclamoCall.enqueue(new Callback<IReclamos.RReclamo>() {
            @Override
            public void onResponse(Call<IReclamos.RReclamo> call, Response<IReclamos.RReclamo> response) {
                if (response.isSuccessful()) {
                    IReclamos.RReclamo res = response.body();
                    if (res != null) {
                        if (res.isSuccess()) {
                            List<Reclamo> reclamosh = res.getData();
                            if (reclamosh != null) {
                                if (!reclamosh.isEmpty()) {
                                    Reclamo reclamoh = reclamosh.get(0);
                                    // Every outcome here except an HTTP error or a null body
                                    // reaches setearReclamos, so the pages appear even when slot 1
                                    // has no link.
                                    if (reclamoh != null) {
                                        urlsDescarga[indiceDescarga] = Utils.emptyIfNull(reclamoh.getLinkpdf());
                                        setearReclamos();
                                    } else {
                                        Log.e(TAG, "reclamoh es null");
                                        setearReclamos();
                                    }
                                } else {
                                    Log.e(TAG, "reclamosh es empty");
                                    setearReclamos();
                                }
                            } else {
                                Log.e(TAG, "reclamosh es null");
                                setearReclamos();
                            }
                        } else {
                            Log.e(TAG, "rReclamoh not success");
                            setearReclamos();
                        }
                    } else {
                        Log.e(TAG, "rReclamoh es null");
                        mostrarMensajeDeError(false);
                    }
                } else {
                    Log.e(TAG, "responseh not successful");
                    mostrarMensajeDeError(false);
                }
            }

            @Override
            public void onFailure(Call<IReclamos.RReclamo> call, Throwable t) {
                t.printStackTrace();
                mostrarMensajeDeError(false);
            }
        });
    }

    /**
     * Loading state: progress visible, download button hidden.
     */
    private void hideBoton(){
        prgCoberturas.setVisibility(View.VISIBLE);
        txtDescargarFormulario.setVisibility(View.GONE);
    }

    /**
     * Also called from mostrarMensaje so an error popup never leaves the progress bar spinning.
     */
    private void showBoton(){
        prgCoberturas.setVisibility(View.GONE);
        txtDescargarFormulario.setVisibility(View.VISIBLE);
    }

    /**
     * Example: descripcionActual HOSPITALARIO and nombreCorto ABC produce a download titled
     * HOSPITALARIO_ABC, saved as HOSPITALARIO_ABC.pdf in the public Downloads folder.
     */
    private void descargarReclamo(String link){
        try {
            Uri urlFormulario = Uri.parse(link);
            DownloadManager.Request direct = new DownloadManager.Request(urlFormulario);
            Log.d("tag", "url: "+link);
            Log.d("tag", "url: "+urlFormulario);
            // Allows both Wi-Fi and mobile data but not roaming.
            direct.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            direct.setAllowedOverRoaming(false);
            direct.setTitle(descripcionActual+"_"+nombreCorto);
            direct.setDescription("Proceso de reclamo " + descripcionActual);
            direct.setVisibleInDownloadsUi(true);
            direct.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, descripcionActual + "_"+nombreCorto+".pdf");
            // The system DownloadManager carries on with the download after this activity is gone;
            // the returned ID is kept in list.
            refid = downloadManager.enqueue(direct);
            list.add(refid);
            // After queuing, the task is cleared and MainActivity opened, so this screen does not
            // stay behind it.
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right);
        }catch (Exception e){
            e.printStackTrace();
            mostrarMensaje("Ocurrió un error al intentar descargar el archivo", true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Creates one ReclamoFragment per Reclamo from its description and text; the pager position
     * indexes the list directly.
     */
    public class ReclamosAdapter extends FragmentStatePagerAdapter {

        private List<Reclamo> reclamos;

        ReclamosAdapter(FragmentManager fm, List<Reclamo> reclamos){
            super(fm);
            this.reclamos = reclamos;
        }

        @Override
        public Fragment getItem(int position) {
            Reclamo reclamo = reclamos.get(position);
            return ReclamoFragment.newInstance(reclamo.getDescripcion(), reclamo.getTexto());
        }

        @Override
        public int getCount() {
            // A null list reports zero pages.
            return reclamos!=null?reclamos.size():0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return reclamos.get(position).getDescripcion();
        }

    }




    /**
     * Where runtime permissions are not needed, the download starts directly; otherwise the
     * storage permission is checked first.
     */
    private void evaluarPermisos() {
        if (Utils.needRuntimePermissions()) {
            permission_lectura();
        } else {
            descargarReclamo(urlsDescarga[posicionActual]);
        }
    }

    private void permission_lectura() {
        // Already granted downloads at once; otherwise the request is answered in
        // onRequestPermissionsResult, which downloads the page stored in posicionActual.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_WRITE_EXTERNAL_STORAGE);
        } else {
            descargarReclamo(urlsDescarga[posicionActual]);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CODE_WRITE_EXTERNAL_STORAGE:
                // An empty result array, as from an interrupted request, counts as a denial and
                // shows the settings prompt.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    descargarReclamo(urlsDescarga[posicionActual]);
                } else {
                    mostrarAlertaPorMensaje();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Explains the denial; OK opens this app's system settings page and finishes the activity,
     * while dismissing the dialog leaves the screen as it is.
     */
    private void mostrarAlertaPorMensaje() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("Atención");
        builder.setMessage("Otorgar permiso para descargar documento de reclamo");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                try {
                    startActivity(settingsIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }



    private void mostrarMensajeNoHayDatos(boolean soloOk) {
        mostrarMensaje("No hay documento para reclamos de tipo "+descripcionActual, soloOk);
    }

    private void mostrarMensajeDeError(boolean soloOk) {
        mostrarMensaje(InfoMessageUtils.ERROR_CONEXION, soloOk);
    }

    /**
     * Shared popup helper: restores the button, hides the keyboard, then shows the message with
     * cancel, retry and OK actions.
     */
    private void mostrarMensaje(String message, boolean soloOk) {
        showBoton();

        try {
            Utils.ocultarTeclado(this);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }

        InfoMessageUtils.showPopupError(this, InfoMessageUtils.ATENCION,
                message, soloOk, new InfoMessageUtils.OnMessageButtonClickedListener() {

                    @Override
                    public void onCancel() {
                        // Cancel leaves the screen.
                        onBackPressed();
                    }

                    @Override
                    public void onReintentar() {
                        // Re-runs both fetches from the first type.
                        consumirUrlDescarga();
                    }

                    // OK only closes the popup.
                    @Override
                    public void onOk() {}

                });
    }





}
