/*
 * Lets the user pick a patient and returns that patient to the caller as the activity result. On
 * start it loads the user's profiles, splits them by whether each has an active policy, stores
 * both lists on the application object and then builds a two-page pager with one page per tab.
 * Picking a patient on a page enables the select button, and pressing that button puts the patient
 * in the result and goes back. Token errors detour through getTokenGoctors, which refreshes the
 * token and then replays the step that failed; connection errors show a popup whose retry does the
 * same.
 */
package com.telrevan.telrevan.citas.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.PacienteGoctors;
import com.telrevan.telrevan.citas.fragments.SeleccionPacienteFragment;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SeleccionarPacienteActivity extends BaseActivity {
    private static final String TAG = "SeleccionPaciente";

    private ViewPager vpgrPacientes;
    private TextView txtSeleccionarPaciente;
    private ProgressBar prgPacientes;
    private LinearLayout lytTabs;

    /**
     * Tab labels and their underline indicators are parallel with the pager pages: index 0 is the
     * first page and index 1 the second.
     */
    private TextView txtLables[];
    private View indicators[];

    /**
     * The add-patient button, shown only while the second page is selected.
     */
    private LinearLayout lytMas;

    /**
     * The step to replay after a token refresh, where 0 means loading the profile. It is kept in a
     * field so that a retry from the token error popup, which carries step -1, can still find the
     * original step.
     */
    private int stepActual = 0;

    /**
     * Null until a page reports a selection; the select button stays disabled until then.
     */
    private PacienteGoctors pacienteSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_seleccionar_paciente);

        vpgrPacientes = findViewById(R.id.vpgr_pacientes);
        txtSeleccionarPaciente = findViewById(R.id.txt_seleccionar_paciente);

        txtLables = new TextView[2];
        txtLables[0] = findViewById(R.id.tab_ambulatorio);
        txtLables[1] = findViewById(R.id.tab_hospitalario);

        indicators = new View[2];
        indicators[0] = findViewById(R.id.v_ambulatorio);
        indicators[1] = findViewById(R.id.v_hospitalario);

        prgPacientes = findViewById(R.id.prg_pacientes);
        lytTabs = findViewById(R.id.lyt_tabs);

        setupToolbar("Elige un paciente");

        // The button starts inactive and disabled; onPacienteSelected switches it to the active
        // colour and enables it.
        txtSeleccionarPaciente.setBackgroundResource(R.color.buttons_inactive);
        txtSeleccionarPaciente.setEnabled(false);
        txtSeleccionarPaciente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pacienteSelected != null) {
                    regresarPaciente();
                }
            }
        });

        lytMas = findViewById(R.id.lyt_btn_mas);
        lytMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agregarPaciente();
            }
        });

        highlightIndicator(0);

        getProfile();
    }

    private void getProfile() {
        // The spinner is shown and the tabs are hidden until onSuccess calls showLayout; the
        // error, empty and not-a-client paths leave the spinner visible.
        hideLayout();

        String cedula = Utils.getCedulaFromPreferences(this);

        NetworkUtils.getProfileGoctors(this, cedula, new NetworkUtils.OnProfileEventListener() {
            @Override
            public void onError() {
                mostrarMensajeErrorConexionElementos(0);
            }

            @Override
            public void onEmptyList() {
                mostrarMensajesNoPacientes();
            }

            @Override
            public void onSuccess(List<PacienteGoctors> pacientes) {
                // Patients with an active policy go to one list and the rest to the other; for
                // example, three patients of which one has a policy give lists of sizes 1 and 2.
                List<PacienteGoctors> conSeguros = new ArrayList<>();
                List<PacienteGoctors> sinSeguros = new ArrayList<>();

                for (PacienteGoctors p: pacientes) {
                    if (p.isHasActivePolicy()) {
                        conSeguros.add(p);
                    } else {
                        sinSeguros.add(p);
                    }
                }

                // Both lists are stored before dibujarPacientes creates the pager.
                TelrevanApplication.getApplication().setPacientesConSeguro(conSeguros);
                TelrevanApplication.getApplication().setPacientesSinSeguro(sinSeguros);

                dibujarPacientes();

                showLayout();
            }

            @Override
            public void onNoCliente() {
                mostrarMensajeNoEsCliente();
            }

            @Override
            public void onTokenError() {
                // Step 0 tells getTokenGoctors to rerun getProfile once a new token arrives.
                getTokenGoctors(0);
            }
        });
    }

    private void showLayout() {
        prgPacientes.setVisibility(View.GONE);
        lytTabs.setVisibility(View.VISIBLE);
    }

    private void hideLayout() {
        prgPacientes.setVisibility(View.VISIBLE);
        lytTabs.setVisibility(View.GONE);
    }

    private void dibujarPacientes() {
        // The listener is set on the adapter, which forwards each page's events here.
        PacientesPagerAdapter pPAdp = new PacientesPagerAdapter(getSupportFragmentManager());
        pPAdp.setOnPacienteSelectedListener(new PacientesPagerAdapter.OnPacienteSelectedListener() {
            @Override
            public void onDarBack() {
                onBackPressed();
            }


            @Override
            public void onPacienteSelected(PacienteGoctors paciente) {
                txtSeleccionarPaciente.setBackgroundResource(R.color.buttons_light);
                txtSeleccionarPaciente.setEnabled(true);

                pacienteSelected = paciente;
            }

            @Override
            public void onEditarPaciente(PacienteGoctors paciente) {
                editarPaciente(paciente);
            }
        });
        vpgrPacientes.setAdapter(pPAdp);
        vpgrPacientes.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                highlightIndicator(position);

                // The add-patient button is hidden on the first page and shown on the second.
                if (position == 0) {
                    lytMas.setVisibility(View.GONE);
                } else {
                    lytMas.setVisibility(View.VISIBLE);
                }
            }
        });

        for (int i = 0; i < txtLables.length; i++) {
            // A copy of the loop index, so each click listener keeps its own tab position.
            final int indice = i;

            txtLables[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vpgrPacientes.setCurrentItem(indice);
                }
            });
        }
    }

    private void agregarPaciente() {
        irAEditarPaciente(null, false);
    }

    private void editarPaciente(PacienteGoctors paciente) {
        irAEditarPaciente(paciente, true);
    }

    private void irAEditarPaciente(PacienteGoctors paciente, boolean isEditar) {
        Intent intent = new Intent(this, EditarPacienteActivity.class);
        // For a new patient this puts a null patient extra, which EditarPacienteActivity reads as
        // add mode together with isEditar set to false.
        intent.putExtra("paciente", paciente);
        intent.putExtra("isEditar", isEditar);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
    }

    /**
     * step is the value passed to consumirReintento on retry: 0 reloads profiles and -1 retries
     * the token. Cancel only closes the popup.
     */
    private void mostrarMensajeErrorConexionElementos(final int step) {
        InfoMessageUtils.showPopupError(SeleccionarPacienteActivity.this, InfoMessageUtils.ATENCION, InfoMessageUtils.ERROR_CONEXION, false, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onOk() {}

            @Override
            public void onCancel() {
            }

            @Override
            public void onReintentar() {
                consumirReintento(step);
            }
        });
    }

    private void mostrarMensajesNoPacientes() {
        mostrarMensajeSencillo("No hay pacientes", false);
    }

    /**
     * Unlike the no-patients case, accepting this message also leaves the screen.
     */
    private void mostrarMensajeNoEsCliente() {
        mostrarMensajeSencillo("No es cliente Goctors", true);
    }

    private void mostrarMensajeSencillo(String mensaje, final boolean darBack) {
        InfoMessageUtils.showPopupFaltaElementoCita(SeleccionarPacienteActivity.this, mensaje, new InfoMessageUtils.OnAcceptClickedListener() {
            @Override
            public void onAcceptClicked() {
                if (darBack) {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Step values other than 0 and -1 do nothing. For example, if a token refresh fails during the
     * load, the popup carries -1; retry then calls getTokenGoctors(stepActual) with stepActual
     * still 0, and success reloads the profile.
     */
    private void consumirReintento(int step) {
        switch (step) {
            case 0:
                getProfile();

                break;

            case -1:
                getTokenGoctors(stepActual);

                break;
        }
    }

    private void getTokenGoctors(final int step) {
        // Records the step before the request so that a later -1 retry can resume it.
        stepActual = step;

        NetworkUtils.getTokenGoctors(SeleccionarPacienteActivity.this, new NetworkUtils.OnTokenEventListener() {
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
     * Colours the selected tab label and shows only its indicator; every other tab gets white text
     * and a hidden indicator.
     */
    private void highlightIndicator(int selected) {
        for (int i = 0; i < indicators.length; i++) {

            if (i == selected) {
                txtLables[i].setTextColor(ContextCompat.getColor(this, R.color.buttons_light));

                indicators[i].setVisibility(View.VISIBLE);
            } else {
                txtLables[i].setTextColor(ContextCompat.getColor(this, R.color.white));

                indicators[i].setVisibility(View.GONE);
            }
        }
    }

    private void regresarPaciente() {
        // Reuses the launching intent as the result data, so any extras it arrived with are
        // returned alongside "paciente".
        Intent intent = getIntent();
        intent.putExtra("paciente", pacienteSelected);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }


    /**
     * Fixed two-page adapter. The listener is attached to each page in instantiateItem, so pages
     * created later or restored from saved state still forward events.
     */
    static class PacientesPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The activity-side listener; each page's events are forwarded to it if it is set.
         */
        private OnPacienteSelectedListener onPacienteSelectedListener;

        public PacientesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 builds the fragment with true and page 1 with false.
            return SeleccionPacienteFragment.newInstance(position == 0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast assumes every page is a SeleccionPacienteFragment, which getItem ensures
            // for both positions.
            SeleccionPacienteFragment seleccionPacienteFragment = (SeleccionPacienteFragment) super.instantiateItem(container, position);
            seleccionPacienteFragment.setOnPacienteSelectedListener(new SeleccionPacienteFragment.OnPacienteSelectedListener() {
                @Override
                public void onDarBack() {
                    if (onPacienteSelectedListener != null) {
                        onPacienteSelectedListener.onDarBack();
                    }
                }

                @Override
                public void onPacienteSelected(PacienteGoctors paciente) {
                    if (onPacienteSelectedListener != null) {
                        onPacienteSelectedListener.onPacienteSelected(paciente);
                    }
                }

                @Override
                public void onEditarPaciente(PacienteGoctors paciente) {
                    if (onPacienteSelectedListener != null) {
                        onPacienteSelectedListener.onEditarPaciente(paciente);
                    }
                }
            });
            return seleccionPacienteFragment;

        }

        public void setOnPacienteSelectedListener(OnPacienteSelectedListener onPacienteSelectedListener) {
            this.onPacienteSelectedListener = onPacienteSelectedListener;
        }

        @Override
        public int getCount() {
            // Must match the two-entry tab label and indicator arrays, which highlightIndicator
            // indexes by page position.
            return 2;
        }

        public interface OnPacienteSelectedListener {
            void onDarBack();
            void onPacienteSelected(PacienteGoctors paciente);
            void onEditarPaciente(PacienteGoctors paciente);
        }

    }
}
