/*
 * Drives a step-by-step appointment form: branch, specialty, doctor, visit reason, date, time,
 * then patient and an optional insurer, and finally books the appointment. Each choice stores the
 * selected entity, calls setDisableLook to clear and dim every later step, and asks NetworkUtils
 * for the next list, whose callback enables the next selector. The first five selectors share one
 * overlay RecyclerView, which is resized and placed under the tapped selector and given that
 * step's adapter. Step numbers 0 to 6 link the fetch methods, the retry dispatch in
 * consumirReintento and the error messages, and -1 stands for a failed token refresh. The patient
 * comes back from SeleccionarPacienteActivity as an activity result, the booking is sent with
 * Retrofit, and a confirmed booking goes to OnAgendarCitaListener.
 */
package com.telrevan.telrevan.citas.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.activities.SeleccionarPacienteActivity;
import com.telrevan.telrevan.citas.adapters.EspecialidadesGoctorAdapter;
import com.telrevan.telrevan.citas.adapters.HorariosGoctorsAdapter;
import com.telrevan.telrevan.citas.adapters.ProfesionalesGoctorAdapter;
import com.telrevan.telrevan.citas.adapters.RazonesVisitaAdapter;
import com.telrevan.telrevan.citas.adapters.SucursalesGoctorAdapter;
import com.telrevan.telrevan.citas.entities.AseguradoraGoctors;
import com.telrevan.telrevan.citas.entities.CitaSime;
import com.telrevan.telrevan.citas.entities.EspecialidadGoctors;
import com.telrevan.telrevan.citas.entities.PacienteGoctors;
import com.telrevan.telrevan.citas.entities.PrestadorGoctors;
import com.telrevan.telrevan.citas.entities.ProfesionalGoctors;
import com.telrevan.telrevan.citas.entities.RazonVisitaGoctors;
import com.telrevan.telrevan.citas.entities.SucursalGoctors;
import com.telrevan.telrevan.citas.entities.TurnoGoctors;
import com.telrevan.telrevan.citas.interfacesRetrofit.IGrabarCitaSime;
import com.telrevan.telrevan.utils.BasicAnimationUtils;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.ObservableScrollView;
import com.telrevan.telrevan.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgendarSimeFragment extends Fragment {

    private static final String TAG = "AgendarSime";
    /**
     * Request code for SeleccionarPacienteActivity; onActivityResult only reads the patient when
     * the result carries this code.
     */
    private static final int SELECCION_PACIENTE = 1234;

    /**
     * Texts for the empty-list popup, picked by step number in mostrarMensajeFaltaElemento: 0
     * branch, 1 specialty, 2 doctor, 3 reason, 4 date, 5 time, 6 insurer.
     */
    private static final String FALTA_UBICACION = "No existen centros médicos en la ciudad seleccionada";
    private static final String FALTA_ESPECIALIDAD = "No existen especialidades para el centro médico seleccionado";
    private static final String FALTA_DOCTOR = "No existen doctores disponibles para esa especialización";
    private static final String FALTA_RAZON = "No existen razones de visita disponibles";
    private static final String FALTA_FECHA = "No hay fechas disponibles para el doctor seleccionado";
    private static final String FALTA_HORA = "No se han encontrado horarios disponibles";
    private static final String FALTA_ASEGURADORA = "No se han encontrado aseguradoras disponibles";

    /**
     * Alpha for steps that cannot be used yet; each fill method sets its selector back to 1 once
     * its list arrives.
     */
    private static final float ALPHA_DISABLED = .5f;

    /**
     * Five selector rows: 0 branch, 1 specialty, 2 doctor, 3 visit reason, 4 time. The date has
     * its own row, lytFechaCita, which is handled apart.
     */
    private RelativeLayout[] lytDesplegables;
    private RelativeLayout lytFechaCita;
    /**
     * Tap targets, with the same indices as lytDesplegables; the index of the tapped one picks the
     * adapter and the arrow.
     */
    private View[] vBtns;
    /**
     * Value texts: 0 to 3 belong to the four dropdowns, 4 is the date and 5 is the time.
     * setDisableLook clears them from a given index to the end, and enableAgendarButton reads
     * index 5.
     */
    private TextView[] etxtData;
    /**
     * Floating labels exist only for the four dropdown rows; the date and the time use
     * txtHintFechaCita and txtHintHoraCita.
     */
    private TextView[] hints;
    private TextView txtHintFechaCita;
    private TextView txtHintHoraCita;
    private ImageView[] imgArrows;
    private RelativeLayout lytSpinner;
    private RecyclerView rclrSpinner;
    private ObservableScrollView scrlContainer;
    private LinearLayout lytSeleccionarPaciente;
    private TextView txtSeleccionarPaciente;
    private CardView crdAgendarCita;
    private ProgressBar prgBtnAgendar;

    /**
     * Step last given to getTokenGoctors. A retry or cancel after a token failure (step -1) uses
     * it to know which step to resume or reset.
     */
    private int stepActual;
    /**
     * False while an arrow animation runs, so taps on the selectors and the overlay are ignored
     * until it ends.
     */
    private boolean canClickSpinner = true;
    private boolean isSpinnerExpanded = false;
    /**
     * Index of the selector that opened the overlay, so hideSpinner can turn back the right arrow.
     */
    private int arrowActual;
    /**
     * Current vertical scroll of the container, kept by the scroll listener and subtracted to turn
     * a row's layout y into an on-screen y.
     */
    private int scrollCant = 0;
    private boolean canClickAgendar = true;
    /**
     * Blocks a second launch of the patient picker until onActivityResult comes back.
     */
    private boolean canClickPacientes = true;

    /**
     * Clinic whose id is used to load the branches; it is read from the "prestador" argument in
     * onCreate.
     */
    private PrestadorGoctors prestador;
    private PacienteGoctors pacienteGoctorsSelected;
    private SucursalGoctors sucursalGoctorSelected;
    private EspecialidadGoctors especialidadGoctorSelected;
    private ProfesionalGoctors profesionalGoctorSelected;
    private RazonVisitaGoctors razonVisitaGoctorSelected;
    /**
     * Chosen date as year-month-day with two-digit month and day. It is the key into mapFechaHora
     * and is sent in the booking.
     */
    private String fechaSimeSelected;
    /**
     * Same date as day/month/year, only for the confirmation popups.
     */
    private String fechaAMostrarEnPopup;
    /**
     * Chosen slot as "HH:mm - HH:mm", built by formatHora in getTurnos.
     */
    private String horarioGoctorSelected;
    /**
     * Insurers for the current patient and doctor; null until fetched and reset to null whenever
     * the patient, branch, specialty or doctor changes.
     */
    private List<AseguradoraGoctors> aseguradorasFromWs;
    private AseguradoraGoctors aseguradoraGoctorSelected;

    /**
     * Each adapter is made on its first load, with its selection listener attached once; later
     * loads only swap in the new list.
     */
    private SucursalesGoctorAdapter sucursalesGoctorAdapter;
    private EspecialidadesGoctorAdapter especialidadesGoctorAdapter;
    private ProfesionalesGoctorAdapter profesionalesGoctorAdapter;
    private RazonesVisitaAdapter razonesVisitaAdapter;
    private HorariosGoctorsAdapter horariosGoctorsAdapter;

    /**
     * Free slots grouped by date string; rebuilt in getTurnos and read by getHoras.
     */
    private final Map<String, List<String>> mapFechaHora = new HashMap<>();
    /**
     * Date picker built in fillFechas and limited to days that have slots; before that the date
     * row stays disabled.
     */
    private DatePickerDialog dpd;

    private TextInputEditText etxtNombres;
    private TextInputEditText etxtCedula;

    private OnAgendarCitaListener onAgendarCitaListener;

    private LinearLayout lytAseguradora;
    private LinearLayout lytSeleccionarPoliza;
    private TextView txtNombreAseguradora;
    private TextView txtNombrePlan;
    private TextView txtBtnPoliza;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments may be missing, and then prestador stays null.
        Bundle bundle = getArguments();
        if(bundle != null) {
            this.prestador = bundle.getParcelable("prestador");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agendar_sime, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrlContainer = view.findViewById(R.id.scrl_container);

        // Rows 0 to 3 share one inner layout, so their hint, value, button and arrow are found
        // inside each row; the time row uses ids of its own.
        lytDesplegables = new RelativeLayout[5];
        lytDesplegables[0] = view.findViewById(R.id.lyt_desplegable_ciudad);
        lytDesplegables[1] = view.findViewById(R.id.lyt_desplegable_ubicacion);
        lytDesplegables[2] = view.findViewById(R.id.lyt_desplegable_especialidad);
        lytDesplegables[3] = view.findViewById(R.id.lyt_desplegable_doctor);
        lytDesplegables[4] = view.findViewById(R.id.lyt_desplegable_hora);

        hints = new TextView[4];

        hints[0] = lytDesplegables[0].findViewById(R.id.txt_hint);
        hints[1] = lytDesplegables[1].findViewById(R.id.txt_hint);
        hints[2] = lytDesplegables[2].findViewById(R.id.txt_hint);
        hints[3] = lytDesplegables[3].findViewById(R.id.txt_hint);

        etxtData = new TextView[6];
        etxtData[0] = lytDesplegables[0].findViewById(R.id.etxt_data);
        etxtData[1] = lytDesplegables[1].findViewById(R.id.etxt_data);
        etxtData[2] = lytDesplegables[2].findViewById(R.id.etxt_data);
        etxtData[3] = lytDesplegables[3].findViewById(R.id.etxt_data);
        etxtData[4] = view.findViewById(R.id.txt_fecha_cita);
        etxtData[5] = view.findViewById(R.id.txt_hora_cita);

        txtHintFechaCita = view.findViewById(R.id.txt_hint_fecha_cita);
        txtHintHoraCita = view.findViewById(R.id.txt_hint_hora_cita);

        vBtns = new View[5];
        vBtns[0] = lytDesplegables[0].findViewById(R.id.v_btn);
        vBtns[1] = lytDesplegables[1].findViewById(R.id.v_btn);
        vBtns[2] = lytDesplegables[2].findViewById(R.id.v_btn);
        vBtns[3] = lytDesplegables[3].findViewById(R.id.v_btn);
        vBtns[4] = view.findViewById(R.id.v_btn_hora);

        imgArrows = new ImageView[5];
        imgArrows[0] = lytDesplegables[0].findViewById(R.id.img_arrow);
        imgArrows[1] = lytDesplegables[1].findViewById(R.id.img_arrow);
        imgArrows[2] = lytDesplegables[2].findViewById(R.id.img_arrow);
        imgArrows[3] = lytDesplegables[3].findViewById(R.id.img_arrow);
        imgArrows[4] = view.findViewById(R.id.img_arrow_hora);

        lytSpinner = view.findViewById(R.id.lyt_spinner);
        rclrSpinner = view.findViewById(R.id.rclr_spinner);

        lytFechaCita = view.findViewById(R.id.lyt_fecha_cita);
        lytSeleccionarPaciente = view.findViewById(R.id.lyt_seleccionar_paciente);

        TextInputLayout tilNombres = view.findViewById(R.id.til_nombres);
        TextInputLayout tilCedula = view.findViewById(R.id.til_cedula);

        etxtNombres = view.findViewById(R.id.etxt_nombres);
        etxtCedula = view.findViewById(R.id.etxt_cedula);
        txtSeleccionarPaciente = view.findViewById(R.id.txt_seleccionar_paciente);
        crdAgendarCita = view.findViewById(R.id.crd_agendar_cita);

        View vGapNombres = view.findViewById(R.id.v_gap_nombres);
        View vGapCedula = view.findViewById(R.id.v_gap_cedula);

        prgBtnAgendar = view.findViewById(R.id.prg_btn_agendar);

        lytSeleccionarPoliza = view.findViewById(R.id.lyt_seleccionar_poliza);

        lytAseguradora = view.findViewById(R.id.item_seleccion_aseguradora);
        txtNombreAseguradora = lytAseguradora.findViewById(R.id.txt_nombre_aseguradora);
        txtNombrePlan = lytAseguradora.findViewById(R.id.txt_nombre_plan);

        txtBtnPoliza = view.findViewById(R.id.txt_btn_poliza);

        Utils.setGapBehavior(etxtCedula, vGapCedula);
        Utils.setGapBehavior(etxtNombres, vGapNombres);

        // Label texts are set here for the four dropdowns and the time; the date label is left as
        // it is.
        hints[0].setText("Elija la sucursal");
        hints[1].setText("Especialidad");
        hints[2].setText("Elija el Médico");
        hints[3].setText("Razón de visita");

        txtHintHoraCita.setText("Hora de la cita");

        tilCedula.setHint("Identificación");
        tilNombres.setHint("Nombre del Paciente");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Date and time labels start at the placeholder offset, inside their fields. Choosing a
        // value animates their translation to 0, and setDisableLook moves them back.
        txtHintFechaCita.setY(getResources().getDimension(R.dimen.agendar_sime_pholder_pos_t));
        txtHintFechaCita.setX(getResources().getDimension(R.dimen.agendar_sime_pholder_pos_s));
        txtHintHoraCita.setY(getResources().getDimension(R.dimen.agendar_sime_pholder_pos_t));
        txtHintHoraCita.setX(getResources().getDimension(R.dimen.agendar_sime_pholder_pos_s));
        // Keeps scrollCant up to date so the overlay list lands under the tapped row after
        // scrolling.
        scrlContainer.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                scrollCant = y;
            }
        });

        // A tap on the dim overlay around the list closes it, except while an arrow is still
        // animating.
        lytSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!canClickSpinner) return;
                hideSpinner();
            }
        });

        // Each tap on a selector toggles the shared overlay: it closes it when open, or sizes,
        // places and fills it for that selector when closed.
        for (int a = 0; a < vBtns.length; a++) {
            final int indice = a;
            vBtns[a].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!canClickSpinner) return;

                    // The arrow is animated from the state before the toggle at the end of this
                    // handler.
                    animateArrow(isSpinnerExpanded, imgArrows[indice]);

                    // Remembers this selector so hideSpinner later turns back the right arrow.
                    arrowActual = indice; //recuerdo para esconder los arrows cuando cambie su estado

                    if(isSpinnerExpanded) {
                        Utils.esconderOpcionesSpinner(lytSpinner);
                    } else {

                        // On-screen top of the list: bottom of the row plus a margin, minus the
                        // scroll. For example a row at y 400, height 120, margin 16 and scroll 100
                        // gives 436.
                        float yDesplegable = lytDesplegables[indice].getY() + lytDesplegables[indice].getHeight() + getResources().getDimension(R.dimen.app_margin_tb) - scrollCant;

                        float alturaTotalVisible = scrlContainer.getHeight();
                        float espacioDisponible = alturaTotalVisible - yDesplegable;

                        // Full list height is (item height plus divider height) times the item
                        // count; for example (48 + 1) × 10 = 490.
                        float itemHeight = (getResources().getDimension(R.dimen.item_spinner_height) + getResources().getDimension(R.dimen.reem_item_divider_height)) * getSpinnerListCount(indice);

                        ViewGroup.LayoutParams rclrSpinnerParams = rclrSpinner.getLayoutParams();
                        // The list may not run past the bottom of the container. With 490 needed
                        // and 300 free it gets 300 and scrolls inside; with 200 needed it gets
                        // 200.
                        if(itemHeight > espacioDisponible) {
                            rclrSpinnerParams.height = Math.round(espacioDisponible);
                        } else {
                            rclrSpinnerParams.height = Math.round(itemHeight);
                        }

                        rclrSpinner.setLayoutParams(rclrSpinnerParams);
                        rclrSpinner.setY(yDesplegable);
                        rclrSpinner.setAdapter(getSpinnerAdapter(indice));

                        Utils.mostrarOpcionesSpinner(lytSpinner);
                    }

                    // Flipped after either branch, so the next tap does the opposite.
                    isSpinnerExpanded = !isSpinnerExpanded;
                }
            });

            // Only the four dropdown rows have an entry in hints; index 4 (time) is skipped, and
            // its label was placed above.
            if(a < hints.length) {
                hints[a].setY(getResources().getDimension(R.dimen.agendar_sime_pholder_pos_t));
            }
        }

        // The picker only exists after fillFechas; a tap before that throws inside the try, and
        // only a stack trace is printed.
        lytFechaCita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    dpd.show(getChildFragmentManager(), "Datepickerdialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rclrSpinner.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The flag is cleared before the activity check and is set back only in onActivityResult.
        lytSeleccionarPaciente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!canClickPacientes) return;

                canClickPacientes = false;

                if(getActivity() == null) return;

                startActivityForResult(new Intent(getActivity(), SeleccionarPacienteActivity.class), SELECCION_PACIENTE);
                getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
            }
        });

        // Booking stays off until enableAgendarButton finds both a time and a patient.
        crdAgendarCita.setEnabled(false);
        crdAgendarCita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation popup shows doctor, date and slot. Its onReintentar callback is
                // the confirm action that books the appointment; cancel and ok do nothing.
                InfoMessageUtils.showPopupConfirmarCita(getActivity(), profesionalGoctorSelected.getFullName(), fechaAMostrarEnPopup, horarioGoctorSelected, new InfoMessageUtils.OnMessageButtonClickedListener() {
                    @Override
                    public void onReintentar() {
                        agendarCita();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                    }
                });
            }
        });

        // Opens the insurer list from the last fetch. A choice is stored for display, its insurer
        // and plan names are shown, the button is dimmed and the chosen-insurer card is shown.
        lytSeleccionarPoliza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoMessageUtils.showPopupSeleccionAseguradora(getActivity(), aseguradorasFromWs, new InfoMessageUtils.OnAseguradoraSelectedListener() {
                    @Override
                    public void onAseguradoraSelected(AseguradoraGoctors aseguradoraGoctors) {
                        aseguradoraGoctorSelected = aseguradoraGoctors;
                        txtNombreAseguradora.setText(aseguradoraGoctors.getMedicalInsuranceName());
                        txtNombrePlan.setText(aseguradoraGoctors.getHealthInsurancePlanName());
                        opaqueButtonPoliza();
                        lytAseguradora.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // Both insurer views stay hidden until decideShowPolizasButton finds a list.
        lytSeleccionarPoliza.setVisibility(View.GONE);
        lytAseguradora.setVisibility(View.GONE);

        // Clears and dims every step before the first list is requested.
        setDisableLook(0);

        getSucursales();
    }

    /**
     * Clears and disables the step at index desde and every later one, with indices as in
     * etxtData. For example desde 2 clears values 2 to 5, dims the doctor and reason rows, the
     * date and the time, and disables booking; desde 5 clears only the time and disables the time
     * row and booking. Every call here passes 0 to 5, so booking is disabled each time.
     */
    private void setDisableLook(int desde) {
        if(getActivity() == null) return;

        for(int e = desde; e < etxtData.length; e++) {
            etxtData[e].setText("");
        }

        // Only the four dropdown rows are handled in this loop; the date and the time follow.
        if(desde < 4) {
            for(int d = desde; d < 4; d++) {
                lytDesplegables[d].setAlpha(ALPHA_DISABLED);
                hints[d].animate().translationY(getResources().getDimension(R.dimen.agendar_sime_pholder_pos_t)).setDuration(200L);
                vBtns[d].setEnabled(false);
            }
        }

        if(desde < 5) {
            lytFechaCita.setAlpha(ALPHA_DISABLED);
            lytFechaCita.setEnabled(false);
            txtHintFechaCita.animate().translationY(getResources().getDimension(R.dimen.agendar_sime_pholder_pos_t)).translationX(getResources().getDimension(R.dimen.agendar_sime_pholder_pos_s)).setDuration(200L);
        }

        if(desde < 6) {
            lytDesplegables[4].setAlpha(ALPHA_DISABLED);
            vBtns[4].setEnabled(false);
            txtHintHoraCita.animate().translationY(getResources().getDimension(R.dimen.agendar_sime_pholder_pos_t)).translationX(getResources().getDimension(R.dimen.agendar_sime_pholder_pos_s)).setDuration(200L);

            disableAgendarButton();
        }
    }

    /**
     * Runs when step N fails or comes back empty: it clears the shown value of step N - 1, the
     * choice that led there, so it must be made again. The stored selection objects keep their
     * values. Step 0 has nothing before it, so the host is asked to go back.
     */
    private void resetPreviousField(int step) {
        if(getActivity() == null) return;

        if(step == 0) {
            if(onAgendarCitaListener != null) {
                onAgendarCitaListener.onDarBack();
            }

            return;
        }

        etxtData[step - 1].setText("");
        // For steps 1 to 4 the dropdown label drops back; for step 5 the date label does. For step
        // 6 the time text is cleared and no label is moved.
        if(step == 1 || step == 2 || step == 3 || step == 4) {
            hints[step - 1].animate().translationY(getResources().getDimension(R.dimen.agendar_sime_pholder_pos_t)).setDuration(200L);
        } else if(step == 5) {
            txtHintFechaCita.animate().translationY(getResources().getDimension(R.dimen.agendar_sime_pholder_pos_t)).translationX(getResources().getDimension(R.dimen.agendar_sime_pholder_pos_s)).setDuration(200L);
        }

    }

    private void getTokenGoctors(final int step) {
        // Stored so that a later retry or cancel of a failed refresh, which uses -1, can still
        // resume or reset the right step.
        this.stepActual = step;

        NetworkUtils.getTokenGoctors(getActivity(), new NetworkUtils.OnTokenEventListener() {
            @Override
            public void onError() {
                mostrarMensajeErrorConexionElementos(-1);
            }

            @Override
            public void onSuccess(String token) {
                consumirReintento(step);
            }
        });
    }

    /**
     * Re-runs the fetch for a step number; -1 tries the token refresh again for stepActual.
     * Numbers outside -1 to 6 do nothing.
     */
    private void consumirReintento(int step) {
        switch (step) {

            case -1:
                getTokenGoctors(stepActual);
                break;

            case 0:
                getSucursales();
                break;

            case 1:
                getEspecialidadesGoctors();
                break;

            case 2:
                getDoctoresPorEspecialidad();
                break;

            case 3:
                getRazonesVisita();
                break;

            case 4:
                getTurnos();
                break;

            case 5:
                getHoras();
                break;

            case 6:
                getAseguradoras();
                break;
        }
    }

    /**
     * HTTP 401 starts a token refresh that then retries the step; any other code shows the
     * retry/cancel error for that step.
     */
    private void validateResponseNotSuccessful(int step, int code) {
        if (code == 401) {
            getTokenGoctors(step);
        } else {
            mostrarMensajeErrorConexionElementos(step);
        }
    }

    /**
     * An empty branch list gets the connection-error popup, not FALTA_UBICACION; cancelling it for
     * step 0 calls onDarBack.
     */
    private void getSucursales() {
        NetworkUtils.getSucursales(getActivity(), prestador.getId(), new NetworkUtils.OnSucursalesEventListener() {
            @Override
            public void onError() {
                mostrarMensajeErrorConexionElementos(0);
            }

            @Override
            public void onEmptyList() {
                mostrarMensajeErrorConexionElementos(0);
            }

            @Override
            public void onSuccess(List<SucursalGoctors> sucursalGoctors) {
                fillSpinnerSucursales(sucursalGoctors);
            }

            @Override
            public void onTokenError() {
                getTokenGoctors(0);
            }
        });
    }

    private void fillSpinnerSucursales(List<SucursalGoctors> sucursalGoctors) {
        if(getActivity() == null) return;

        lytDesplegables[0].setAlpha(1);
        vBtns[0].setEnabled(true);

        if(sucursalesGoctorAdapter == null) {
            sucursalesGoctorAdapter = new SucursalesGoctorAdapter(sucursalGoctors);

            // Choosing a branch sets its name in upper case and raises its label. It then clears
            // the insurer data, which depends on the branch, and loads the specialties, which
            // clears all later steps.
            sucursalesGoctorAdapter.setOnSucursalSelectedListener(new SucursalesGoctorAdapter.OnSucursalSelectedListener() {
                @Override
                public void onSucursalSelected(SucursalGoctors sucursalGoctors) {
                    etxtData[0].setText(sucursalGoctors.getMedicalCenterName().toUpperCase());
                    sucursalGoctorSelected = sucursalGoctors;
                    hints[0].animate().translationY(0).setDuration(200L);
                    hideSpinner();
                    resetAseguradoras();
                    getEspecialidadesGoctors();
                }
            });

        } else {
            sucursalesGoctorAdapter.setSucursalesGoctor(sucursalGoctors);
        }
    }

    private void getEspecialidadesGoctors() {
        // Later steps are cleared before the request, so a failure leaves nothing stale after the
        // branch.
        setDisableLook(1);
        NetworkUtils.getEspecialidades(getActivity(), sucursalGoctorSelected.getId(), new NetworkUtils.OnEspecialidadesEventListener() {
            @Override
            public void onError() {
                mostrarMensajeErrorConexionElementos(1);
            }

            @Override
            public void onEmptyList() {
                mostrarMensajeFaltaElemento(1);
            }

            @Override
            public void onSuccess(List<EspecialidadGoctors> especialidadGoctors) {
                fillSpinerEspecialidades(especialidadGoctors);
            }

            @Override
            public void onTokenError() {
                getTokenGoctors(1);
            }
        });
    }

    private void fillSpinerEspecialidades(List<EspecialidadGoctors> especialidadGoctors) {
        if(getActivity() == null) return;

        lytDesplegables[1].setAlpha(1);
        vBtns[1].setEnabled(true);

        if(especialidadesGoctorAdapter == null) {
            especialidadesGoctorAdapter = new EspecialidadesGoctorAdapter(especialidadGoctors);

            // Same chain one level down: it stores the specialty, clears the insurer data and
            // loads the doctors for branch plus specialty.
            especialidadesGoctorAdapter.setOnEspecialidadSelectedListener(new EspecialidadesGoctorAdapter.OnEspecialidadSelectedListener() {
                @Override
                public void onEspecialidadSelected(EspecialidadGoctors especialidadGoctors) {
                    etxtData[1].setText(especialidadGoctors.getDescription().toUpperCase());
                    especialidadGoctorSelected = especialidadGoctors;
                    hints[1].animate().translationY(0).setDuration(200L);
                    hideSpinner();
                    resetAseguradoras();
                    getDoctoresPorEspecialidad();
                }
            });

        } else {
            especialidadesGoctorAdapter.setEspecialidadesGoctor(especialidadGoctors);
        }
    }

    private void getDoctoresPorEspecialidad() {
        // The doctors are requested by both the chosen branch id and the chosen specialty id.
        setDisableLook(2);
        NetworkUtils.getProfesionalesPorSucursalYEspecialidad(getActivity(), sucursalGoctorSelected.getId(), especialidadGoctorSelected.getId(), new NetworkUtils.OnProfesionalesEventListener() {
            @Override
            public void onError() {
                mostrarMensajeErrorConexionElementos(2);
            }

            @Override
            public void onEmptyList() {
                mostrarMensajeFaltaElemento(2);
            }

            @Override
            public void onSuccess(List<ProfesionalGoctors> profesionalGoctors) {
                fillSpinnerProfesionales(profesionalGoctors);
            }

            @Override
            public void onTokenError() {
                getTokenGoctors(2);
            }
        });
    }

    private void fillSpinnerProfesionales(List<ProfesionalGoctors> profesionalGoctors) {
        if(getActivity() == null) return;

        lytDesplegables[2].setAlpha(1);
        vBtns[2].setEnabled(true);

        if(profesionalesGoctorAdapter == null) {
            profesionalesGoctorAdapter = new ProfesionalesGoctorAdapter(profesionalGoctors);
            // Choosing a doctor loads the visit reasons, and, only when a patient is already
            // picked, the insurers for this doctor.
            profesionalesGoctorAdapter.setOnProfesionalSelectedListener(new ProfesionalesGoctorAdapter.OnProfesionalSelectedListener() {
                @Override
                public void onProfesionalSelected(ProfesionalGoctors profesionalGoctors) {
                    etxtData[2].setText(profesionalGoctors.getFullName().toUpperCase());
                    profesionalGoctorSelected = profesionalGoctors;
                    hints[2].animate().translationY(0).setDuration(200L);
                    hideSpinner();
                    getRazonesVisita();
                    resetAseguradoras();
                    if(pacienteGoctorsSelected != null) getAseguradoras();
                }
            });
        } else {
            profesionalesGoctorAdapter.setProfesionalesGoctor(profesionalGoctors);
        }
    }

    private void getRazonesVisita() {
        setDisableLook(3);
        NetworkUtils.getRazonesDeVisita(getActivity(), new NetworkUtils.OnRazonesEventListener() {
            @Override
            public void onError() {
                mostrarMensajeErrorConexionElementos(3);
            }

            @Override
            public void onEmptyList() {
                mostrarMensajeFaltaElemento(3);
            }

            @Override
            public void onSuccess(List<RazonVisitaGoctors> razonVisitaGoctors) {
                fillSpinnerRazones(razonVisitaGoctors);
            }

            @Override
            public void onTokenError() {
                getTokenGoctors(3);
            }
        });
    }

    private void fillSpinnerRazones(List<RazonVisitaGoctors> razonVisitaGoctors) {
        if(getActivity() == null) return;

        lytDesplegables[3].setAlpha(1);
        vBtns[3].setEnabled(true);

        if(razonesVisitaAdapter == null) {
            razonesVisitaAdapter = new RazonesVisitaAdapter(razonVisitaGoctors);
            // Choosing a reason loads the doctor's free slots, which fill the date picker.
            razonesVisitaAdapter.setOnRazonesSelectedListener(new RazonesVisitaAdapter.OnRazonesSelectedListener() {
                @Override
                public void onRazonesSelected(RazonVisitaGoctors razonVisitaGoctors) {
                    etxtData[3].setText(razonVisitaGoctors.getDescription().toUpperCase());
                    razonVisitaGoctorSelected = razonVisitaGoctors;
                    hints[3].animate().translationY(0).setDuration(200L);
                    hideSpinner();
                    getTurnos();
                }
            });
        } else {
            razonesVisitaAdapter.setRazonesVisitaGoctor(razonVisitaGoctors);
        }
    }

    private void getTurnos() {
        setDisableLook(4);

        // Slots are asked by the doctor's employee id and base legal id; the fixed false and 11
        // arguments are passed as they stand.
        NetworkUtils.getTurnosDisponibles(getActivity(), profesionalGoctorSelected.getEmployeeId(), false, 11, profesionalGoctorSelected.getBaseLegalEmployeeId(), new NetworkUtils.OnTurnosEventListener() {
            @Override
            public void onError() {
                mostrarMensajeErrorConexionElementos(4);
            }

            @Override
            public void onEmptyList() {
                mostrarMensajeFaltaElemento(4);
            }

            @Override
            public void onSuccess(List<TurnoGoctors> turnoGoctors) {
                // Start and end look like a date, then "T", then a time. For example a start with
                // time 09:00:00 and an end with time 09:30:00 add "09:00 - 09:30" under that date
                // key, and slots on one date go into one list in arrival order.
                mapFechaHora.clear();
                for (TurnoGoctors turno : turnoGoctors) {
                    String[] startSplit = turno.getStartTurn().split("T");
                    String[] endSplit = turno.getEndTurn().split("T");

                    if (mapFechaHora.containsKey(startSplit[0])) {
                        mapFechaHora.get(startSplit[0]).add(formatHora(startSplit[1]) + " - " + formatHora(endSplit[1]));
                    } else {
                        List<String> horas = new ArrayList<>();
                        horas.add(formatHora(startSplit[1]) + " - " + formatHora(endSplit[1]));
                        mapFechaHora.put(startSplit[0], horas);
                    }

                    // This sits inside the loop, so the picker is rebuilt once per slot; the call
                    // after the last slot sees every date.
                    List<String> listaFechas = new ArrayList<>(mapFechaHora.keySet());
                    fillFechas(listaFechas);
                }
            }

            @Override
            public void onTokenError() {
                getTokenGoctors(4);
            }
        });
    }

    /**
     * Drops the seconds when the time has three parts: "09:30:00" gives "09:30", while "09:30" is
     * returned as it is.
     */
    private String formatHora(String hms) {
        String[] cs = hms.split(":");
        return cs.length > 2 ? cs[0] + ":" + cs[1] : hms;
    }

    private void fillFechas(List<String> lista) {
        if(getActivity() == null) return;

        lytFechaCita.setAlpha(1);
        lytFechaCita.setEnabled(true);
        // With zero-padded year-month-day strings, string order is date order, so index 0 is the
        // earliest day.
        Collections.sort(lista, new Comparator<String>() {
            @Override
            public int compare(String s, String t) {
                return s.compareTo(t);
            }
        });

        // The earliest day is the day the picker opens on; its month is lowered by 1 because
        // Calendar months count from 0. If it cannot be parsed, today from Utils is used instead.
        String[] primeraFechaSplit = lista.get(0).split("-");

        int anioActual;
        int mesActual;
        int diaActual;

        try {
            anioActual = Integer.parseInt(primeraFechaSplit[0]);
            mesActual = Integer.parseInt(primeraFechaSplit[1]) - 1;
            diaActual = Integer.parseInt(primeraFechaSplit[2]);
        } catch (Exception e) {
            e.printStackTrace();
            anioActual = Utils.getAnioActual();
            mesActual = Utils.getMesActual();
            diaActual = Utils.getDiaActual();
        }

        dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

                // Builds the mapFechaHora key from the picked day, such as month 0 and day 5
                // giving the parts "01" and "05".
                fechaSimeSelected = year + "-" + Utils.dosDigitos(month + 1) + "-" + Utils.dosDigitos(day); //Se le suma 1 al mes porque dpd entrega de (0-11).

                String mes = Utils.dosDigitos(month + 1); //Este es para darle formato al mes
                String dia = Utils.dosDigitos(day); //Este es para darle formato al día

                fechaAMostrarEnPopup = dia + "/" + mes + "/" + year;
                String date = dia + "-" + mes + "-" + year;
                etxtData[4].setText(date);
                txtHintFechaCita.animate().translationY(0).translationX(0).setDuration(200L);
                // Picking a day loads that day's slots into the time selector.
                getHoras();
            }
        }, anioActual, mesActual, diaActual);

        // Only days in this array can be picked. A date that fails to parse leaves a null entry,
        // and i still moves on so later entries stay in order.
        Calendar[] fechas = new Calendar[lista.size()];
        int i = 0;
        for(String fecha : lista) {
            // Only year, month and day are set, so each Calendar keeps the current time of day.
            Calendar cal = Calendar.getInstance();
            String[] date = fecha.split("-");

            try {
                int y = Integer.parseInt(date[0]);
                int m = Integer.parseInt(date[1]) - 1;
                int d = Integer.parseInt(date[2]);

                cal.set(Calendar.YEAR, y);
                cal.set(Calendar.MONTH, m);
                cal.set(Calendar.DAY_OF_MONTH, d);

                fechas[i] = cal;
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
        dpd.setSelectableDays(fechas);
        dpd.setAccentColor(getResources().getColor(R.color.end_background));
    }

    private void getHoras() {
        // Clears any earlier time and turns booking off before offering the new day's slots.
        setDisableLook(5);
        fillSpinnerHorarios(mapFechaHora.get(fechaSimeSelected));
    }

    private void fillSpinnerHorarios(List<String> horarios) {
        if(getActivity() == null) return;

        lytDesplegables[4].setAlpha(1);
        vBtns[4].setEnabled(true);

        if(horariosGoctorsAdapter == null) {
            horariosGoctorsAdapter = new HorariosGoctorsAdapter(horarios);
            // Choosing a slot stores it, shows it and then tries to turn booking on, which also
            // needs a patient.
            horariosGoctorsAdapter.setOnHorarioGoctorSelectedListener(new HorariosGoctorsAdapter.OnHorarioGoctorSelectedListener() {
                @Override
                public void onHorarioGoctorSelected(String horario) {
                    etxtData[5].setText(horario);
                    horarioGoctorSelected = horario;
                    txtHintHoraCita.animate().translationY(0).translationX(0).setDuration(200L);
                    hideSpinner();
                    enableAgendarButton();
                }
            });
        } else {
            horariosGoctorsAdapter.setHorariosGoctors(horarios);
        }
    }

    private void getAseguradoras() {
        // Asks for insurers by patient user id and doctor employee id, with the fixed 0 and 11 as
        // they stand. Every outcome ends in decideShowPolizasButton, and failures use step 6,
        // whose cancel clears the time text.
        NetworkUtils.getAseguradorasGoctors(getActivity(), pacienteGoctorsSelected.getUserId(), 0, profesionalGoctorSelected.getEmployeeId(), 11, new NetworkUtils.OnAseguradorasEventListener() {
            @Override
            public void onError() {
                mostrarMensajeErrorConexionElementos(6);
                decideShowPolizasButton();
            }

            @Override
            public void onEmptyList() {
                mostrarMensajeFaltaElemento(6);
                decideShowPolizasButton();
            }

            @Override
            public void onSuccess(List<AseguradoraGoctors> aseguradoraGoctors) {
                aseguradorasFromWs = aseguradoraGoctors;
                // A new list drops any earlier choice, so the card stays hidden until the user
                // picks again.
                aseguradoraGoctorSelected = null;
                decideShowPolizasButton();
            }

            @Override
            public void onTokenError() {
                getTokenGoctors(6);
                decideShowPolizasButton();
            }
        });
    }

    /**
     * The insurer button shows only with a non-empty list, a doctor and a patient; the
     * chosen-insurer card also needs a choice. Otherwise both are hidden.
     */
    private void decideShowPolizasButton() {
        if(getActivity() == null) return;

        if(aseguradorasFromWs == null || aseguradorasFromWs.isEmpty() || profesionalGoctorSelected == null || pacienteGoctorsSelected == null) {
            lytSeleccionarPoliza.setVisibility(View.GONE);
            lytAseguradora.setVisibility(View.GONE);
        } else {
            lytSeleccionarPoliza.setVisibility(View.VISIBLE);

            if(aseguradoraGoctorSelected != null) {
                lytAseguradora.setVisibility(View.VISIBLE);
            }
        }
    }

    private void highLightButtonPoliza() {
        Utils.highLightButtonPoliza(getActivity(), lytSeleccionarPoliza, txtBtnPoliza);
    }

    private void opaqueButtonPoliza() {
        Utils.opaqueButtonPoliza(getActivity(), lytSeleccionarPoliza, txtBtnPoliza);
    }

    /**
     * Clears the list and the choice and highlights the button; with the list now null, the
     * visibility check hides both views.
     */
    private void resetAseguradoras() {
        aseguradorasFromWs = null;
        aseguradoraGoctorSelected = null;
        highLightButtonPoliza();
        decideShowPolizasButton();
    }

    /**
     * Shows the no-items text for the step; accepting it clears the field of the step before,
     * through resetPreviousField.
     */
    private void mostrarMensajeFaltaElemento(final int step) {
        String faltaElemento = "";

        switch (step) {
            case 0:
                faltaElemento = FALTA_UBICACION;
                break;
            case 1:
                faltaElemento = FALTA_ESPECIALIDAD;
                break;
            case 2:
                faltaElemento = FALTA_DOCTOR;
                break;
            case 3:
                faltaElemento = FALTA_RAZON;
                break;
            case 4:
                faltaElemento = FALTA_FECHA;
                break;
            case 5:
                faltaElemento = FALTA_HORA;
                break;

            case 6:
                faltaElemento = FALTA_ASEGURADORA;
                break;
        }

        InfoMessageUtils.showPopupFaltaElementoCita(getActivity(), faltaElemento, new InfoMessageUtils.OnAcceptClickedListener() {
            @Override
            public void onAcceptClicked() {
                resetPreviousField(step);
            }
        });
    }

    private void agendarCita() {
        // The card is hidden and the progress bar is shown while the request runs.
        hideButton();

        IGrabarCitaSime service = TelrevanApplication.getApplication().getRestAdapterSime().create(IGrabarCitaSime.class);
        // The stored token gets the "bearer " prefix the service needs; the ids are sent as
        // strings with the date key, the slot, and the phone and email from preferences.
        String tokenSime = "bearer " + Utils.getTokenSimeFromPreferences(getActivity());
        IGrabarCitaSime.RequestGrabarCitaSime requestGrabarCitaSime = new IGrabarCitaSime.RequestGrabarCitaSime(String.valueOf(pacienteGoctorsSelected.getUserId()), String.valueOf(profesionalGoctorSelected.getEmployeeId()), String.valueOf(sucursalGoctorSelected.getId()), String.valueOf(especialidadGoctorSelected.getId()), fechaSimeSelected, horarioGoctorSelected, Utils.getCelularFromPreferences(getActivity()), Utils.getEmailFromPreferences(getActivity()));

        Call<IGrabarCitaSime.RGrabarCitaSime> call = service.saveCita(tokenSime, requestGrabarCitaSime);
        call.enqueue(new Callback<IGrabarCitaSime.RGrabarCitaSime>() {
            @Override
            public void onResponse(Call<IGrabarCitaSime.RGrabarCitaSime> call, Response<IGrabarCitaSime.RGrabarCitaSime> response) {
                showButton();

                // Three outcomes: HTTP success with a success flag shows the confirmation, success
                // with a false flag shows the server's message, and a null body or HTTP failure
                // shows the generic connection error.
                if(response.isSuccessful()) {
                    IGrabarCitaSime.RGrabarCitaSime rGrabarCitaSime = response.body();

                    if(rGrabarCitaSime != null) {
                        if(rGrabarCitaSime.isSuccess()) {
                            showPopupConfirmacionCita();
                        } else {
                            mostrarMensajeErrorCita(rGrabarCitaSime.getMensaje());
                        }
                    } else {
                        Log.e(TAG, "rGCita is null");
                        mostrarMensajeErrorConexion();
                    }
                } else {
                    Log.e(TAG, "responce cita not successful");
                    mostrarMensajeErrorConexion();
                }
            }

            @Override
            public void onFailure(Call<IGrabarCitaSime.RGrabarCitaSime> call, Throwable t) {
                t.printStackTrace();
                // A cancelled call returns at once, so neither the error nor the card is brought
                // back.
                if(call.isCanceled()) {
                    return;
                }

                mostrarMensajeErrorConexion();
                showButton();
            }
        });
    }

    private void showPopupConfirmacionCita() {
        // The popup's true argument marks a booked state; accepting it hands the booked details to
        // the host.
        InfoMessageUtils.showPopupEstadoCita(getActivity(), profesionalGoctorSelected.getFullName(), fechaAMostrarEnPopup, horarioGoctorSelected, true, new InfoMessageUtils.OnAcceptClickedListener() {
            @Override
            public void onAcceptClicked() {
                if(onAgendarCitaListener != null) {
                    // Uses the date key form (year-month-day) and the patient's dependent name and
                    // identity from the picked patient.
                    onAgendarCitaListener.onAgendarCita(new CitaSime(profesionalGoctorSelected.getFullName(), especialidadGoctorSelected.getDescription(), fechaSimeSelected, horarioGoctorSelected, sucursalGoctorSelected.getMedicalCenterName(), pacienteGoctorsSelected.getUserDependentName(), pacienteGoctorsSelected.getUserDependentIdentity()));
                }
            }
        });
    }

    private void showButton() {
        if(getActivity() == null) return;
        prgBtnAgendar.setVisibility(View.GONE);
        crdAgendarCita.setVisibility(View.VISIBLE);
        crdAgendarCita.setEnabled(true);
    }

    private void hideButton() {
        if(getActivity() == null) return;
        prgBtnAgendar.setVisibility(View.VISIBLE);
        crdAgendarCita.setVisibility(View.INVISIBLE);
        crdAgendarCita.setEnabled(false);
    }

    private void mostrarMensajeErrorCita(String mensaje) {
        InfoMessageUtils.showPopupErrorGrabarCita(getActivity(), "Atención", mensaje, null);
    }

    private void mostrarMensajeErrorConexion() {
        InfoMessageUtils.mostrarMensajeErrorConexionCita(getActivity(), null);
    }

    /**
     * Shows a retry/cancel popup. Retry re-runs the step; cancel clears the field before it. For
     * -1, a failed token refresh, retry refreshes again for stepActual and cancel resets
     * stepActual.
     */
    private void mostrarMensajeErrorConexionElementos(final int step) {
        if(getActivity() == null) return;
        InfoMessageUtils.showPopupError(getActivity(), InfoMessageUtils.ATENCION, InfoMessageUtils.ERROR_CONEXION, false, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onCancel() {
                resetPreviousField(step == -1 ? stepActual : step);
            }

            @Override
            public void onReintentar() {
                consumirReintento(step);
            }

            @Override
            public void onOk() {
                //not needed
            }
        });
    }

    /**
     * Item count for a selector index, used to size the overlay; 4 or any other index reads the
     * time adapter.
     */
    private int getSpinnerListCount(int arrowActual) {
        switch (arrowActual) {
            case 0: return sucursalesGoctorAdapter.getItemCount();
            case 1: return especialidadesGoctorAdapter.getItemCount();
            case 2: return profesionalesGoctorAdapter.getItemCount();
            case 3: return razonesVisitaAdapter.getItemCount();
            default: return horariosGoctorsAdapter.getItemCount();
        }
    }

    /**
     * Turns back the arrow of the last opened selector and marks the overlay closed, so the next
     * selector tap opens it again.
     */
    private void hideSpinner() {
        animateArrow(isSpinnerExpanded, imgArrows[arrowActual]);
        isSpinnerExpanded = false;
        Utils.esconderOpcionesSpinner(lytSpinner);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(getActivity() == null) return;

        // The patient picker may be opened again whatever the result was.
        canClickPacientes = true;

        // Only an OK result for this request, with data and a "paciente" extra, changes the
        // patient.
        if(resultCode == Activity.RESULT_OK && requestCode == SELECCION_PACIENTE && data != null) {
            PacienteGoctors goctors = data.getParcelableExtra("paciente");

            if(goctors != null) {
                pacienteGoctorsSelected = goctors;
                etxtNombres.setText(goctors.getUserDependentName());
                etxtCedula.setText(goctors.getUserDependentIdentity());
                txtSeleccionarPaciente.setText("CAMBIAR PACIENTE");

                // A new patient drops the old insurer data; new insurers are fetched only if a
                // doctor is already chosen.
                resetAseguradoras();
                if(profesionalGoctorSelected != null) {
                    getAseguradoras();
                }
                enableAgendarButton();
            }
        }
    }

    private void enableAgendarButton() {
        if(getActivity() == null) return;

        // Booking needs a time in the time field and a picked patient; if either is missing the
        // button is left as it was.
        if(Utils.isValidField(Utils.getTextTextView(etxtData[5])) && pacienteGoctorsSelected != null) {
            crdAgendarCita.setEnabled(true);
            crdAgendarCita.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.buttons_light));
        }
    }

    private void disableAgendarButton() {
        if(getActivity() == null) return;
        crdAgendarCita.setEnabled(false);
        crdAgendarCita.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.buttons_inactive));
    }

    /**
     * Blocks selector and overlay taps for the length of the arrow animation.
     */
    private void animateArrow(boolean isSpinnerExpanded, ImageView imageView) {
        BasicAnimationUtils.animateArrow(isSpinnerExpanded, imageView, new BasicAnimationUtils.OnAnimationListener() {
            @Override
            public void onAnimationStart() {
                canClickSpinner = false;
            }

            @Override
            public void onAnimationEnd() {
                canClickSpinner = true;
            }
        });
    }

    /**
     * Adapter for a selector index, with the same mapping as getSpinnerListCount; any index from 4
     * up gives the time adapter.
     */
    private RecyclerView.Adapter getSpinnerAdapter(int arrowActual) {
        switch (arrowActual) {
            case 0: return sucursalesGoctorAdapter;
            case 1: return especialidadesGoctorAdapter;
            case 2: return profesionalesGoctorAdapter;
            case 3: return razonesVisitaAdapter;
            default: return horariosGoctorsAdapter;
        }
    }

    public void setOnAgendarCitaListener(OnAgendarCitaListener onAgendarCitaListener) {
        this.onAgendarCitaListener = onAgendarCitaListener;
    }

    /**
     * onAgendarCita gets the details once the user accepts the booked confirmation. onDarBack is
     * called when the first step (branches) fails and the popup is dismissed.
     */
    public interface OnAgendarCitaListener {
        void onAgendarCita(CitaSime citaSime);
        void onDarBack();
    }

}
