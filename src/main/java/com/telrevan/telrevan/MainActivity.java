/*
 * Hosts the app's main screens in one activity: a four-tab bottom bar and a toolbar surround a
 * single container, R.id.frm_main, whose fragment is swapped by the irA* methods. Each irA* method
 * sets the string key fragmentActual, the toolbar title and back button, and the fragment's
 * arguments and listener, then calls loadFragment, which reads that key to choose animations and
 * the keep-screen-on flag. No fragment back stack is kept, so onBackPressed maps each key to the
 * screen to rebuild, using fields saved on the way in (plate, provider filters, refund plan,
 * medical provider). Fragments call back through the listener interfaces the class implements, and
 * detail flows open other activities, some for a result handled in onActivityResult. Notification
 * intents are routed in onCreate and, for a running activity, through onNewIntent and
 * onPostResume, while badge dots follow both preferences and a local broadcast.
 */
package com.telrevan.telrevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telrevan.telrevan.alertas.activities.DetalleAlertaActivity;
import com.telrevan.telrevan.alertas.entities.ItemListaAlerta;
import com.telrevan.telrevan.alertas.entities.ItemPromoBeneficios;
import com.telrevan.telrevan.alertas.fragments.AlertasFragment;
import com.telrevan.telrevan.alertas.fragments.AlertasNuevasFragment;
import com.telrevan.telrevan.alertas.fragments.PromoBeneficiosFragment;
import com.telrevan.telrevan.citas.entities.CitaSime;
import com.telrevan.telrevan.citas.entities.PrestadorGoctors;
import com.telrevan.telrevan.citas.fragments.AgendarSimeFragment;
import com.telrevan.telrevan.citas.fragments.CitasProgramadasFragment;
import com.telrevan.telrevan.citas.fragments.DetalleCitaFragment;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.home.fragments.HomeFragment;
import com.telrevan.telrevan.login_registro.activities.LoginActivity;
import com.telrevan.telrevan.perfil.activities.PerfilActivity;
import com.telrevan.telrevan.perfil.activities.PreguntasFrecuentes2Activity;
import com.telrevan.telrevan.planesSalud.activities.BeneficiosActivity;
import com.telrevan.telrevan.planesSalud.activities.CoberturaActivity;
import com.telrevan.telrevan.planesSalud.activities.DetalleSaludActivity;
import com.telrevan.telrevan.planesSalud.activities.ProcesoReclamoActivity;
import com.telrevan.telrevan.planesSalud.activities.ProcesoReclamoVidaActivity;
import com.telrevan.telrevan.planesSalud.entities.PlanSalud;
import com.telrevan.telrevan.planesSalud.fragments.NotificarReclamosFragment;
import com.telrevan.telrevan.planesSalud.fragments.ProductoSaludFragment;
import com.telrevan.telrevan.planesVehiculos.activities.DetalleVehicularActivity;
import com.telrevan.telrevan.planesVehiculos.activities.ReporteAccidenteActivity;
import com.telrevan.telrevan.planesVehiculos.entities.PlanVehiculo;
import com.telrevan.telrevan.planesVehiculos.fragments.DetalleReclamoFragment;
import com.telrevan.telrevan.planesVehiculos.fragments.ProductoVehiculoFragment;
import com.telrevan.telrevan.planesVehiculos.fragments.ProveedoresVehicularFragment;
import com.telrevan.telrevan.planesVehiculos.fragments.ReclamosFragment;
import com.telrevan.telrevan.proveedoresSalud.entities.ItemProveedores;
import com.telrevan.telrevan.proveedoresSalud.fragments.MapaFragment;
import com.telrevan.telrevan.proveedoresSalud.fragments.ProveedoresFragment;
import com.telrevan.telrevan.proveedoresSalud.fragments.ProveedoresSaludFragment;
import com.telrevan.telrevan.proveedoresSalud.fragments.ProveedoresSeleccionFragment;
import com.telrevan.telrevan.reembolsos.entities.Reembolso;
import com.telrevan.telrevan.reembolsos.fragments.DetalleReembolsoFragment;
import com.telrevan.telrevan.reembolsos.fragments.ListaReembolsosFragment;
import com.telrevan.telrevan.reembolsos.fragments.ReembolsoClienteFragment;
import com.telrevan.telrevan.utils.SharedPreferencesManager;
import com.telrevan.telrevan.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.ResponseBody;

/**
 * Each fragment created below is handed this activity, or an anonymous listener, as its callback,
 * so a fragment event such as onReclamos or onVerProveedoresClicked arrives here and becomes
 * another irA* call.
 */
