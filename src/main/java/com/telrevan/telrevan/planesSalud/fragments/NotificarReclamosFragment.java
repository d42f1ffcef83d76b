/*
 * Collects a health-plan claim notification: the user picks a patient (the holder or a dependent
 * fetched for idPlan) and a region, attaches documents in four categories from the gallery, the
 * camera or a PDF picker, enters the invoice total, and submits. Each accepted attachment is
 * stored in formRows and gets a removable view row. formRows, opcion, uriToUpload and the
 * per-category counters are the state shared by the picking, confirming and deleting steps.
 * Picking runs evaluateClick, the permission chain, performFileSearch and onActivityResult, then a
 * confirmation and validateBeforeUpload. Submitting runs datosCompletos, a confirmation,
 * createBody (which Base64-encodes every file) and notificarReclamo.
 */
package com.telrevan.telrevan.planesSalud.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.TipoSpinnerAdapter;
import com.telrevan.telrevan.planesSalud.adapters.DependientesNombreAdapter;
import com.telrevan.telrevan.planesSalud.entities.Archivo;
import com.telrevan.telrevan.planesSalud.entities.DependienteReembolso;
import com.telrevan.telrevan.planesSalud.entities.FormRow;
import com.telrevan.telrevan.planesSalud.interfacesRetrofit.IDependienteReembolso;
import com.telrevan.telrevan.planesSalud.interfacesRetrofit.INotificarReclamo;
import com.telrevan.telrevan.utils.BasicAnimationUtils;
import com.telrevan.telrevan.utils.CustomTextWatcher;
import com.telrevan.telrevan.utils.FileUtils;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.ObservableScrollView;
import com.telrevan.telrevan.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificarReclamosFragment extends Fragment {

    /**
     * Host callback for leaving the screen and for showing the permission-denied alert. Every use
     * checks it for null, so without a listener those effects simply do not happen.
     */
    private OnNotificarReclamosEventListener onNotificarReclamosEventListener;
    /**
     * Request codes for startActivityForResult. onActivityResult tells the gallery (42), PDF
     * picker (43) and camera (1234) results apart by these values.
     */
    private static final int READ_REQUEST_CODE = 42;
    private static final int EXPLORER_REQUEST_CODE = 43;
    private static final int CAMERA_INTENT = 1234;
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int CODE_READ_EXTERNAL_STORAGE = 50;
    private static final int CODE_WRITE_EXTERNAL_STORAGE = 51;
    private static final String TAG = "NotificarReclamo";
    /**
     * Milliseconds the CountDownTimers wait after showing the loading dialog before they build or
     * send the request.
     */
    private static final int DELAY = 300;
    /**
     * Category keys. The upload buttons map to them by index, opcion holds one of them, and
     * createBody sends the stored key as each file's type.
     */
    private static final String OPCION_FORMULARIO = "formulario";
    private static final String OPCION_FACTURA = "factura";
    private static final String OPCION_ORDEN = "receta";
    private static final String OPCION_OTROS = "otros";
    private static final String MENSAJE_ALERTA = "Solicitamos estos permisos para poder permitirte seleccionar y subir los documentos necesarios, caso contrario no será posible, por favor habilítalos en la sección de configuración.";

    //datos que vienen del fragment anterior
    private String idPlan;

    //objeto al que se le hace set de sus datos
    private INotificarReclamo.BodyNotificarReclamo bodyNotificarReclamo;

    /**
     * Each dropdown row is one included layout. Its overlay (lytSpinner…) holds the option list
     * (rclr…), which is placed under the row when it opens.
     */
    private RelativeLayout lytDesplegablePaciente;
    private RelativeLayout lytDesplegableRegion;
    private RelativeLayout lytSpinnerDependientes;
    private RecyclerView rclrDependientes;
    private RelativeLayout lytSpinnerRegiones;
    private RecyclerView rclrRegiones;

    private LinearLayout lytHintRegion;
    /**
     * Shows the accumulated size of all attached files, as computed by getFakeAccumulatedSize.
     */
    private TextView txtMb;
    private TextInputEditText etxtRegion;
    private TextInputEditText etxtPaciente;

    private LinearLayout lytContainer;
    private LinearLayout lytRowFormulario;
    private LinearLayout lytRowFactura;
    private LinearLayout lytRowOrden;
    private LinearLayout lytRowOtros;
    private TextView txtCantidadFormulario;
    private TextView txtCantidadFactura;
    private TextView txtCantidadOrden;
    private TextView txtCantidadOtros;
    /**
     * Upload buttons in the order formulario, factura, receta, otros. This order must match the
     * opciones array built in onActivityCreated.
     */
    private ImageView[] lytBtns;
    /**
     * Open or closed state of each dropdown. It is flipped only after animateArrow has read it, so
     * the arrow animation receives the state as it was before the click.
     */
    private boolean isSpinnerRegionExpanded = false;
    private boolean isSpinnerPacienteExpanded = false;
    /**
     * Region chosen from the list. It stays empty until a choice is made, and datosCompletos
     * treats empty as missing.
     */
    private String regionSelected = "";
    private LinearLayout lytBtnRegion;
    private LinearLayout lytBtnPaciente;
    private ImageView imgArrowRegion;
    private ImageView imgArrowPaciente;
    private View vBtnPaciente;
    private View vBtnRegion;
    /**
     * Current vertical scroll offset, kept by the scroll listener and subtracted when an opened
     * option list is positioned.
     */
    private int scrollCant = 0;
    /**
     * False while the matching arrow animation runs. The dropdown's toggle and overlay click
     * handlers return early meanwhile.
     */
    private boolean canClickRegiones = true;
    private boolean canClickPacientes = true;
    private CardView crdCancelar;
    private CardView crdGuardar;

    //filas de formulario
    private List<FormRow> formRows;
    //formulario temporal
    private Uri uriToUpload;
    /**
     * File created for the camera to write into. It is kept in a field because onActivityResult
     * needs it to locate the captured image.
     */
    private File photoFile = null;
    /**
     * Category of the current pick or delete. The upload button sets it, or the deleted row's tag
     * does, and updateCantidad and addFileRow read it.
     */
    private String opcion;
    /**
     * Per-category counts of attached files, shown in each row's quantity label. They change only
     * through updateCantidad.
     */
    private int cantidadFormularios = 0;
    private int cantidadFactura = 0;
    private int cantidadOrden = 0;
    private int cantidadOtros = 0;
    private TextView txtFaltaFormulario;
    private TextView txtFaltaFactura;
    private TextView txtFaltaOrden;
    private EditText etxtValorFacturas;
    private TextView txtFaltaValorFactura;
    private LinearLayout lytValorFactura;
    private LinearLayout lytetxtValorFactura;
    private TextView txtTotalFacturas;
    private ObservableScrollView scrlContainer;
    private PopupWindow mypopupWindow;
    private ImageView imgTooltip;
    private ProgressBar prgDependientes;
    /**
     * Kept so that onDetach can cancel the dependents request.
     */
    private Call<IDependienteReembolso.RDependienteReembolso> callDependientes;
    /**
     * Patient sent with the claim. It is set to the holder when dependents load and replaced when
     * the user picks from the list.
     */
    private DependienteReembolso dependienteSelected;
    /**
     * True once the dependents list has arrived. mostrarMensajeDeError uses it to decide whether
     * retry reloads dependents or resends the claim.
     */
    private boolean terminoDependientes = false;
    private ProgressBar prgNotificar;
    /**
     * Loading dialog shown while the claim is built and sent. Each show creates a new dialog, and
     * hide dismisses the latest one.
     */
    private AlertDialog dialog;

    public NotificarReclamosFragment() {
    }

    /**
     * idPlan falls back to an empty string when the key is missing, but stays null when there are
     * no arguments at all. formRows and the body are created here, before any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            idPlan = bundle.getString("idPlan","");
        }
        formRows = new ArrayList<>();
        bodyNotificarReclamo = new INotificarReclamo.BodyNotificarReclamo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notificar_reclamos, container, false);
    }

    /**
     * Binds views. The patient and region dropdowns and the four document rows reuse the same
     * layouts, so their children are looked up inside each parent with the same ids.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrlContainer = view.findViewById(R.id.scrl_container);
        lytDesplegablePaciente = view.findViewById(R.id.lyt_desplegable_paciente);
        lytDesplegableRegion = view.findViewById(R.id.lyt_desplegable_region);
        lytSpinnerDependientes = view.findViewById(R.id.lyt_spinner_dependientes);
        rclrDependientes = view.findViewById(R.id.rclr_dependientes);
        lytSpinnerRegiones = view.findViewById(R.id.lyt_spinner_regiones);
        rclrRegiones = view.findViewById(R.id.rclr_regiones);
        lytHintRegion = view.findViewById(R.id.lyt_hint_region);
        txtMb = view.findViewById(R.id.txt_mb);
        TextInputLayout tilPaciente = lytDesplegablePaciente.findViewById(R.id.til_ordenar);
        etxtPaciente = lytDesplegablePaciente.findViewById(R.id.etxt_ordenar);
        lytBtnPaciente = lytDesplegablePaciente.findViewById(R.id.lyt_btn_arrow);
        imgArrowPaciente = lytDesplegablePaciente.findViewById(R.id.img_arrow);
        vBtnPaciente = lytDesplegablePaciente.findViewById(R.id.v_btn);
        etxtRegion = lytDesplegableRegion.findViewById(R.id.etxt_ordenar);
        lytBtnRegion = lytDesplegableRegion.findViewById(R.id.lyt_btn_arrow);
        imgArrowRegion = lytDesplegableRegion.findViewById(R.id.img_arrow);
        vBtnRegion = lytDesplegableRegion.findViewById(R.id.v_btn);
        View vGapPaciente = lytDesplegablePaciente.findViewById(R.id.v_gap_ordenar);
        lytRowFormulario = view.findViewById(R.id.lyt_row_formulario);
        lytRowFactura = view.findViewById(R.id.lyt_row_factura);
        lytRowOrden = view.findViewById(R.id.lyt_row_orden);
        lytRowOtros = view.findViewById(R.id.lyt_row_otros);
        TextView txtLabelFormulario = lytRowFormulario.findViewById(R.id.txt_label);
        TextView txtLabelFactura = lytRowFactura.findViewById(R.id.txt_label);
        TextView txtLabelOrden = lytRowOrden.findViewById(R.id.txt_label);
        TextView txtLabelOtros = lytRowOtros.findViewById(R.id.txt_label);
        txtCantidadFormulario = lytRowFormulario.findViewById(R.id.txt_cantidad);
        txtCantidadFactura = lytRowFactura.findViewById(R.id.txt_cantidad);
        txtCantidadOrden = lytRowOrden.findViewById(R.id.txt_cantidad);
        txtCantidadOtros = lytRowOtros.findViewById(R.id.txt_cantidad);
        ImageView imgBtnFormulario = lytRowFormulario.findViewById(R.id.img_btn_upload);
        ImageView imgBtnFactura = lytRowFactura.findViewById(R.id.img_btn_upload);
        ImageView imgBtnOrden = lytRowOrden.findViewById(R.id.img_btn_upload);
        ImageView imgBtnOtros = lytRowOtros.findViewById(R.id.img_btn_upload);
        lytBtns = new ImageView[]{imgBtnFormulario,imgBtnFactura,imgBtnOrden,imgBtnOtros};
        lytContainer = view.findViewById(R.id.lyt_container);

        crdCancelar = view.findViewById(R.id.crd_cancelar);
        crdGuardar = view.findViewById(R.id.crd_guardar);

        txtFaltaFormulario = lytRowFormulario.findViewById(R.id.txt_faltan_documentos);
        txtFaltaFactura = lytRowFactura.findViewById(R.id.txt_faltan_documentos);
        txtFaltaOrden = lytRowOrden.findViewById(R.id.txt_faltan_documentos);
        lytValorFactura = lytRowFactura.findViewById(R.id.lyt_valor_facturas);
        etxtValorFacturas = lytRowFactura.findViewById(R.id.etxt_valor_facturas);
        txtFaltaValorFactura = lytRowFactura.findViewById(R.id.txt_falta_valor_factura);
        lytetxtValorFactura = lytRowFactura.findViewById(R.id.lyt_etxt_valor_factura);
        txtTotalFacturas = view.findViewById(R.id.txt_total_facturas);
        imgTooltip = view.findViewById(R.id.img_tooltip);
        prgDependientes = view.findViewById(R.id.prg_dependientes);
        prgNotificar = view.findViewById(R.id.prg_notificar);

        TextView txtFechaNotificacion = view.findViewById(R.id.txt_fecha_de_notificacion);

        txtFechaNotificacion.setText(Utils.getFechaActualNotificarReembolso());

        Utils.setGapBehavior(etxtPaciente,vGapPaciente);

        tilPaciente.setHint("Paciente");

        txtLabelFormulario.setText(setAsterisco("Formulario:"));
        txtLabelFactura.setText(setAsterisco("Facturas:"));
        // Only the first line of the prescription label carries the red asterisk; the second line
        // is appended plain.
        txtLabelOrden.setText(TextUtils.concat(setAsterisco("Recetas /   "), "\nOrden Médica:"));
        txtLabelOtros.setText("Otros:");

    }

    /**
     * Wires all listeners and starts loading dependents. It returns early when no activity is
     * attached, which leaves the form without handlers.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() == null){
            return;
        }

        // The patient field starts with the signed-in holder's name, matching the default
        // dependienteSelected built later in setupSpinnerDependientes.
        etxtPaciente.setText(Utils.getNombresFromPreferences(getActivity()).toUpperCase());
        // Pushes the region hint down by the initial margin. It slides back to 0 once a region is
        // chosen.
        lytHintRegion.setY(getResources().getDimension(R.dimen.not_rec_hint_init_margin));

        List<String> regiones = new ArrayList<>();
        regiones.add("SIERRA");
        regiones.add("COSTA");
        // The region list is fixed to these two values; the chosen one is sent as the claim's
        // region.
        setupSpinnerRegion(regiones);

        scrlContainer.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                scrollCant = y;
            }
        });

        // Tapping the overlay outside the list closes it without changing the selection.
        lytSpinnerDependientes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canClickPacientes){
                    return;
                }
                animateArrowPaciente();
                isSpinnerPacienteExpanded = false;
                Utils.esconderOpcionesSpinner(lytSpinnerDependientes);
            }
        });

        vBtnPaciente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canClickPacientes){
                    return;
                }
                // evaluateClick also validates the invoice total, so the dropdown will not open
                // while an attached invoice lacks a positive total.
                if (!evaluateClick()){
                    return;
                }
                animateArrowPaciente();
                if (isSpinnerPacienteExpanded){
                    Utils.esconderOpcionesSpinner(lytSpinnerDependientes);
                } else {
                    // Places the list just under the dropdown row within the visible frame. For
                    // example, row y 400, height 120, margin 16 and scroll 200 give 400 + 120 + 16
                    // − 200 = 336.
                    float posY= lytDesplegablePaciente.getY() + lytDesplegablePaciente.getHeight() + getResources().getDimension(R.dimen.app_margin_tb) - scrollCant;
                    rclrDependientes.setY(posY);
                    Utils.mostrarOpcionesSpinner(lytSpinnerDependientes);
                }
                isSpinnerPacienteExpanded = !isSpinnerPacienteExpanded;
            }
        });

        lytSpinnerRegiones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canClickRegiones){
                    return;
                }
                animateArrowRegion();
                isSpinnerRegionExpanded = false;
                Utils.esconderOpcionesSpinner(lytSpinnerRegiones);
            }
        });

        vBtnRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canClickRegiones){
                    return;
                }
                if (!evaluateClick()){
                    return;
                }
                animateArrowRegion();
                if (isSpinnerRegionExpanded){
                    Utils.esconderOpcionesSpinner(lytSpinnerRegiones);
                } else {
                    // Same placement as the patient list, measured from the region row.
                    float posY= lytDesplegableRegion.getY() + lytDesplegableRegion.getHeight() + getResources().getDimension(R.dimen.app_margin_tb) - scrollCant;
                    rclrRegiones.setY(posY);
                    Utils.mostrarOpcionesSpinner(lytSpinnerRegiones);
                }
                isSpinnerRegionExpanded = !isSpinnerRegionExpanded;
            }
        });

        // Index i of opciones belongs to lytBtns[i]. fin is a final copy of i, so each listener
        // captures its own index.
        String[] opciones = {OPCION_FORMULARIO,OPCION_FACTURA,OPCION_ORDEN,OPCION_OTROS};
        for (int i=0;i<lytBtns.length;i++) {
            Utils.setRippleEffect(getActivity(), lytBtns[i]);
            final int fin=i;
            lytBtns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // opcion is set before the permission chain starts, so the file picked later
                    // lands in this category.
                    if (evaluateClick()){
                        opcion = opciones[fin];
                        evaluarPermisosEscritura();
                    }
                }
            });
        }

        crdGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!evaluateClick()){
                    return;
                }
                // evaluateClick has already checked the invoice total, and datosCompletos checks
                // the required categories and the region. The popup's onReintentar acts as its
                // confirm button.
                if (datosCompletos()){
                    InfoMessageUtils.showPopupConfirmacionArchivos(getActivity(), "", "¿Está seguro de notificar este reclamo?", R.drawable.reclamos_confirmacion,true, new InfoMessageUtils.OnMessageButtonClickedListener() {
                        @Override
                        public void onReintentar() {
                            createBodyAndNotifyReclamo();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {

                        }
                    });
                }
            }
        });

        crdCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only asks the host to go back; nothing attached is sent.
                if (onNotificarReclamosEventListener != null){
                    onNotificarReclamosEventListener.onDarBack();
                }
            }
        });

        // Locale.US keeps the dot as the decimal separator for the typed total.
        etxtValorFacturas.setHint("0");
        etxtValorFacturas.setTextLocale(Locale.US);
        // Limits the total to two decimals. With no dot the limit is 7 characters. When the text
        // ends with a dot and is shorter than 5, the limit becomes length + 2, so "12." (3) allows
        // "12.34". Text like "1234." keeps the earlier limit of 7, so "1234.56" fits. Any
        // non-empty input clears the total's error and red background, and the summary repeats the
        // raw text.
        etxtValorFacturas.addTextChangedListener(new CustomTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String text;
                if (!s.toString().isEmpty()){
                    String str = s.toString();
                    if (str.contains(".")) {
                        if (str.endsWith(".") && str.length() < 5) {
                            Utils.setMaxCaracteres(etxtValorFacturas,s.toString().length() + 2);
                        }
                    } else {
                        Utils.setMaxCaracteres(etxtValorFacturas,7);
                    }

                    hideErrorMessage(txtFaltaValorFactura);
                    lytetxtValorFactura.setBackgroundColor(Color.parseColor("#FFFFFF"));

                    text = "TOTAL DE FACTURAS: $" + s.toString() ;
                } else {
                    text = "TOTAL DE FACTURAS: $0";
                }
                txtTotalFacturas.setText(text);

            }
        });

        setupTooltipPopup();

        // mypopupWindow exists here because setupTooltipPopup runs only after onActivityCreated
        // has confirmed an activity.
        imgTooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mypopupWindow.showAsDropDown(v);
            }
        });

        // Loads dependents last; the form stays hidden behind a progress bar until they arrive.
        getDependientes();

    }

    /**
     * Reports the screen to Firebase Analytics; any exception is printed and ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null){
            try{
                FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(),TAG, getClass().getSimpleName());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the form behind the progress bar while dependents load. Only setupSpinnerDependientes
     * calls hideProgress, so after a load error the form stays hidden until a retry succeeds.
     */
    private void showProgress(){
        if (getActivity() == null){
            return;
        }
        prgDependientes.setVisibility(View.VISIBLE);
        scrlContainer.setVisibility(View.GONE);
    }

    private void hideProgress(){
        if (getActivity() == null){
            return;
        }
        prgDependientes.setVisibility(View.GONE);
        scrlContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading dialog first, then waits DELAY ms before calling createBody. createBody
     * encodes every file on the main thread, so the wait gives the dialog a chance to draw before
     * that work starts.
     */
    private void createBodyAndNotifyReclamo() {
        showPopupSubirDocumentosLoading();
        CountDownTimer countDownTimer = new CountDownTimer(DELAY,DELAY) {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                createBody();
                notificarReclamo();
            }
        };
        countDownTimer.start();
    }

    /**
     * Rebuilds the request body from scratch on every submit. formRows is sorted by FormRow's own
     * ordering, then each row becomes an Archivo holding the file name, the Base64 content and the
     * category. dependienteSelected is set when dependents load, which happens before the form
     * becomes visible. A comma in the total becomes a dot, so "12,50" is sent as "12.50".
     */
    private void createBody() {
        if (getActivity() == null){
            return;
        }

        List<Archivo> archivos = new ArrayList<>();

        Collections.sort(formRows);
        for (FormRow row : formRows){
            String content = FileUtils.uriToBase64File(getActivity(),row.getUri());
            String fileName = FileUtils.getFileName(getActivity(),row.getUri());
            String tpiArchivo = row.getType();
            Archivo archivo = new Archivo(fileName,content,tpiArchivo);
            archivos.add(archivo);
        }


        bodyNotificarReclamo = new INotificarReclamo.BodyNotificarReclamo();
        bodyNotificarReclamo.setIdPlan(idPlan);
        bodyNotificarReclamo.setDependiente(dependienteSelected.getParentescoDependiente());
        bodyNotificarReclamo.setArchivos(archivos);
        bodyNotificarReclamo.setValorTotal(Utils.getEditTextText(etxtValorFacturas).replace(",","."));
        bodyNotificarReclamo.setRegion(regionSelected);
    }

    /**
     * Sends bodyNotificarReclamo through the upload REST adapter, and any response dismisses the
     * loading dialog. Only a successful status with a non-null body whose success flag is set
     * shows the success popup, and accepting it returns to the host. Every other outcome goes to
     * mostrarMensajeDeError, whose retry resends the same body.
     */
    private void notificarReclamo() {
        INotificarReclamo iNotificarReclamo = TelrevanApplication.getApplication().getRestAdapterV2Upload().create(INotificarReclamo.class);
        Call<INotificarReclamo.RNotificarReclamo> call = iNotificarReclamo.notificarReclamoOficial(bodyNotificarReclamo);
        call.enqueue(new Callback<INotificarReclamo.RNotificarReclamo>() {
            @Override
            public void onResponse(Call<INotificarReclamo.RNotificarReclamo> call, Response<INotificarReclamo.RNotificarReclamo> response) {
                hidePopupSubirDocumentosLoading();
                if (response.isSuccessful()) {
                    INotificarReclamo.RNotificarReclamo rNotif = response.body();
                    if (rNotif != null) {
                        if (rNotif.isSuccess()) {
                            InfoMessageUtils.showPopupExito(getActivity(),"Atención","Tu reclamo se ha enviado con éxito",new InfoMessageUtils.OnAcceptClickedListener() {
                                @Override
                                public void onAcceptClicked() {
                                    if (onNotificarReclamosEventListener != null){
                                        onNotificarReclamosEventListener.onDarBack();
                                    }
                                }
                            });
                        } else {
                            Log.e(TAG, "rNotif not success");
                            mostrarMensajeDeError();
                        }
                    } else {
                        Log.e(TAG, "rNotif is null");
                        mostrarMensajeDeError();
                    }
                } else {
                    Log.e(TAG, "resp notif not successful");
                    mostrarMensajeDeError();
                }
            }

            @Override
            public void onFailure(Call<INotificarReclamo.RNotificarReclamo> call, Throwable t) {
                t.printStackTrace();
                // A cancelled call or a detached fragment returns without touching the dialog or
                // the views.
                if (call.isCanceled()){
                    return;
                }
                if (!isAdded()){
                    return;
                }
                hidePopupSubirDocumentosLoading();
                mostrarMensajeDeError();
            }
        });
    }

    /**
     * Fetches dependents for idPlan. A response counts only when the status, body, success flag,
     * data and list are all present. Each missing level logs its own message and shows the shared
     * error popup. The call is stored so that onDetach can cancel it.
     */
    private void getDependientes(){

        showProgress();

        IDependienteReembolso iDependienteReembolso = TelrevanApplication.getApplication().getRestAdapterV2().create(IDependienteReembolso.class);
        callDependientes = iDependienteReembolso.getDependientesReembolso(idPlan);
        callDependientes.enqueue(new Callback<IDependienteReembolso.RDependienteReembolso>() {
            @Override
            public void onResponse(Call<IDependienteReembolso.RDependienteReembolso> call, Response<IDependienteReembolso.RDependienteReembolso> response) {
                if (response.isSuccessful()){
                    IDependienteReembolso.RDependienteReembolso rDepReemb = response.body();
                    if (rDepReemb != null){
                        if (rDepReemb.isSuccess()){
                            IDependienteReembolso.DataDependienteReembolso dataDep = rDepReemb.getData();
                            if (dataDep != null){
                                List<DependienteReembolso> dependientes = dataDep.getListaDependientes();
                                if (dependientes != null){
                                    // Set before the list is built, so any later error popup
                                    // treats failures as claim errors rather than dependent
                                    // errors.
                                    terminoDependientes = true;
                                    setupSpinnerDependientes(dependientes);
                                } else{
                                    Log.e(TAG, "dep reem is null");
                                    mostrarMensajeDeError();
                                }
                            } else {
                                Log.e(TAG, "data dep is null");
                                mostrarMensajeDeError();
                            }
                        } else{
                            Log.e(TAG, "rDepReemb not success");
                            mostrarMensajeDeError();
                        }
                    } else{
                        Log.e(TAG, "rDep is null");
                        mostrarMensajeDeError();
                    }
                } else {
                    Log.e(TAG, "resp dep not successful");
                    mostrarMensajeDeError();
                }
            }

            @Override
            public void onFailure(Call<IDependienteReembolso.RDependienteReembolso> call, Throwable t) {
                t.printStackTrace();
                if (call.isCanceled()){
                    return;
                }
                if (!isAdded()){
                    return;
                }
                mostrarMensajeDeError();
            }
        });

    }

    /**
     * Shared error popup for both requests. Retry reloads dependents if they never arrived.
     * Otherwise it shows the loading dialog and, after DELAY, resends the existing body without
     * rebuilding it. Cancel returns to the host only while dependents are missing, since the form
     * stays hidden until they arrive.
     */
    private void mostrarMensajeDeError() {
        InfoMessageUtils.showPopupError(getActivity(),"Atención",InfoMessageUtils.ERROR_CONEXION,false, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onReintentar() {
                if (!terminoDependientes){
                    getDependientes();
                } else {
                    showPopupSubirDocumentosLoading();
                    CountDownTimer countDownTimer = new CountDownTimer(DELAY,DELAY) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            notificarReclamo();
                        }
                    };
                    countDownTimer.start();
                }
            }

            @Override
            public void onCancel() {
                if (!terminoDependientes){
                    if (onNotificarReclamosEventListener != null) {
                        onNotificarReclamosEventListener.onDarBack();
                    }
                }
            }

            @Override
            public void onOk() {

            }
        });
    }

    /**
     * Disables Guardar at half opacity so it takes no taps while loading, then shows a dialog the
     * user cannot cancel. Failures to show it are printed and ignored.
     */
    private void showPopupSubirDocumentosLoading() {
        if (getActivity() == null){
            return;
        }
        if (!isAdded()){
            return;
        }
        crdGuardar.setEnabled(false);
        crdGuardar.setAlpha(0.5f);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View popupSubirDocLoading = layoutInflater.inflate(R.layout.popup_loading_notificacion,null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Transparent_Suscripcion);
        builder.setView(popupSubirDocLoading);
        dialog = builder.create();
        dialog.setCancelable(false);
        try{
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Re-enables Guardar and dismisses the dialog stored in the field. When the fragment is
     * detached it returns early and leaves both unchanged.
     */
    private void hidePopupSubirDocumentosLoading() {
        if (getActivity() == null){
            return;
        }
        if (!isAdded()){
            return;
        }
        crdGuardar.setEnabled(true);
        crdGuardar.setAlpha(1f);
        try{
            dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the tooltip once, as a popup as wide as the screen and focusable through the last
     * constructor argument. Clicking the image shows it below itself.
     */
    private void setupTooltipPopup() {
        if (getActivity() != null){
            Utils.setRippleEffect(getActivity(),imgTooltip);
            LayoutInflater inflater = (LayoutInflater)
                    getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.lyt_tooltip, scrlContainer, false);
            mypopupWindow = new PopupWindow(popupView, Utils.getScreenWidth(getActivity().getWindowManager()), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
    }

    /**
     * Marks every missing required category at once: form, invoice and prescription each need at
     * least one attached file. The region is checked only when all three are present, and its
     * popup scrolls back toward the top fields. Returns true only when nothing is missing.
     */
    private boolean datosCompletos() {
        boolean datosCompletos = true;
        if (faltaTipo(OPCION_FORMULARIO)){
            showErrorMessage(txtFaltaFormulario);
            datosCompletos = false;
        }
        if (faltaTipo(OPCION_FACTURA)){
            showErrorMessage(txtFaltaFactura);
            datosCompletos = false;
        }
        if (faltaTipo(OPCION_ORDEN)){
            showErrorMessage(txtFaltaOrden);
            datosCompletos = false;
        }
        if (datosCompletos && regionSelected.isEmpty()){
            datosCompletos = false;
            mostrarMensajeCamposObligatorios();
        }
        return datosCompletos;
    }

    private void showErrorMessage(View view){
        showHideErrorMessage(view,false);
    }

    private void hideErrorMessage(View view){
        showHideErrorMessage(view,true);
    }

    /**
     * hide = true means GONE. On Lollipop and later the container animates the change, while older
     * versions just toggle visibility.
     */
    private void showHideErrorMessage(View view, boolean hide){
        if (Utils.isLollipopOrHigher()){
            BasicAnimationUtils.animateShowHideLayouts(lytContainer,hide,view);
        } else {
            if (hide){
                view.setVisibility(View.GONE);
            } else{
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True when no attached file has the given category, comparing types with equals across
     * formRows. An empty list is missing every category.
     */
    private boolean faltaTipo(String opcion) {
        for (FormRow row : formRows){
            if (row.getType().equals(opcion)){
                return false;
            }
        }
        return true;
    }

    /**
     * Start of the permission chain: storage write, then read, then the source picker. On versions
     * without runtime permissions it goes straight to the read step, which in turn goes straight
     * to the picker.
     */
    private void evaluarPermisosEscritura() {
        if (Utils.needRuntimePermissions()) {
            permission_escritura();
        } else {
            evaluarPermisos();
        }
    }

    /**
     * Hides the keyboard, then returns false only when at least one invoice is attached and the
     * total is empty or not above zero; in that case it marks the total field red and shows its
     * error. With no invoice attached, any total is accepted. Runs before opening dropdowns,
     * opening pickers and submitting.
     */
    private boolean evaluateClick() {
        Utils.ocultarTeclado(getActivity());
        boolean isGood = true;

        if (Utils.getEditTextText(etxtValorFacturas).isEmpty() || !valorFacturasMayorQueCero()){
            if (!faltaTipo(OPCION_FACTURA)){
                isGood = false;
                lytetxtValorFactura.setBackgroundColor(Color.parseColor("#FDE7E5"));
                showErrorMessage(txtFaltaValorFactura);
            }
        }

        return isGood;
    }

    /**
     * Parses the total as a float, and a parse failure counts as not above zero. For example, "0"
     * and "abc" both give false, while "0.01" gives true.
     */
    private boolean valorFacturasMayorQueCero() {
        try {
            float valor = Float.parseFloat(Utils.getEditTextText(etxtValorFacturas));
            if (valor > 0){
                return true;
            } else{
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    private void evaluarPermisos() {
        if (Utils.needRuntimePermissions()) {
            permission_lectura();
        } else {
            performFileSearch();
        }
    }

    /**
     * Requests write permission if it is missing, and onRequestPermissionsResult continues the
     * chain with the answer. If it is already granted, the chain moves on to the read check.
     */
    private void permission_escritura() {
        if (getActivity() == null){
            return;
        }
        if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CODE_WRITE_EXTERNAL_STORAGE);
        } else {
            evaluarPermisos();
        }
    }

    /**
     * Same pattern for read permission, with the picker as the next step.
     */
    private void permission_lectura() {
        if (getActivity() == null){
            return;
        }
        if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    CODE_READ_EXTERNAL_STORAGE);
        } else {
            performFileSearch();
        }
    }

    /**
     * A grant continues the chain from the step that asked. A denial, or an empty result from a
     * cancelled request, asks the host to show MENSAJE_ALERTA.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case CODE_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    evaluarPermisos();
                } else {
                    if (onNotificarReclamosEventListener != null){
                        onNotificarReclamosEventListener.onMostrarAlertaPorPermiso(MENSAJE_ALERTA);
                    }
                }
                break;

            case CODE_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    performFileSearch();
                } else {
                    if (onNotificarReclamosEventListener != null){
                        onNotificarReclamosEventListener.onMostrarAlertaPorPermiso(MENSAJE_ALERTA);
                    }
                }
                break;

            default:
                // Other 'case' lines to check for other
                // permissions this app might request.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Lets the user choose gallery, camera or file. Each choice opens a system activity whose
     * result comes back to onActivityResult.
     */
    private void performFileSearch() {

        InfoMessageUtils.showPopupSeleccionArchivos(getActivity(), "\n\nSolo se permiten documentos .pdf, .jpg o .png",new InfoMessageUtils.OnOptionFileClickedListener() {
            @Override
            public void onGallery() {
                openGallery();
            }

            @Override
            public void onCamera() {
                openCamera();
            }

            @Override
            public void onFile() {
                openExplorer();
            }
        });

    }

    /**
     * Only PDFs are offered, and CATEGORY_OPENABLE limits results to URIs that can be opened as
     * streams.
     */
    private void openExplorer() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");

        startActivityForResult(intent, EXPLORER_REQUEST_CODE);
    }

    /**
     * Launches the camera only when some app handles the capture intent and a target file exists.
     * EXTRA_OUTPUT makes the camera write the full image to that file's URI rather than return a
     * thumbnail.
     */
    private void openCamera() {
        if (getActivity() == null){
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            //ruta para guarde la foto, dentro de un path
            try {
                photoFile = FileUtils.createImageFile(getActivity());
            } catch (IOException e) {
                // Error occurred while creating the File
                e.printStackTrace();
            }
            // Continue only if there is a file to save the photo
            if (photoFile != null){

                Uri photoURI = FileUtils.getUriFromFile(getActivity(), photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_INTENT);
            }
        }
    }

    /**
     * Picks from the shared image store, limited to image MIME types. After return, the extension
     * check accepts only jpg and png.
     */
    private void openGallery() {
        if (getActivity() == null){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    /**
     * Each request code has its own branch, and a non-OK result, such as the user backing out,
     * does nothing. Camera and gallery results go through FileUtils.from and are re-exposed as a
     * URI, while a picked PDF keeps its original URI. Camera images skip the extension check. An
     * IOException only prints the trace, so nothing is attached.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (getActivity() == null){
            return;
        }
        if (requestCode == CAMERA_INTENT && resultCode == Activity.RESULT_OK) {

            Uri contentUri = FileUtils.getUriFromFile(getActivity(),photoFile);
            try {
                File newFile = FileUtils.from(getActivity(), contentUri);
                uriToUpload = FileUtils.getUriFromFile(getActivity(), newFile);
                showConfirmationDialog();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                Uri uri = resultData.getData();
                try {
                    File newFile = FileUtils.from(getActivity(), uri);
                    uriToUpload = FileUtils.getUriFromFile(getActivity(), newFile);
                    if (isRightExtensionImage()) {
                        showConfirmationDialog();
                    } else{
                        mostrarMensajeExtensionNoImagen();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (requestCode == EXPLORER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (resultData != null){
                uriToUpload = resultData.getData();
                if (isRightExtensionPdf()){
                    showConfirmationDialog();
                } else{
                    mostrarMensajeExtensionNoPdf();
                }
            }
        }
    }

    /**
     * Compares by substring after lower-casing, so ".PNG" matches ".png". Works on uriToUpload,
     * which must already be set, and returns false when the fragment is detached.
     */
    private boolean isRightExtension(String extension){
        if (getActivity() == null){
            return false;
        }
        String tipo = FileUtils.getExtension(getActivity(), uriToUpload).toLowerCase();
        if (tipo.contains(extension)) {
            return true;
        } else{
            return false;
        }
    }

    private boolean isRightExtensionPdf(){
        return isRightExtension(".pdf");
    }

    private boolean isRightExtensionImage(){
        return isRightExtension(".jpg") || isRightExtension(".png");
    }

    /**
     * Accepts totals from 0 up to 9,999,999 bytes, while -1 from getAccumulatedSize rejects. For
     * example, 6,000,000 bytes already attached plus a 4,500,000-byte file give 10,500,000, which
     * is refused.
     */
    private boolean isRightSize() {
        if (getActivity() == null){
            return false;
        }
        int accumulatedSize = getAccumulatedSize();
        return (accumulatedSize >= 0 && accumulatedSize<10000000);
    }

    /**
     * Sums FileUtils.getSize over every row, parsed as an int byte count. Any exception, including
     * a non-numeric size, gives -1.
     */
    private int getAccumulatedSize(){
        if (getActivity() == null){
            return -1;
        }
        try {
            int bytes = 0;
            for (FormRow row : formRows) {
                Uri uri = row.getUri();
                int newBytes = Integer.parseInt(FileUtils.getSize(getActivity(), uri));
                bytes += newBytes;
            }
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Display-only total in decimal megabytes. Each file is rounded to three decimals before
     * summing, so 1,234,567 bytes becomes 1.235 and 500,000 becomes 0.500, shown as "1.735 MB".
     * Errors or a detached fragment show "0 MB".
     */
    private String getFakeAccumulatedSize(){
        if (getActivity() == null){
            return "0 MB";
        }
        try {
            String formatGood = "%.3f";
            float bytes = 0;
            for (FormRow row : formRows) {
                Uri uri = row.getUri();
                int newBytes = Integer.parseInt(FileUtils.getSize(getActivity(), uri));
                float newMb = newBytes / 1000000f;
                newMb = Float.parseFloat(String.format(Locale.US, formatGood, newMb));
                bytes += newMb;
            }
            return String.format(Locale.US, formatGood, bytes) + " MB";
        } catch (Exception e) {
            e.printStackTrace();
            return "0 MB";
        }
    }

    /**
     * Delete variant: passes isDelete true with the file container and the row view to remove.
     */
    private void showDeleteConfirmationDialog(final ViewGroup viewGroup, View view) {
        String titulo = "Alerta";
        String mensaje = "¿Desea eliminar el documento?";
        int icon = R.drawable.reclamos_subida;
        showConfirmationDialog(titulo, mensaje, icon,viewGroup,view,true);
    }

    /**
     * Upload variant: there is no view to remove, and confirming runs validateBeforeUpload.
     */
    private void showConfirmationDialog() {
        String titulo = "";
        String mensaje = "¿Está seguro de cargar este documento?";
        int icon = R.drawable.reclamos_confirmacion;
        showConfirmationDialog(titulo, mensaje, icon,null,null,false);
    }

    /**
     * The popup's onReintentar acts as its confirm button. For a delete, opcion is read from the
     * row's tag first, because the removal, the invoice check and updateCantidad all depend on it.
     * Removing the last invoice also hides and clears the total. Clearing the text fires the
     * watcher, which resets the summary to $0.
     */
    private void showConfirmationDialog(String titulo, String mensaje, int icon, final ViewGroup viewGroup, final View view, final boolean isDelete) {
        InfoMessageUtils.showPopupConfirmacionArchivos(getActivity(), titulo, mensaje, icon,true, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onReintentar() {
                if (isDelete){
                    FormRow row1Tag = (FormRow) view.getTag();
                    opcion = row1Tag.getType();
                    Uri uriTag = row1Tag.getUri();
                    removeFormRowWithUriAndType(uriTag,opcion);
                    if (opcion.equals(OPCION_FACTURA) && faltaTipo(OPCION_FACTURA)){
                        lytValorFactura.setVisibility(View.GONE);
                        lytetxtValorFactura.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        etxtValorFacturas.setText("");
                        hideErrorMessage(txtFaltaValorFactura);
                    }
                    if (Utils.isLollipopOrHigher()){
                        BasicAnimationUtils.animateAddRemoveLayouts(lytContainer,viewGroup,true,view);
                    } else{
                        viewGroup.removeView(view);
                    }
                    updateCantidadDelete();
                    txtMb.setText(getFakeAccumulatedSize());
                } else {
                    validateBeforeUpload();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {

            }
        });
    }

    /**
     * Decimal megabytes with three places; for example, 2,500,000 bytes gives "2.500 MB".
     */
    private String getFormattedSize(int bytes){
        float floatMb = bytes / 1000000f;
        String formatGood = "%.3f";
        return String.format(Locale.US, formatGood, floatMb) + " MB";
    }

    private void updateCantidadDelete(){
        updateCantidad(true);
    }

    private void updateCantidadAdd(){
        updateCantidad(false);
    }

    /**
     * Moves the counter for the current opcion up or down by one and refreshes its label. opcion
     * must hold one of the four keys for anything to change.
     */
    private void updateCantidad(boolean delete){
        switch (opcion){
            case OPCION_FORMULARIO:
                if (delete){
                    cantidadFormularios--;
                } else {
                    cantidadFormularios++;
                }
                txtCantidadFormulario.setText("Cantidad: " + cantidadFormularios);
                break;
            case OPCION_FACTURA:
                if (delete){
                    cantidadFactura--;
                } else {
                    cantidadFactura++;
                }
                txtCantidadFactura.setText("Cantidad: " + cantidadFactura);
                break;
            case OPCION_ORDEN:
                if (delete){
                    cantidadOrden--;
                } else {
                    cantidadOrden++;
                }
                txtCantidadOrden.setText("Cantidad: " + cantidadOrden);
                break;
            case OPCION_OTROS:
                if (delete){
                    cantidadOtros--;
                } else {
                    cantidadOtros++;
                }
                txtCantidadOtros.setText("Cantidad: " + cantidadOtros);
                break;
        }
    }

    /**
     * Removes the first row that matches both URI and category. Breaking right after the removal
     * leaves the loop before the iterator advances, which would otherwise throw
     * ConcurrentModificationException. With duplicates only one row is removed, matching the
     * single view being deleted.
     */
    private void removeFormRowWithUriAndType(Uri uri, String opc) {
        for (FormRow row : formRows){
            if (row.getUri().equals(uri)){
                if (row.getType().equals(opc)){
                    formRows.remove(row);
                    break;
                }
            }
        }
    }

    /**
     * Routes to the row for opcion. The three required categories also hide their missing-document
     * message.
     */
    private void addFileRow(){
        switch (opcion){
            case OPCION_FORMULARIO:
                addFileRowFormulario();
                break;
            case OPCION_FACTURA:
                addFileRowFactura();
                break;
            case OPCION_ORDEN:
                addFileRowOrden();
                break;
            case OPCION_OTROS:
                addFileRowOtros();
                break;
        }
    }

    private void addFileRowFormulario(){
        txtFaltaFormulario.setVisibility(View.GONE);
        addFileRow(lytRowFormulario);
    }

    private void addFileRowFactura(){
        txtFaltaFactura.setVisibility(View.GONE);
        addFileRow(lytRowFactura);
    }

    private void addFileRowOrden(){
        txtFaltaOrden.setVisibility(View.GONE);
        addFileRow(lytRowOrden);
    }

    private void addFileRowOtros(){
        addFileRow(lytRowOtros);
    }


    /**
     * Adds a view for uriToUpload to the category's file container. Its tag is a FormRow with the
     * same URI and category as the one validateBeforeUpload put in formRows, and delete later uses
     * it to find and remove that entry. The first invoice also reveals the total field. Requires
     * uriToUpload and opcion to be set.
     */
    private void addFileRow(ViewGroup viewGroup){
        if (getActivity() == null){
            return;
        }
        // buildUpon().build() yields an equal Uri, so later equals checks against the stored row
        // still match.
        Uri uri = uriToUpload.buildUpon().build();
        String tpiFile = opcion;
        String fileName = FileUtils.getFileName(getActivity(),uri);
        // The size is parsed as an int byte count and shown through getFormattedSize, for example
        // " (2.500 MB)".
        int bytes = Integer.parseInt(FileUtils.getSize(getActivity(),uri));
        String mb = getFormattedSize(bytes);
        String size = " (" + mb + ")";

        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.item_forma_agregada,viewGroup,false);
        FormRow newFormRow = new FormRow(uri,tpiFile);
        view.setTag(newFormRow);
        TextView txtNombreArchivo = view.findViewById(R.id.txt_nombre_archivo);
        TextView txtSizeArchivo = view.findViewById(R.id.txt_size_archivo);
        txtNombreArchivo.setText(fileName);
        txtSizeArchivo.setText(size);
        LinearLayout lytBtnDelete = view.findViewById(R.id.lyt_btn_delete);
        final LinearLayout lytContainerFiles = viewGroup.findViewById(R.id.lyt_container_files);

        lytBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.ocultarTeclado(getActivity());
                showDeleteConfirmationDialog(lytContainerFiles,view);
            }
        });

        if (opcion.equals(OPCION_FACTURA)){
            //mostrar lytValorFactura
            if (Utils.isLollipopOrHigher()){
                BasicAnimationUtils.animateShowHideLayouts(lytContainer,false,lytValorFactura);
            } else{
                lytValorFactura.setVisibility(View.VISIBLE);
            }
        }

        if (Utils.isLollipopOrHigher()){
            BasicAnimationUtils.animateAddRemoveLayouts(lytContainer,lytContainerFiles,false,view);
        } else{
            lytContainerFiles.addView(view);
        }
    }

    /**
     * Inserts the new row at index 0 first so isRightSize includes it in the total, and removes
     * that same index if the limit is exceeded, which leaves formRows as it was. On success the
     * size label, view row, counter and success popup follow, in that order.
     */
    private void validateBeforeUpload() {
        formRows.add(0,new FormRow(uriToUpload,opcion));
        boolean isRight = isRightSize();
        if (isRight){
            txtMb.setText(getFakeAccumulatedSize());
            addFileRow();
            updateCantidadAdd();
            String mensaje = "Tu documento fue cargado con éxito.";
            InfoMessageUtils.showPopupExito(getActivity(), "Atención", mensaje, null);
        } else{
            formRows.remove(0);
            mostrarMensajeArchivoNoValido();
        }
    }

    /**
     * Colors character 15, the "*" after "Los campos con ", red. Accepting scrolls back near the
     * top, to y = 33 pixels.
     */
    private void mostrarMensajeCamposObligatorios() {
        String mensaje = "Los campos con * son obligatorios de ingresar";
        SpannableString spannableString = new SpannableString(mensaje);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 15, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //abrir popup con el mensaje
        if (getActivity() != null){
            InfoMessageUtils.showPopupExito(getActivity(),"Alerta","",spannableString,R.drawable.reclamos_subida, new InfoMessageUtils.OnAcceptClickedListener() {
                @Override
                public void onAcceptClicked() {
                    scrlContainer.smoothScrollTo(0,33);
                }
            });
        }
    }

    private void mostrarMensajeArchivoNoValido() {
        mostrarMensaje("Alerta", "Sobrepasas el límite de peso de documentos permitido, inténtalo nuevamente");
    }

    private void mostrarMensajeExtensionNoPdf() {
        mostrarMensaje("FORMATO INVÁLIDO", "Por favor adjunta un archivo blanco y negro en los formatos permitidos: pdf, jpg o png");
    }

    private void mostrarMensajeExtensionNoImagen() {
        mostrarMensaje("FORMATO INVÁLIDO", "Por favor adjunta un archivo blanco y negro en los formatos permitidos: pdf, jpg o png");
    }

    private void mostrarMensaje(String titulo, String mensaje){
        if (getActivity() != null){
            InfoMessageUtils.showPopupExito(getActivity(), titulo, mensaje, R.drawable.reclamos_subida, null);
        }
    }

    /**
     * Appends " *" and colors only that last character red; for example, "Facturas:" becomes
     * "Facturas: *".
     */
    private SpannableString setAsterisco(String text){
        String etiqueta = text + " *";
        SpannableString spannableString = new SpannableString(etiqueta);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), spannableString.length()-1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void animateArrowRegion() {
        animateArrow(isSpinnerRegionExpanded, imgArrowRegion, false);
    }

    private void animateArrowPaciente() {
        animateArrow(isSpinnerPacienteExpanded, imgArrowPaciente, true);
    }

    /**
     * Passes the dropdown's current expanded state to the animation and blocks that dropdown's
     * toggles until it ends, so a quick second tap cannot start another rotation midway.
     */
    private void animateArrow(boolean expanded, final ImageView imgToRotate, final boolean isPaciente) {
        BasicAnimationUtils.animateArrow(expanded, imgToRotate, new BasicAnimationUtils.OnAnimationListener() {
            @Override
            public void onAnimationStart() {
                if (isPaciente){
                    canClickPacientes = false;
                } else {
                    canClickRegiones = false;
                }
            }

            @Override
            public void onAnimationEnd() {
                if (isPaciente){
                    canClickPacientes = true;
                } else {
                    canClickRegiones = true;
                }
            }
        });
    }

    /**
     * Fills the region list. Choosing a region stores it, fills the field, slides the hint back to
     * its resting place and closes the list with the arrow animation.
     */
    private void setupSpinnerRegion(List<String> providencias) {
        if (getActivity() == null || !isAdded()){
            return;
        }
        rclrRegiones.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        TipoSpinnerAdapter adapter = new TipoSpinnerAdapter(providencias);
        adapter.setOnOpcionTipoSeleccionadaListener(new TipoSpinnerAdapter.OnOpcionTipoSeleccionadaListener() {
            @Override
            public void onOpcionTipoSeleccionada(String opcionSeleccionada) {
                regionSelected = opcionSeleccionada;
                etxtRegion.setText(opcionSeleccionada);
                animateArrowRegion();
                isSpinnerRegionExpanded = false;
                lytHintRegion.animate().translationY(0).setDuration(200);
                Utils.esconderOpcionesSpinner(lytSpinnerRegiones);
            }
        });
        rclrRegiones.setAdapter(adapter);
    }

    /**
     * Builds the holder entry from stored preferences with an empty relationship and selects it by
     * default, so a claim filed without a choice goes to the holder. With no dependents the
     * dropdown button is hidden. Otherwise the holder is inserted at position 0 of the received
     * list. The progress bar is hidden in both cases, which reveals the form.
     */
    private void setupSpinnerDependientes(List<DependienteReembolso> dependientes) {
        if (getActivity() == null || !isAdded()){
            return;
        }

        DependienteReembolso titular = new DependienteReembolso();
        titular.setCedulaDependiente(Utils.getCedulaFromPreferences(getActivity()));
        titular.setNombreDependiente(Utils.getNombresFromPreferences(getActivity()).toUpperCase());
        titular.setParentescoDependiente("");
        dependienteSelected = titular;

        if (dependientes.isEmpty()){
            lytBtnPaciente.setVisibility(View.GONE);
        } else{
            dependientes.add(0,titular);
            rclrDependientes.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
            DependientesNombreAdapter adapter = new DependientesNombreAdapter(dependientes);
            adapter.setOnDependienteSelectedListener(new DependientesNombreAdapter.OnDependienteSelectedListener() {
                @Override
                public void onDependienteSelected(DependienteReembolso dependienteReembolso) {
                    dependienteSelected = dependienteReembolso;
                    etxtPaciente.setText(dependienteReembolso.getNombreDependiente());
                    animateArrowPaciente();
                    isSpinnerPacienteExpanded = false;
                    Utils.esconderOpcionesSpinner(lytSpinnerDependientes);
                }
            });
            rclrDependientes.setAdapter(adapter);
        }
        hideProgress();
    }

    /**
     * Cancelling the dependents call makes its onFailure see isCanceled and return before touching
     * any views.
     */
    @Override
    public void onDetach() {
        NetworkUtils.cancelCall(callDependientes);
        super.onDetach();
    }

    /**
     * The host must set this for back navigation and permission alerts to happen.
     */
    public void setOnNotificarReclamosEventListener(OnNotificarReclamosEventListener listener) {
        onNotificarReclamosEventListener = listener;
    }

    /**
     * Host callbacks: onDarBack leaves the screen, and onMostrarAlertaPorPermiso receives the text
     * to show after a permission denial.
     */
    public interface OnNotificarReclamosEventListener{
        void onDarBack();
        void onMostrarAlertaPorPermiso(String mensaje);
    }
}
