/*
 * Opens a claim or reimbursement detail screen from notification extras. The "seccion", "id" and
 * "arg" extras pick the fragment. "RECLAMO" loads DetalleReclamoFragment for the claim id, with
 * arg in the title. Any other value, including a missing one, loads DetalleReembolsoFragment with
 * id as the reimbursement number. A new intent sent to a running instance only stores the extras
 * and raises llegoNuevoIntent; onPostResume then swaps the fragment and clears the flag.
 */
package com.telrevan.telrevan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrevan.telrevan.perfil.activities.PerfilActivity;
import com.telrevan.telrevan.planesVehiculos.fragments.DetalleReclamoFragment;
import com.telrevan.telrevan.reembolsos.fragments.DetalleReembolsoFragment;
import com.telrevan.telrevan.utils.SharedPreferencesManager;
import com.telrevan.telrevan.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.ResponseBody;

public class NotificationActivity extends BaseActivity {
    private static final String TAG = "NotificationActivity";
    private CircleImageView imgPerfil;
    /**
     * Set by onNewIntent and cleared in onPostResume, so the fragment is replaced once per new
     * intent rather than on every resume.
     */
    private boolean llegoNuevoIntent = false;
    /**
     * Values from the latest intent that carried extras; an intent without extras leaves the
     * previous values, so the previous section is shown again.
     */
    private String seccion = "", id = "", arg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        setupToolbar();
        LinearLayout lytPerfil = findViewById(R.id.lyt_btn_perfil);
        imgPerfil = findViewById(R.id.img_perfil);

        lytPerfil.setVisibility(View.VISIBLE);
        lytPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                irAPerfil();
            }
        });

        //RECIBIR PARAMETROS
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle!= null){
                seccion = bundle.getString("seccion","");
                id = bundle.getString("id","");
                arg = bundle.getString("arg","");
            }
        }
        //SE VERIFICA POR MEDIO DEL BUNDLE, SI SE LLAMO XRECLAMO O REEMBOLSO
        if(seccion.equals("RECLAMO")){
            irADetalleReclamos(id,arg);
        }else{
            irADetalleReembolso(id);
        }


    }

    /**
     * commitAllowingStateLoss lets the swap go ahead even after the activity state has been saved,
     * at the cost of that transaction not being restored.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frm_container, fragment).commitAllowingStateLoss();
    }

    /**
     * Passes id as the "numeroReembolso" argument; the fragment's back action maps to
     * onBackPressed.
     */
    private void irADetalleReembolso(String numeroReembolso) {
        setTitle("Detalle Reembolso Salud");
        showBackToolbarButton(false);
        DetalleReembolsoFragment detalleReembolsoFragment = new DetalleReembolsoFragment();
        detalleReembolsoFragment.setOnCancelClickedListener(new DetalleReembolsoFragment.OnCancelClickedListener() {
            @Override
            public void onDarBack() {
                onBackPressed();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("numeroReembolso", numeroReembolso);
        detalleReembolsoFragment.setArguments(bundle);
        loadFragment(detalleReembolsoFragment);
    }

    /**
     * Flags on the application object that the claim screen came from a notification, then passes
     * the claim id as "idReclamo". File downloads, permission messages and back actions from the
     * fragment are handled by this activity.
     */
    private void irADetalleReclamos(String id, String arg) {
        TelrevanApplication.getApplication().setVieneDeNotificacionReclamo(true);
        showBackToolbarButton(false);
        setTitle("Reclamo " + arg);
        DetalleReclamoFragment detalleReclamoFragment = new DetalleReclamoFragment();
        detalleReclamoFragment.setOnDownloadFileListener(new DetalleReclamoFragment.OnDownloadFileListener() {
            @Override
            public void onDownloadFile(ResponseBody responseBody, String nombre, String extension) {
                almacenarPdf(responseBody, nombre, extension);
            }

            @Override
            public void onMostrarAlertaPorPermiso(String mensaje) {
                mostrarAlertaPorMensaje(mensaje);
            }

            @Override
            public void onDarBack() {
                onBackPressed();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("idReclamo", id);
        detalleReclamoFragment.setArguments(bundle);
        loadFragment(detalleReclamoFragment);
    }

    private void irAPerfil() {
        Intent intent = new Intent(this, PerfilActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_bottom, R.anim.stay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so an updated profile picture URL is picked up after returning
        // from other screens.
        String url = SharedPreferencesManager.getValorEsperado(this, Utils.PREFERENCIAS_USER, Utils.KEY_IMG_PERFIL);
        if (Utils.isValidField(url)) {
            Utils.loadImagePerfil(url, imgPerfil);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        llegoNuevoIntent = true;
        //RECIBIR PARAMETROS
        if(intent!=null){
            Bundle bundle = intent.getExtras();
            if(bundle!=null){
                seccion = bundle.getString("seccion","");
                id = bundle.getString("id","");
                arg = bundle.getString("arg","");
            }
        }
        Log.e(TAG, "esFromNotificacionReclamos");
    }

    @Override
    protected void onPostResume() {
        // Fragment replacement for a new intent waits until here, after the activity has resumed.
        super.onPostResume();
        if (llegoNuevoIntent) {
            if(seccion.equals("RECLAMO")){
                TelrevanApplication.getApplication().setVieneDeNotificacionReclamo(true);
                irADetalleReclamos(id,arg);
            }else{
                irADetalleReembolso(id);
            }
            llegoNuevoIntent = false;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up button behaves exactly like the back button.
        onBackPressed();
        return true;
    }
}