public class MainActivity extends BaseActivity implements
        ProveedoresSeleccionFragment.OnProveedoresSelectionListener,
        HomeFragment.OnHomeButtonPressedListener,
        ProveedoresSaludFragment.OnProveedoresSaludListener,
        ProveedoresVehicularFragment.OnProveedoresVehicularListener,
        ProveedoresFragment.OnProveedoresEventsListener,
        ListaProveedoresFragment.OnProveedorChosenListener,
        ProductoVehiculoFragment.OnProductoVehiculosListener,
        ProductoSaludFragment.OnProductoSaludListener,
        ReembolsoClienteFragment.OnReembolsoListener,
        AlertasFragment.OnAlertaSeleccionadaListener,
        AlertasNuevasFragment.OnAlertaNuevaSeleccionadaListener,
        ListaReembolsosFragment.OnReembolsoSelectedListener,
        MapaFragment.OnMapaEventListener {

    private static final String TAG = "MainActivity";
    /**
     * Request codes for startActivityForResult; onActivityResult picks a follow-up screen from
     * these. CODE_PERFIL has no branch there, so returning from the profile only runs onResume,
     * which reloads the profile image.
     */
    private static final int CODE_PERFIL = 1122;
    private static final int CODE_DETALLE_ALERTA = 2211;
    private static final int CODE_DETALLE_PROMO_BENEFICIO = 2233;
    private static final int CODE_DETALLE_NOTIFICACION = 3333;
    /**
     * Type strings given to ProveedoresSeleccionFragment and compared in onSaludSelected and
     * onVehiculosSelected; PROVEEDORES and BENEFICIOS are also used directly as fragmentActual
     * values for top-level screens.
     */
    private static final String PROMOCIONES = "promociones";
    private static final String BENEFICIOS = "beneficios";
    /**
     * Key of the screen now in frm_main. Every irA* method that loads a fragment sets it before
     * calling loadFragment, which reads it; onBackPressed switches on it. Empty at start, which
     * would fall to the default back branch.
     */
    private String fragmentActual = "";
    private String tipoCotiza = "";
    /**
     * Provider screen that back from the provider list returns to: "provVehiculos" returns to
     * vehicle providers, and any other value, including the initial empty string, returns to
     * health providers.
     */
    private String fragmentBackListaProveedores = "";
    /**
     * Tab label and icon now painted as selected; reset to white on the next highlight. Both are
     * null until the first highlight and are always assigned together.
     */
    private TextView txtAnterior;
    private ImageView imgAnterior;
    /**
     * Indexed 0 to 3 in bottom-bar order: inicio, proveedores, reembolsos, alertas; built in
     * setupBotonesSeleccion.
     */
    private ImageView[] imgBtns;
    private CircleImageView imgPerfil;
    private TextView[] txtBtns;
    /**
     * Badge dots on tabs 2 and 3; shown by the broadcast receiver or from preference flags in
     * onResume, and hidden when the user opens that tab.
     */
    private View vBadgeBeneficios;
    private View vBadgeAlertas;
    /**
     * Loaded from user preferences in onCreate only; onCotizarReembolso and onCotizarSalud can set
     * esClienteSalud to false for the rest of this activity's life.
     */
    private boolean esClienteSalud = false;
    private boolean esClienteVehiculos = false;
    private boolean tienePlacasGuardadas = false;
    /**
     * Plan id from a launching notification's "plan_id" extra, passed on to the alert or
     * notification detail.
     */
    private String planIdNotif = "";
    /**
     * Created in receiverSetUp; isReceiverRegistered keeps registerReceiver from registering it
     * twice and tells onDestroy whether an unregister is still due.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private boolean isReceiverRegistered;
    /**
     * Back routing for the vehicle product screen: when esBusquedaDePlaca is true and
     * fragmentBackBusqueda is "provVehiculos", back calls irAVehicular(tipoProvBusqueda) rather
     * than going home. Tab clicks and that back path reset esBusquedaDePlaca.
     */
    private String fragmentBackBusqueda = "home";
    private boolean esBusquedaDePlaca = false;
    private String tipoProvBusqueda;
    /**
     * Title and plan id of the last refund list, so back from a refund detail can rebuild that
     * list.
     */
    private String titleReembolsoBack = "";
    private String planReembolsoBack = "";
    /**
     * Arguments of the last provider list, kept so back from the map can rebuild the same list.
     */
    private String ciudadBackProveedores = "";
    private String provinciaBackProveedores = "";
    private String codAseguradoraBackProveedores = "";
    private int categoriaBackProveedores;
    /**
     * Passed to the vehicle provider and vehicle product fragments; set true when a vehicle plan
     * is opened and cleared by onFinBusqueda.
     */
    private boolean seHizoBusqueda = false;
    /**
     * Plan id set by irAReembolsosDesdeSalud and used by back from the refund list to rebuild the
     * refunds screen for that plan.
     */
    private String planSaludIdToReembolsos = "";
    /**
     * Plate of the claims list, so back from a claim detail reloads claims for the same vehicle.
     */
    private String placaReclamos = "";
    /**
     * Where back from the quote screen goes: "proveedores" after irAProveedores, "home" after
     * irAlHome.
     */
    private String fragmentBackCotiza = "home";
    /**
     * Medical provider chosen in irAOpcionesSIME; reused when back or "ver mis citas" rebuilds the
     * SIME option or appointment screens.
     */
    private PrestadorGoctors prestadorActual;
    /**
     * Whether the refund screen was opened in historic mode; carried into the refund detail title
     * and arguments and into back from the list.
     */
    private boolean esReembolsoHistorico = false;
    /**
     * Set by onBackPressed and by "ver mis citas"; loadFragment uses it to play the reverse
     * animation and then clears it, so it affects exactly one transition.
     */
    private boolean isBack = false;
    /**
     * Set by onNewIntent and consumed in onPostResume, which acts on seccionNewIntent and then
     * resets both.
     */
    private boolean llegoNuevoIntent = false;
    private String seccionNewIntent = "";
    private static final String PROVEEDORES = "proveedores";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and both receiver methods run before the early login exit, so onDestroy still
        // finds a registered receiver to remove when the activity finishes at once.
        setContentView(R.layout.activity_main);

        LinearLayout layoutPerfil = findViewById(R.id.lyt_btn_perfil);
        imgPerfil = findViewById(R.id.img_perfil);
        layoutPerfil.setVisibility(View.VISIBLE);
        layoutPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irAPerfil();
            }
        });
        setupToolbar();
        // receiverSetUp must come first: it creates the receiver instance that registerReceiver
        // hands to LocalBroadcastManager.
        receiverSetUp();
        registerReceiver();
        // "calificaoff" set to "true" sends the user to login. Otherwise a "califica" value of
        // "true" shows home in rating mode once, because the flag is written back to "false"
        // first.
        SharedPreferences sharedPreferences = getSharedPreferences("preferenciasNotif", Context.MODE_PRIVATE);
        String data_notif_offline = sharedPreferences.getString("calificaoff", "false");
        // irLogin calls finish() and onCreate returns right after it, so the preference reads,
        // tab setup and intent handling below do not run on the finishing activity.
        if ((data_notif_offline) != null && data_notif_offline.equals("true")) {
            irLogin();
            return;
        } else if (sharedPreferences.getString("califica", "false").equals("true")) {
            sharedPreferences.edit().putString("califica", "false").apply();
            irAlHomeCalifica();
        }

        // Client flags are read once here; later changes to these preferences are not seen until
        // the activity is created again.
        esClienteSalud = SharedPreferencesManager.getValorEsperadoBoolean(
                this,
                Utils.PREFERENCIAS_USER,
                Utils.KEY_TIENE_SALUD);
        esClienteVehiculos = SharedPreferencesManager.getValorEsperadoBoolean(
                this,
                Utils.PREFERENCIAS_USER,
                Utils.KEY_TIENE_VEHICULO);
        tienePlacasGuardadas = SharedPreferencesManager.getValorEsperadoBoolean(
                this,
                Utils.PREFERENCIAS_USER,
                Utils.KEY_TIENE_PLACAS_GUARDADAS);

        // Marks the app as running; cleared in onBackPressed when back leaves from home or an
        // unknown screen.
        TelrevanApplication.getApplication().setRunning(true);
        // Must run before any resaltarSeleccionado or soloResaltar call below, since those index
        // the arrays built here.
        setupBotonesSeleccion();
        Intent intentMain = getIntent();
        if (intentMain != null) {
            Bundle bundle = intentMain.getExtras();
            if (bundle != null) {
                // Bundle.getBoolean returns false when the extra is absent, so a bundle without
                // "isNotification" takes the home branch below.
                boolean isNotification = bundle.getBoolean("isNotification");
                planIdNotif = Utils.emptyIfNull(bundle.getString("plan_id"));
                String seccionNotificacion = Utils.emptyIfNull(bundle.getString("seccion"));
                String id_reclamo = "";
                // Claim sections arrive as "RECLAMO-<id>"
                if (seccionNotificacion.contains("RECLAMO")) {
                    // Example: "RECLAMO-45" splits into "RECLAMO" and "45"; the section becomes
                    // "RECLAMO" and id_reclamo "45", which is sent as the "arg" extra of the
                    // notification detail.
                    String[] partes = seccionNotificacion.split("-");
                    seccionNotificacion = partes[0];
                    id_reclamo = partes[1];
                }
                // Case-insensitive and outside the isNotification check, so a "califica" section
                // shows rating-mode home even for an intent not marked as a notification.
                if (seccionNotificacion.equalsIgnoreCase("califica")) {
                    irAlHomeCalifica();
                }
                if (isNotification) {
                    // Matching is case-sensitive. POLIZA, PUBLICIDAD and Promocion open the alert
                    // detail for a result, and the screen in frm_main is chosen when it returns;
                    // REEMBOLSO and RECLAMO open the notification detail, which returns to home.
                    // Beneficio paints tab 2 without its default navigation and opens the benefits
                    // list directly.
                    switch (seccionNotificacion) {
                        case "POLIZA":
                        case "PUBLICIDAD":
                            irADetalleAlerta(planIdNotif, "", true, false, seccionNotificacion);
                            break;
                        case "REEMBOLSO":
                        case "RECLAMO":
                            irADetalleNotificacion(seccionNotificacion, planIdNotif, id_reclamo);
                            break;
                        case "Beneficio":
                            soloResaltar(2);
                            irAPromosBeneficios(BENEFICIOS);
                            break;
                        case "Promocion":
                            irADetalleAlerta(planIdNotif, "", true, true, seccionNotificacion);
                            break;
                        case "CALIFICA":
                            irAlHomeCalifica();
                            break;
                        default:
                            resaltarSeleccionado(0);
                            break;
                    }
                } else {
                    resaltarSeleccionado(0);
                }
            } else {
                resaltarSeleccionado(0);
            }
        } else {
            resaltarSeleccionado(0);
        }
    }

    private void irLogin() {
        // Finishing removes this activity, so back from login does not return to a half-set-up
        // main screen.
        Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }

    /**
     * Builds the bottom-bar arrays in index order 0 to 3 and gives each tab a click handler. A
     * click clears esBusquedaDePlaca so an earlier plate search does not change later back
     * routing, then highlights the tab and opens its screen.
     */
    private void setupBotonesSeleccion() {
        RelativeLayout[] lytBtns = new RelativeLayout[4];
        imgBtns = new ImageView[4];
        txtBtns = new TextView[4];
        lytBtns[0] = findViewById(R.id.lyt_inicio);
        lytBtns[1] = findViewById(R.id.lyt_proveedores);
        lytBtns[2] = findViewById(R.id.lyt_reembolsos);
        lytBtns[3] = findViewById(R.id.lyt_alertas);
        imgBtns[0] = findViewById(R.id.img_inicio);
        imgBtns[1] = findViewById(R.id.img_proveedores);
        imgBtns[2] = findViewById(R.id.img_reembolsos);
        imgBtns[3] = findViewById(R.id.img_alertas);
        txtBtns[0] = findViewById(R.id.txt_inicio);
        txtBtns[1] = findViewById(R.id.txt_proveedores);
        txtBtns[2] = findViewById(R.id.txt_reembolsos);
        txtBtns[3] = findViewById(R.id.txt_alertas);
        vBadgeBeneficios = findViewById(R.id.v_badge_beneficios);
        vBadgeAlertas = findViewById(R.id.v_badge_alertas);

        for (int i = 0; i < lytBtns.length; i++) {
            final int indice = i;
            lytBtns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    esBusquedaDePlaca = false;
                    resaltarSeleccionado(indice);
                }
            });
        }
    }

    /**
     * Restores the previous tab to white, paints the chosen tab with buttons_light, records it as
     * the new previous tab, then navigates through irAOpcion. An index outside 0 to 3 throws on
     * the array access before any navigation.
     */
    private void resaltarSeleccionado(int indice) {
        if (txtAnterior != null) {
            txtAnterior.setTextColor(ContextCompat.getColor(this, R.color.white));
            imgAnterior.setColorFilter(ContextCompat.getColor(this, R.color.white));
        }
        txtBtns[indice].setTextColor(ContextCompat.getColor(this, R.color.buttons_light));
        imgBtns[indice].setColorFilter(ContextCompat.getColor(this, R.color.buttons_light));
        txtAnterior = txtBtns[indice];
        imgAnterior = imgBtns[indice];
        irAOpcion(indice);
    }

    /**
     * Same painting as resaltarSeleccionado without navigating; used where the caller loads its
     * own screen, such as a notification opening benefits while tab 2 shows as selected.
     */
    private void soloResaltar(int indice) {
        if (txtAnterior != null) {
            txtAnterior.setTextColor(ContextCompat.getColor(this, R.color.white));
            imgAnterior.setColorFilter(ContextCompat.getColor(this, R.color.white));
        }
        txtBtns[indice].setTextColor(ContextCompat.getColor(this, R.color.buttons_light));
        imgBtns[indice].setColorFilter(ContextCompat.getColor(this, R.color.buttons_light));
        txtAnterior = txtBtns[indice];
        imgAnterior = imgBtns[indice];
    }

    /**
     * Index 2 opens the benefits selection and index 3 the "Más" screen. Both clear their
     * notification preference and badge first, so onResume does not show the dot again for
     * notifications already seen.
     */
    private void irAOpcion(int indice) {
        switch (indice) {
            case 0:
                irAlHome();
                break;
            case 1:
                irAProveedores(PROVEEDORES);
                break;
            case 2:
                SharedPreferencesManager.setValorBoolean(
                        this,
                        Utils.PREFERENCIAS_NOTIF,
                        false,
                        Utils.KEY_HAY_NOTIF_BENEFICIO);
                vBadgeBeneficios.setVisibility(View.GONE);
                irAProveedores(BENEFICIOS);
                break;
            case 3:
                SharedPreferencesManager.setValorBoolean(
                        this,
                        Utils.PREFERENCIAS_NOTIF,
                        false,
                        Utils.KEY_HAY_NOTIF_ALERTA);
                vBadgeAlertas.setVisibility(View.GONE);
                irMas();
                break;
        }
    }

    /**
     * Common path for every fragment change. It hides the keyboard, tells the application whether
     * a claim detail is now shown, picks animations, sets the keep-screen-on flag, then replaces
     * the container's fragment.
     */
    private void loadFragment(Fragment fragment) {
        Utils.ocultarTeclado(this);
        // fragmentActual already holds the incoming screen's key here, so this is true exactly
        // when a claim detail is being loaded.
        TelrevanApplication.getApplication().setEstaEnDetalleReclamo(fragmentActual.equals("detalleReclamos"));
        // setCustomAnimations takes the enter animation first, so out animates the incoming
        // fragment and in the outgoing one. Example: after back, the new fragment enters with
        // enter_from_right and the old leaves with exit_to_right; for a top-level screen the new
        // one has no animation (0) and the old fades out.
        int in;
        int out;
        if (isBack) {
            in = R.anim.exit_to_right;
            out = R.anim.enter_from_right;
            // Cleared so only the single transition following a back press plays in reverse.
            isBack = false;
        } else if (fragmentActual.equals("home") || fragmentActual.equals("Alertas") || fragmentActual.equals("Mas") || fragmentActual.equals("proveedores") || fragmentActual.equals("beneficios")) {
            in = R.anim.exit_fade;
            out = 0;
        } else {
            in = R.anim.exit_to_left;
            out = R.anim.enter_from_left;
        }

        try {
            // Keep the screen on only while on the claim notification screen
            if (fragmentActual.equals("notificarReclamos")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // replace without addToBackStack keeps no fragment history, which is why onBackPressed
        // rebuilds screens by key. commitAllowingStateLoss lets this run after state is saved,
        // such as from onActivityResult or a notification, without throwing.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(out, in)
                .replace(R.id.frm_main, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Also resets fragmentBackCotiza, so a quote screen reached from home returns to home.
     */
    private void irAlHome() {
        fragmentActual = "home";
        fragmentBackCotiza = "home";
        hideBackToolbarButton(false);
        showLogo();
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setOnHomeButtonPressed(this);
        loadFragment(homeFragment);
    }

    /**
     * Differs from irAlHome in leaving fragmentBackCotiza unchanged and in writing
     * "keyHayNotifCalifica" as "true" to the notification preferences before the home fragment is
     * created.
     */
    private void irAlHomeCalifica() {
        fragmentActual = "home";
        hideBackToolbarButton(false);
        showLogo();
        SharedPreferences sharedPreferences = getSharedPreferences("preferenciasNotif", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("keyHayNotifCalifica", "true");
        editor.apply();
        Log.d("califica","entro a califica");
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setOnHomeButtonPressed(this);
        loadFragment(homeFragment);
    }


    /**
     * PROVEEDORES or BENEFICIOS makes this a top-level screen: fragmentActual equals tipo, which
     * gives the fade animation and makes back go home. Any other tipo becomes "productos" with a
     * back button. fragmentBackCotiza is set so back from a quote reached from here returns here.
     */
    private void irAProveedores(String tipo) {
        tipoCotiza = tipo;
        fragmentBackCotiza = "proveedores";
        if (tipo.equals(PROVEEDORES) || tipo.equals(BENEFICIOS)) {
            fragmentActual = tipo;
            hideBackToolbarButton(true);
            if (tipo.equals(PROVEEDORES)) {
                setTitle("Proveedores");
            } else {
                setTitle("Beneficios");
            }
        } else {
            fragmentActual = "productos";
            showBackToolbarButton(false);
            setTitle("Mis Productos");
        }

        ProveedoresSeleccionFragment proveedoresSeleccionFragment = new ProveedoresSeleccionFragment();
        proveedoresSeleccionFragment.setOnProveedoresSelectionListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("tipo", tipo);
        proveedoresSeleccionFragment.setArguments(bundle);
        loadFragment(proveedoresSeleccionFragment);
    }

    /**
     * fragmentActual is set to "reembolsos" before the branch; the client path overwrites it with
     * "reembolsosSalud", while the non-client path keeps it, so back from the quote screen goes
     * home.
     */
    public void irAReembolsos(String recentlyAddedPlanSaludId) {
        fragmentActual = "reembolsos";
        hideBackToolbarButton(true);
        if (!esClienteSalud) {
            irAReembolsosNoCliente();
        } else {
            irAReembolsosCliente("", recentlyAddedPlanSaludId, false, false);
        }
    }

    /**
     * Non-clients get the health quote fragment with the refunds banner image instead of a refund
     * list.
     */
    private void irAReembolsosNoCliente() {
        setTitle("Reembolsos Salud");
        CotizaSaludFragment cotizaSaludFragment = new CotizaSaludFragment();
        Bundle bundle = new Bundle();
        bundle.putString("urlImagen", DatabaseUtils.getUrlBannerFromSection("REEMBOLSOS"));
        bundle.putBoolean("esClienteSalud", esClienteSalud);
        bundle.putBoolean("esClienteVehiculos", esClienteVehiculos);
        cotizaSaludFragment.setArguments(bundle);
        loadFragment(cotizaSaludFragment);
    }

    /**
     * origen is stored as "planSaludId" and recentlyAddedPlanSaludId as "planIdNotif". Example:
     * irAReembolsosDesdeSalud("P1", false) sends "P1" as the plan and "" as the notification plan;
     * irAReembolsosHistoricos sends both empty with historico true.
     */
    private void irAReembolsosCliente(String origen, String recentlyAddedPlanSaludId, boolean back, boolean historico) {
        fragmentActual = "reembolsosSalud";
        esReembolsoHistorico = historico;
        showBackToolbarButton(false);
        if (historico) {
            setTitle("Reembolsos Históricos");
        } else {
            setTitle("Reembolsos Salud");
        }
        Bundle bundle = new Bundle();
        bundle.putString("planIdNotif", recentlyAddedPlanSaludId);
        bundle.putString("planSaludId", origen);
        bundle.putBoolean("esBack",back);
        bundle.putBoolean("esHistorico", historico);
        ReembolsoClienteFragment reembolsoClienteFragment = new ReembolsoClienteFragment();
        reembolsoClienteFragment.setArguments(bundle);
        reembolsoClienteFragment.setOnReembolsoListener(this);
        loadFragment(reembolsoClienteFragment);
    }

    /**
     * Tab 3 shows AlertasNuevasFragment under the title "Más"; a full alert list is reached
     * through onAlertasPressed, and back from it returns here.
     */
    private void irMas() {
        fragmentActual = "Mas";
        hideBackToolbarButton(true);
        setTitle("Más");
        AlertasNuevasFragment alertasNuevasFragment = new AlertasNuevasFragment();
        alertasNuevasFragment.setOnAlertaNuevaSeleccionadaListener(this);
        loadFragment(alertasNuevasFragment);
    }

    private void irAAlertas() {
        fragmentActual = "Alertas";
        showBackToolbarButton(false);
        setTitle("Alertas");
        AlertasFragment alertasFragment = new AlertasFragment();
        alertasFragment.setOnAlertaSeleccionadaListener(this);
        loadFragment(alertasFragment);
    }

    /**
     * Clears the benefit badge like tab 2. Choosing an item opens its detail without a result, so
     * returning from it leaves this list on screen. The listener captures tipo, so the detail gets
     * "promociones" or "beneficios" as passed in.
     */
    private void irAPromosBeneficios(String tipo) {
        fragmentActual = "promosBeneficios";
        showBackToolbarButton(false);
        SharedPreferencesManager.setValorBoolean(
                this,
                Utils.PREFERENCIAS_NOTIF,
                false,
                Utils.KEY_HAY_NOTIF_BENEFICIO);
        vBadgeBeneficios.setVisibility(View.GONE);
        if (tipo.equalsIgnoreCase(BENEFICIOS)) {
            setTitle("Beneficios");
        } else {
            setTitle("Promociones");
        }
        PromoBeneficiosFragment promoBeneficiosFragment = new PromoBeneficiosFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tipo", tipo);
        promoBeneficiosFragment.setArguments(bundle);
        promoBeneficiosFragment.setOnPromoBeneficiosEventListener(new PromoBeneficiosFragment.OnPromoBeneficiosEventListener() {
            @Override
            public void onDarBack() {
                onBackPressed();
            }

            @Override
            public void onBeneficioPromoSeleccionado(ItemPromoBeneficios item) {
                irADetalleAlerta(item.getId(), item.getLogo(), false, true, tipo);
            }
        });

        loadFragment(promoBeneficiosFragment);
    }

    /**
     * Start of the appointment flow: center, then SIME options, then booking or scheduled
     * appointments, then appointment detail. Back walks this chain in reverse using
     * prestadorActual.
     */
    private void irACentroMedico() {
        setTitle("Agenda tu Cita Médica");
        showBackToolbarButton(false);
        fragmentActual = "centromedico";
        CentroMedicoFragment centroMedicoFragment = new CentroMedicoFragment();
        centroMedicoFragment.setOnCentroMedicoListener(new CentroMedicoFragment.OnCentroMedicoListener() {
            @Override
            public void irOpcionesSIME(PrestadorGoctors prestador) {
                irAOpcionesSIME(prestador);
            }

            @Override
            public void onDarBack() {
                onBackPressed();
            }
        });
        loadFragment(centroMedicoFragment);
    }

    private void irAOpcionesSIME(PrestadorGoctors prestador) {
        fragmentActual = "sime";
        // Saved before building the fragment, since back from booking or from the appointment list
        // rebuilds this screen with the same provider.
        prestadorActual = prestador;
        setTitle("SIME");
        showBackToolbarButton(false);
        OpcionesSimeFragment opcionesSimeFragment = new OpcionesSimeFragment();
        opcionesSimeFragment.setOnOpcionesSimeListener(new OpcionesSimeFragment.OnOpcionesSimeListener() {
            @Override
            public void onAgendarCitas(PrestadorGoctors prestador) {
                irAAgendarSime(prestador);
            }

            @Override
            public void onVerCitasProgramadas(PrestadorGoctors prestador) {
                irACitasProgramadas(prestador);
            }

            @Override
            public void onDarBack() {
                onBackPressed();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putParcelable("prestador", prestador);
        opcionesSimeFragment.setArguments(bundle);
        loadFragment(opcionesSimeFragment);
    }

    private void irAAgendarSime(PrestadorGoctors prestador) {
        fragmentActual = "agendarSime";
        showBackToolbarButton(false);
        setTitle("Agenda tu Cita Médica");
        AgendarSimeFragment agendarSimeFragment = new AgendarSimeFragment();
        agendarSimeFragment.setOnAgendarCitaListener(new AgendarSimeFragment.OnAgendarCitaListener() {
            @Override
            public void onAgendarCita(CitaSime cita) {
                irADetalleCita(cita, false);
            }

            @Override
            public void onDarBack() {
                onBackPressed();
            }
        });

        Bundle bundle = new Bundle();
        bundle.putParcelable("prestador", prestador);
        agendarSimeFragment.setArguments(bundle);
        loadFragment(agendarSimeFragment);
    }

    /**
     * Unlike the options and booking screens, no provider is put in this fragment's arguments.
     */
    private void irACitasProgramadas(PrestadorGoctors prestador) {
        fragmentActual = "citasProgramadas";
        showBackToolbarButton(false);
        setTitle("Citas Programadas");
        CitasProgramadasFragment citasProgramadasFragment = new CitasProgramadasFragment();
        citasProgramadasFragment.setOnCitasSimeEventListener(new CitasProgramadasFragment.OnCitasSimeEventListener() {
            @Override
            public void onVerDetalle(CitaSime cita) {
                irADetalleCita(cita, true);
            }

            @Override
            public void onDarBack() {
                onBackPressed();
            }
        });
        loadFragment(citasProgramadasFragment);
    }

    /**
     * detalle false is a just-booked appointment, key "citaAgendadaSime" with no back button; that
     * key has no case in onBackPressed and is handled by its default branch. detalle true is the
     * detail from the appointment list, and back from it returns to that list.
     */
    private void irADetalleCita(CitaSime cita, boolean detalle) {
        fragmentActual = "citaAgendadaSime";
        setTitle("Cita Agendada");
        if (detalle) {
            fragmentActual = "detalleCita";
            setTitle("Detalle Cita");
            showBackToolbarButton(false);
        } else {
            hideBackToolbarButton(false);
        }
        DetalleCitaFragment detalleCitaFragment = new DetalleCitaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("cita", cita);
        bundle.putBoolean("isDetalle", detalle);
        detalleCitaFragment.setOnVerMisCitasListener(      new DetalleCitaFragment.OnVerMisCitasListener() {
            @Override
            public void onVerMisCitas() {
                // Makes the return to the appointment list play the reverse animation, as a back
                // press would.
                isBack=true;
                irACitasProgramadas(prestadorActual);
            }
        });
        detalleCitaFragment.setArguments(bundle);
        loadFragment(detalleCitaFragment);
    }

    /**
     * Clients go to health providers when tipo is PROVEEDORES and to their health products for any
     * other tipo; non-clients get the quote screen for that tipo.
     */
    private void irASalud(String tipo) {
        if (esClienteSalud) {
            switch (tipo) {
                case PROVEEDORES:
                    irAProveedoresSalud();
                    break;
                default:
                    irAProductoSalud();
                    break;
            }
        } else {
            irACotizarSalud(tipo);
        }
    }

    /**
     * Records the plate-search back target before navigating. PROVEEDORES paints tab 1 and opens
     * vehicle providers; any other tipo paints tab 0 and opens vehicle products with no plan. The
     * "home" key set here is overwritten by the called method before loadFragment reads it.
     */
    private void irAVehicular(String tipo) {
        fragmentActual="home";
        fragmentBackBusqueda="provVehiculos";
        tipoProvBusqueda=tipo;
        if (PROVEEDORES.equals(tipo)) {
            soloResaltar(1);
            irAProveedoresVehicular();
        } else {
            soloResaltar(0);
            irAProductosVehicular(null);
        }
    }


    /**
     * The title and banner section follow tipo: PROVEEDORES gives the health providers banner,
     * anything else the health product banner.
     */
    private void irACotizarSalud(String tipo) {
        fragmentActual = "cotizaSalud";
        showBackToolbarButton(false);
        String url;
        if (tipo.equals(PROVEEDORES)) {
            setTitle("Proveedores Salud");
            url = DatabaseUtils.getUrlBannerFromSection("PROVEEDORES SALUD");
        } else {
            setTitle("Producto Salud");
            url = DatabaseUtils.getUrlBannerFromSection("PRODUCTO SALUD");
        }
        Bundle bundle = new Bundle();
        bundle.putString("tipo", tipo);
        bundle.putBoolean("esClienteSalud", esClienteSalud);
        bundle.putBoolean("esClienteVehiculos", esClienteVehiculos);
        bundle.putString("urlImagen", url);
        CotizaSaludFragment cotizarSeguroFragment = new CotizaSaludFragment();
        cotizarSeguroFragment.setArguments(bundle);
        loadFragment(cotizarSeguroFragment);
    }

    /**
     * Clears the cached provider items first, so the new screen does not show results from an
     * earlier provider search; also makes this screen the back target of the provider list.
     */
    private void irAProveedoresSalud() {
        DatabaseUtils.cleanItemsProveedores();
        fragmentActual = "provSalud";
        fragmentBackListaProveedores=fragmentActual;
        showBackToolbarButton(false);
        setTitle("Proveedores Salud");
        ProveedoresSaludFragment proveedoresSaludFragment = new ProveedoresSaludFragment();
        proveedoresSaludFragment.setOnProveedoresSaludListener(this);
        loadFragment(proveedoresSaludFragment);
    }

    /**
     * Same cache clearing and back-target setting as the health version, plus the current
     * seHizoBusqueda flag as an argument.
     */
    private void irAProveedoresVehicular() {

        DatabaseUtils.cleanItemsProveedores();
        fragmentActual = "provVehiculos";
        fragmentBackListaProveedores=fragmentActual;
        showBackToolbarButton(false);
        setTitle("Proveedores Vehículo");
        ProveedoresVehicularFragment proveedoresVehicularFragment = new ProveedoresVehicularFragment();
        proveedoresVehicularFragment.setOnProveedoresVehicularListener(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("seHizoBusqueda", seHizoBusqueda);
        proveedoresVehicularFragment.setArguments(bundle);
        loadFragment(proveedoresVehicularFragment);
    }
    private void irAProveedoresNuevo(boolean esSalud){
        fragmentActual="proveedoresNuevo";
        ProveedoresFragment proveedoresFragment = new ProveedoresFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSalud", esSalud);
        proveedoresFragment.setOnProveedoresEventsListener(this);
        proveedoresFragment.setArguments(bundle);
        loadFragment(proveedoresFragment);
    }

    /**
     * A non-null plan sets seHizoBusqueda to true and is passed as the argument; a null plan
     * passes only the flag. Example: after onFinBusqueda, irAVehicular("productos") arrives here
     * with null and sends seHizoBusqueda false.
     */
    private void irAProductosVehicular(PlanVehiculo plan) {
        fragmentActual = "productoVehicular";
        showBackToolbarButton(false);
        setTitle("Producto Vehículo");
        ProductoVehiculoFragment productoVehiculoFragment = new ProductoVehiculoFragment();
        productoVehiculoFragment.setOnProductoVehiculosListener(this);
        Bundle bundle = new Bundle();
        if (plan != null) {
            Log.d(TAG, "placa si hay");
            seHizoBusqueda = true;
            bundle.putParcelable("planVehiculo", plan);
        } else {
            Log.d(TAG, "placa no hay");
            bundle.putBoolean("seHizoBusqueda", seHizoBusqueda);
        }
        productoVehiculoFragment.setArguments(bundle);
        loadFragment(productoVehiculoFragment);
    }

    private void irAProductoSalud() {
        fragmentActual = "productoSalud";
        showBackToolbarButton(false);
        setTitle("Producto Salud");
        ProductoSaludFragment productoSaludFragment = new ProductoSaludFragment();
        productoSaludFragment.setOnProductoSaludListener(this);
        Bundle bundle= new Bundle();
        // Read before loadFragment clears isBack, so the fragment learns whether it was reached by
        // a back press.
        bundle.putBoolean("isBack",isBack);
        productoSaludFragment.setArguments(bundle);
        loadFragment(productoSaludFragment);
    }

    /**
     * Public so other code can open claims for a plate; the plate is kept so back from a claim
     * detail reloads this list.
     */
    public void irAReclamosVehiculo(String placa, boolean isBack) {
        fragmentActual = "reclamos";
        placaReclamos = placa;
        showBackToolbarButton(false);
        setTitle("Reclamos");
        ReclamosFragment reclamosFragment = new ReclamosFragment();
        Bundle bundle = new Bundle();
        bundle.putString("placa", placa);
        bundle.putBoolean("isBack",isBack);
        reclamosFragment.setArguments(bundle);
        reclamosFragment.setOnReclamosListener(new ReclamosFragment.OnReclamosListener() {
            @Override
            public void onGotoDetalleReclamo(String idReclamo, String numeroReclamo) {
                irADetalleReclamos(idReclamo, numeroReclamo);
            }

            @Override
            public void onDarBack() {
                onBackPressed();
            }
        });
        loadFragment(reclamosFragment);
    }

    /**
     * The claim number goes to the application and the title before loading, and loadFragment then
     * marks the app as showing a claim detail. File downloads and permission messages from the
     * fragment are passed to this activity's almacenarPdf and mostrarAlertaPorMensaje.
     */
    private void irADetalleReclamos(String idReclamo, String numeroReclamo) {
        fragmentActual = "detalleReclamos";
        showBackToolbarButton(false);
        setTitle("Reclamo " + numeroReclamo);
        TelrevanApplication.getApplication().setNumeroReclamoActual(numeroReclamo);
        DetalleReclamoFragment detalleReclamoFragment = new DetalleReclamoFragment();
        detalleReclamoFragment.setOnDownloadFileListener(new DetalleReclamoFragment.OnDownloadFileListener() {
            @Override
            public void onDownloadFile(ResponseBody body, String nombreArchivo, String tipoArchivo) {
                almacenarPdf(body, nombreArchivo, tipoArchivo);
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
        bundle.putString("idReclamo", idReclamo);
        detalleReclamoFragment.setArguments(bundle);
        loadFragment(detalleReclamoFragment);
    }

    /**
     * Filters are saved before loading so back from the map can rebuild this same list; the
     * toolbar is left as the previous screen set it.
     */
    private void irAListaProveedores(String ciudad, String provincia, String codigoAseguradora, int categoria) {
        ciudadBackProveedores = ciudad;
        provinciaBackProveedores = provincia;
        codAseguradoraBackProveedores = codigoAseguradora;
        categoriaBackProveedores = categoria;
        fragmentActual = "listaProveedores";
        Bundle bundle = new Bundle();
        bundle.putString("ciudad", ciudad);
        bundle.putString("provincia", provincia);
        bundle.putString("codigoAseguradora", codigoAseguradora);
        bundle.putInt("codigoCategoria", categoria);
        ListaProveedoresFragment listaProveedoresFragment = new ListaProveedoresFragment();
        listaProveedoresFragment.setArguments(bundle);
        listaProveedoresFragment.setOnProveedorChosenListener(this);
        loadFragment(listaProveedoresFragment);
    }

    /**
     * Saves title and plan so back from a refund detail returns to this list.
     */
    public void irAListaReembolsos(String titleReembolso, String planId) {
        fragmentActual = "listaReembolsos";
        titleReembolsoBack = titleReembolso;
        planReembolsoBack = planId;
        showBackToolbarButton(true);
        setTitle(titleReembolso);
        Bundle bundle = new Bundle();
        bundle.putString("codigoPlan", planId);
        ListaReembolsosFragment listaReembolsosFragment = new ListaReembolsosFragment();
        listaReembolsosFragment.setArguments(bundle);
        listaReembolsosFragment.setOnReembolsoSelectedListener(this);
        loadFragment(listaReembolsosFragment);
    }

    /**
     * Remembers the plan so back from the refund list returns to refunds for the same plan.
     */
    @Override
    public void irAReembolsosDesdeSalud(String planSaludId, boolean isBack) {
        planSaludIdToReembolsos = planSaludId;
        irAReembolsosCliente(planSaludId, "", isBack, false);
    }

    private void irADetalleReembolso(Reembolso reembolso) {
        fragmentActual = "detalleReembolso";
        // Uses the mode left by the last irAReembolsosCliente call to pick the title and the
        // "esHistorico" argument.
        if (esReembolsoHistorico) {
            setTitle("Reembolso Histórico");
        } else {
            setTitle("Detalle Reembolso Salud");
        }
        showBackToolbarButton(false);
        DetalleReembolsoFragment detalleReembolsoFragment = new DetalleReembolsoFragment();
        detalleReembolsoFragment.setOnCancelClickedListener(new DetalleReembolsoFragment.OnCancelClickedListener() {
            @Override
            public void onDarBack() {
                onBackPressed();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putParcelable("reembolso", reembolso);
        bundle.putBoolean("esHistorico", esReembolsoHistorico);
        detalleReembolsoFragment.setArguments(bundle);
        loadFragment(detalleReembolsoFragment);
    }

    /**
     * Opened for CODE_PERFIL; the profile image is refreshed by onResume when the user comes back.
     */
    private void irAPerfil() {
        startActivityForResult(new Intent(this, PerfilActivity.class), CODE_PERFIL);
        overridePendingTransition(R.anim.enter_from_bottom, R.anim.stay);
    }

    /**
     * With detalleConRespuesta, isPromo picks CODE_DETALLE_PROMO_BENEFICIO or CODE_DETALLE_ALERTA,
     * and onActivityResult then shows promotions or alerts. Without it, no result is requested.
     * Example: a "Promocion" notification passes true, true, so returning shows the promotions
     * list with tab 2 painted.
     */
    private void irADetalleAlerta(String plan_id, String logo, boolean detalleConRespuesta, boolean isPromo, String tipo) {
        Intent intent = new Intent(this, DetalleAlertaActivity.class);
        intent.putExtra("plan_id", plan_id);
        intent.putExtra("logo", logo);
        intent.putExtra("tipo", tipo);
        if (detalleConRespuesta) {
            if (isPromo) {
                startActivityForResult(intent, CODE_DETALLE_PROMO_BENEFICIO);
            } else {
                startActivityForResult(intent, CODE_DETALLE_ALERTA);
            }
        } else {
            startActivity(intent);
        }

        overridePendingTransition(R.anim.enter_from_bottom, R.anim.stay);

    }

    private void irADetalleVehicular(PlanVehiculo plan) {
        Intent intent = new Intent(this, DetalleVehicularActivity.class);
        intent.putExtra("esCliente", esClienteVehiculos);
        intent.putExtra("planVehiculo", plan);
        irASiguienteActivity(intent);
    }

    /**
     * A null plan just leaves the "planVehiculo" extra out.
     */
    private void irAReporteAccidente(PlanVehiculo plan) {
        Intent intent = new Intent(this, ReporteAccidenteActivity.class);
        if (plan != null) {
            intent.putExtra("planVehiculo", plan);
        }
        irASiguienteActivity(intent);
    }

    private void irADetalleSalud(PlanSalud plan) {
        Intent intent = new Intent(this, DetalleSaludActivity.class);
        intent.putExtra("itemSalud", plan);
        irASiguienteActivity(intent);
    }

    /**
     * Life plans, as decided by Utils.esPlanDeVida on the sector code, open the life claim process
     * and others the general one; both receive the insurer code and short name.
     */
    private void irAProcesoReclamos(String codigoAseguradora, String nombreCorto, String codigoSectorPlan) {
        Intent intent;
        if (Utils.esPlanDeVida(codigoSectorPlan)) {
            intent = new Intent(this, ProcesoReclamoVidaActivity.class);
        } else {
            intent = new Intent(this, ProcesoReclamoActivity.class);
            intent.putExtra("codigoAseguradora", codigoAseguradora);
            intent.putExtra("nombreCorto", nombreCorto);
        }

        intent.putExtra("codigoAseguradora", codigoAseguradora);
        intent.putExtra("nombreCorto", nombreCorto);
        irASiguienteActivity(intent);
    }

    /**
     * The "notificarReclamos" key makes loadFragment keep the screen on; leaving by back loads the
     * health product screen, and that loadFragment clears the flag.
     */
    private void irANotificarReclamos(String idPlan) {
        fragmentActual = "notificarReclamos";
        setTitle("Notificar Reclamos");
        showBackToolbarButton(false);
        NotificarReclamosFragment notificarReclamosFragment = new NotificarReclamosFragment();
        Bundle bundle = new Bundle();
        bundle.putString("idPlan", idPlan);
        notificarReclamosFragment.setArguments(bundle);
        notificarReclamosFragment.setOnNotificarReclamosEventListener(
                new NotificarReclamosFragment.OnNotificarReclamosEventListener() {
                    @Override
                    public void onMostrarAlertaPorPermiso(String mensaje) {
                        mostrarAlertaPorMensaje(mensaje);
                    }

                    @Override
                    public void onDarBack() {
                        onBackPressed();
                    }
                });
        loadFragment(notificarReclamosFragment);
    }

    private void irAlMapa(ItemProveedores proveedor) {
        fragmentActual = "mapaFragment";
        MapaFragment mapaFragment = new MapaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("proveedor", proveedor);
        mapaFragment.setOnMapaEventListener(this);
        mapaFragment.setArguments(bundle);
        loadFragment(mapaFragment);
    }

    /**
     * Opened for CODE_DETALLE_NOTIFICACION, so returning shows home; "arg" carries the claim id,
     * which is empty for refund notifications.
     */
    private void irADetalleNotificacion(String seccion, String id, String idReclamo) {
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.putExtra("seccion", seccion);
        intent.putExtra("id", id);
        intent.putExtra("arg", idReclamo);

        startActivityForResult(intent, CODE_DETALLE_NOTIFICACION);
    }

    /**
     * Shared forward transition for detail activities that do not return a result here.
     */
    private void irASiguienteActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
    }

    /**
     * Health selection: BENEFICIOS opens the benefits list; other types go through the client
     * check in irASalud.
     */
    @Override
    public void onSaludSelected(String tipo) {
        if (tipo.equals(BENEFICIOS)) {
            irAPromosBeneficios(BENEFICIOS);
        } else {
            irASalud(tipo);
        }
    }

    /**
     * Vehicle selection: PROMOCIONES opens the promotions list; other types go through
     * irAVehicular.
     */
    @Override
    public void onVehiculosSelected(String tipo) {
        if (tipo.equals(PROMOCIONES)) {
            irAPromosBeneficios(PROMOCIONES);
        } else {
            irAVehicular(tipo);
        }
    }

    /**
     * isBack is set first so whichever screen the branch loads plays the reverse animation.
     * Top-level tabs go home; home and keys with no case mark the app as not running and let the
     * system back finish the activity. Other keys rebuild their parent from saved fields, for
     * example detalleReembolso rebuilds the refund list from titleReembolsoBack and
     * planReembolsoBack.
     */
    @Override
    public void onBackPressed() {
        isBack=true;
        switch (fragmentActual) {
            case "home":
                Log.d(TAG, "switch1.6");
                TelrevanApplication.getApplication().setRunning(false);
                super.onBackPressed();
                break;
            case "proveedores":
            case "productos":
            case "Mas":
            case "beneficios":
            case "reembolsos":
                Log.d(TAG, "switch6");
                resaltarSeleccionado(0);
                break;
            case "provVehiculos":
            case "provSalud":
                irAProveedores(PROVEEDORES);
                break;
            case "reclamos":
                Log.d(TAG, "switch1.4");
                irAVehicular("productos");
                break;
            case "detalleReclamos":
            case "documentosReclamos":
                irAReclamosVehiculo(placaReclamos, true);
                break;
            case "promosBeneficios":
                irAProveedores(BENEFICIOS);
                break;
            case "Alertas":
                resaltarSeleccionado(3);
                break;
            // Home unless a plate search was flagged; then "provVehiculos" as back target returns
            // to the vehicle screen of the saved type, and any other target goes home. The flag is
            // cleared so a second back goes home.
            case "productoVehicular":
                if (esBusquedaDePlaca) {
                    Log.d(TAG, "switch2");
                    esBusquedaDePlaca = false;
                    switch (fragmentBackBusqueda) {
                        case "provVehiculos":
                            Log.d(TAG, "switch3");
                            irAVehicular(tipoProvBusqueda);
                            break;
                        default:
                            Log.d(TAG, "switch4");
                            irAlHome();
                            break;
                    }
                } else {
                    Log.d(TAG, "switch5");
                    irAlHome();
                }
                break;
            case "productoSalud":
                resaltarSeleccionado(0);
                break;
            // Example: tab 1, vehicle or health provider choice and a quote leaves
            // fragmentBackCotiza as "proveedores", so back returns to provider selection; a quote
            // reached after irAlHome goes home.
            case "cotizaSalud":
                if (fragmentBackCotiza.equals(PROVEEDORES)) {
                    irAProveedores(PROVEEDORES);
                }else{
                    resaltarSeleccionado(0);
                }
                break;
            case "reembolsosSalud":
                Log.d(TAG, "switch1.2");
                irAProductoSalud();
                break;
            // Rebuilds refunds for the plan saved by irAReembolsosDesdeSalud, keeping historic
            // mode if it was active.
            case "listaReembolsos":
                irAReembolsosCliente(planSaludIdToReembolsos, "", true, esReembolsoHistorico);
                Log.d(TAG, "switch1.3");
                break;
            case "detalleReembolso":
                Log.d(TAG, "switch1.5");
                irAListaReembolsos(titleReembolsoBack, planReembolsoBack);
                break;
            case "listaNReembolsos":
                irAReembolsosCliente(planSaludIdToReembolsos, "", true, false);
                Log.d(TAG, "switch1.1");
                break;
            case "notificarReclamos":
                Log.d(TAG, "switch1.2");
                irAProductoSalud();
                break;
            // The target was set by the provider screen that opened the list; the empty initial
            // value falls to health providers.
            case "listaProveedores":
                switch (fragmentBackListaProveedores) {
                    case "provVehiculos":
                        Log.d(TAG, "switch7");
                        irAProveedoresVehicular();
                        break;
                    default:
                        Log.d(TAG, "switch8");
                        irAProveedoresSalud();
                }

                break;
            // Reuses the filters saved by irAListaProveedores, so the list reloads with the same
            // city, province, insurer and category.
            case "mapaFragment":
                irAListaProveedores(ciudadBackProveedores, provinciaBackProveedores, codAseguradoraBackProveedores, categoriaBackProveedores);
                break;
            case "centromedico":
                irAProductoSalud();
                break;
            case "sime":
                irACentroMedico();
                break;
            case "citasProgramadas":
            case "agendarSime":
                irAOpcionesSIME(prestadorActual);
                break;
            case "detalleCita":
                irACitasProgramadas(prestadorActual);
                break;
            default:
                Log.d(TAG, "switch1.6");
                TelrevanApplication.getApplication().setRunning(false);
                super.onBackPressed();
                break;
        }
    }

    /**
     * Dispatches on requestCode only, whatever resultCode the detail set. Alert detail goes to the
     * alert list with tab 3 painted, promotion detail to the promotions list with tab 2,
     * notification detail to home; CODE_PERFIL and other codes change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CODE_DETALLE_ALERTA) {
            soloResaltar(3);
            irAAlertas();
        } else if (requestCode == CODE_DETALLE_PROMO_BENEFICIO) {
            soloResaltar(2);
            irAPromosBeneficios(PROMOCIONES);
        } else if (requestCode == CODE_DETALLE_NOTIFICACION) {
            resaltarSeleccionado(0);
        }
    }

    /**
     * Called from onResume, so a picture changed on the profile screen appears on return; nothing
     * is loaded if the stored value fails Utils.isValidField.
     */
    private void updateProfileImage() {
        String imageGetted = SharedPreferencesManager.getValorEsperado(
                this,
                Utils.PREFERENCIAS_USER,
                Utils.KEY_IMG_PERFIL);
        if (Utils.isValidField(imageGetted)) {
            Utils.loadImagePerfil(imageGetted, imgPerfil);
        }
    }

    @Override
    public void onProcesoReclamosClicked(String codigoAseguradora, String nombreCorto, String codigoSectorPlan) {
        irAProcesoReclamos(codigoAseguradora, nombreCorto, codigoSectorPlan);
    }

    @Override
    public void onVerDetalleSaludClicked(PlanSalud planSalud) {
        irADetalleSalud(planSalud);
    }

    /**
     * Calls the fixed contact number through the inherited llamar.
     */
    @Override
    public void onContactanosPressed() {
        llamar(Utils.NUMERO_TELREVAN);
    }

    @Override
    public void onPreguntasFrecuentesPressed() {
        irAPreguntasFrecuentes();
    }

    private void irAPreguntasFrecuentes() {
        irASiguienteActivity(new Intent(this, PreguntasFrecuentes2Activity.class));
    }

    @Override
    public void onAlertasPressed() {
        irAAlertas();
    }

    @Override
    public void irAReembolsosHistoricos() {
        irAReembolsosCliente("", "", false, true);
    }

    @Override
    public void onNotificarReclamos(String idPlan) {
        irANotificarReclamos(idPlan);
    }

    @Override
    public void onCoberturaPlanClicked(String codigoPlan) {
        irACobertura(codigoPlan);
    }

    @Override
    public void onBeneficiosPlanClicked(String codigoPlan) {
        irABeneficios(codigoPlan);
    }

    /**
     * Adds a "Plan_" prefix to the file name: nombre "123" is saved as "Plan_123".
     */
    @Override
    public void onGuardarPdf(okhttp3.ResponseBody body, String nombre) {
        almacenarPdf(body, "Plan_" + nombre);
    }

    @Override
    public void onDarBack() {
        onBackPressed();
    }

    /**
     * Forces the non-client path in irAReembolsos; because esClienteSalud is only re-read in
     * onCreate, health screens opened later in this activity also take non-client branches.
     */
    @Override
    public void onCotizarReembolso() {
        esClienteSalud=false;
        irAReembolsos("");
    }

    /**
     * Same forced non-client state as onCotizarReembolso, then opens the quote screen for the
     * given type.
     */
    @Override
    public void onCotizarSalud(String tipo) {
        esClienteSalud=false;
        irACotizarSalud(tipo);
    }

    @Override
    public void irCentroMedico() {
        irACentroMedico();
    }

    private void irACobertura(String codigoPlan) {
        Intent intent = new Intent(this, CoberturaActivity.class);
        intent.putExtra("poliza", codigoPlan);
        irASiguienteActivity(intent);
    }

    private void irABeneficios(String codigoPlan) {
        Intent intent = new Intent(this, BeneficiosActivity.class);
        intent.putExtra("poliza", codigoPlan);
        irASiguienteActivity(intent);
    }

    /**
     * Clears the search state, so later vehicle screens get seHizoBusqueda false until a plan is
     * opened again.
     */
    @Override
    public void onFinBusqueda() {
        seHizoBusqueda = false;
        tienePlacasGuardadas = false;
    }

    @Override
    public void onReclamos(String placa) {
        irAReclamosVehiculo(placa, false);
    }

    @Override
    public void onReporteClicked(PlanVehiculo plan) {
        irAReporteAccidente(plan);
    }

    @Override
    public void onVerDetalleClicked(PlanVehiculo plan) {
        irADetalleVehicular(plan);
    }

    @Override
    public void onVerProveedoresClicked(String ciudad, String provincia, String codAseguradora, int categoria) {
        irAListaProveedores(ciudad, provincia, codAseguradora, categoria);
    }

    @Override
    public void onProveedorChosen(ItemProveedores proveedor) {
        irAlMapa(proveedor);
    }

    @Override
    public void onReembolso(String title, String codigoPlan) {
        irAListaReembolsos(title, codigoPlan);
    }

    /**
     * Coordinates go to navegar as decimal strings; String.valueOf(-0.18) gives "-0.18".
     */
    @Override
    public void onMapaNavegarClicked(double lat, double lon) {
        navegar(String.valueOf(lat), String.valueOf(lon));
    }

    @Override
    public void onMapaLlamarClicked(String telefono) {
        llamar(telefono);
    }

    /**
     * Opens the alert detail without a result, so closing it leaves the alert list on screen.
     */
    @Override
    public void onAlertaSeleccionada(ItemListaAlerta alerta) {
        Log.d("d", "entro por poliza o publicidad");
        irADetalleAlerta(alerta.getId_notificaciones(), alerta.getLogo(), false, false, "");
    }

    @Override
    public void onReembolsoSelected(Reembolso reembolso) {
        irADetalleReembolso(reembolso);
    }

    /**
     * Shows a badge for an incoming notification while the receiver is registered. Section names
     * are case-sensitive and match those used in onCreate. No preference is written here, so
     * onResume sets each badge again from the stored flags.
     */
    private void receiverSetUp() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    Bundle b = intent.getExtras();
                    if (b != null) {
                        switch (b.getString("seccion", "")) {
                            case "POLIZA":
                            case "PUBLICIDAD":
                                vBadgeAlertas.setVisibility(View.VISIBLE);
                                break;
                            case "Beneficio":
                            case "Promocion":
                                vBadgeBeneficios.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };
    }

    /**
     * Called from onCreate and onResume; the flag prevents a second registration when both run,
     * and onStop clears it so the next onResume registers again. Broadcasts are therefore received
     * only between registration and onStop.
     */
    private void registerReceiver() {
        if (!isReceiverRegistered) {
            Log.e(TAG, "Registrando Receiver Broadcast");
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("com.telrevan.telrevan.notification"));
            isReceiverRegistered = true;
        }
    }

    /**
     * Re-registers the receiver dropped in onStop and sets both badges and the profile image from
     * preferences, covering notifications that arrived while the receiver was off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
        if (SharedPreferencesManager.getValorEsperadoBoolean(
                this,
                Utils.PREFERENCIAS_NOTIF,
                Utils.KEY_HAY_NOTIF_ALERTA)) {
            vBadgeAlertas.setVisibility(View.VISIBLE);
        } else {
            vBadgeAlertas.setVisibility(View.GONE);
        }

        updateProfileImage();
        if (SharedPreferencesManager.getValorEsperadoBoolean(
                this,
                Utils.PREFERENCIAS_NOTIF,
                Utils.KEY_HAY_NOTIF_BENEFICIO)) {
            vBadgeBeneficios.setVisibility(View.VISIBLE);
        } else {
            vBadgeBeneficios.setVisibility(View.GONE);
        }

    }

    /**
     * Only records the section; getIntent still returns the launching intent because setIntent is
     * not called. Navigation waits until onPostResume, after the activity has resumed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        llegoNuevoIntent = true;
        Log.e(TAG, "esFromNotificacionReclamos");
        try {
            // getStringExtra returns null when the extra is missing; onPostResume checks for null
            // before comparing.
            seccionNewIntent = intent.getStringExtra("seccion");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (llegoNuevoIntent) {
            // Only a "beneficio" or "califica" section (any case) navigates. Any other section just
            // refreshes a DetalleReclamoFragment if one is on screen, and does nothing otherwise.
            if (seccionNewIntent != null && seccionNewIntent.equalsIgnoreCase("beneficio")) {
                irAPromosBeneficios(BENEFICIOS);
                soloResaltar(2);
            } else if (seccionNewIntent != null && seccionNewIntent.equalsIgnoreCase("califica")) {
                irAlHomeCalifica();
            } else {
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frm_main);
                if (currentFragment instanceof DetalleReclamoFragment) {
                    ((DetalleReclamoFragment) currentFragment).getDetalleFromNotification();
                }
            }
            // Reset after handling so a later resume without a new intent does nothing.
            seccionNewIntent = "";
            llegoNuevoIntent = false;
        }
    }

    /**
     * Unregisters on every stop, so no badge broadcast reaches views while the activity is not
     * visible.
     */
    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // onStop usually unregisters first; the flag keeps this from unregistering a receiver that
        // is no longer registered.
        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            isReceiverRegistered = false;
        }
        super.onDestroy();
    }
    /**
     * Opens the app's store listing through an ACTION_VIEW intent; any failure, such as no app to
     * handle the link, is only printed.
     */
    @Override
    public void calificatuapp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.telrevan.telrevan")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
