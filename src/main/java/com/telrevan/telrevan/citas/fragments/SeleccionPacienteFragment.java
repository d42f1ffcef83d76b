package com.telrevan.telrevan.citas.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.adapters.PacientesGoctorsAdapter;
import com.telrevan.telrevan.citas.entities.PacienteGoctors;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SeleccionPacienteFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SeleccionPacienteFragment extends Fragment {

    private static final String TAG = "SeleccionPcienteFrag";

    private static final String ARG_IS_CON_SEGURO = "isConSeguro";

    private RecyclerView rclrPacientes;
    private OnPacienteSelectedListener onPacienteSelectedListener;
    private boolean isConSeguro;

    public SeleccionPacienteFragment() {
        // Required empty public constructor
    }

    /**
     * Usar este método factory para crear un nuevo fragmento con sus respectivos argumentos.
     * @param conSeguro Si se muestran los pacientes con seguro
     * @return El nuevo fragmento
     */
    public static SeleccionPacienteFragment newInstance(boolean conSeguro) {

        SeleccionPacienteFragment fragment = new SeleccionPacienteFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_CON_SEGURO, conSeguro);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {

            // A missing argument means the patients without insurance are shown.
            isConSeguro = args.getBoolean(ARG_IS_CON_SEGURO, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_seleccionar_paciente, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rclrPacientes = view.findViewById(R.id.rclr_pacientes);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<PacienteGoctors> pacientes;
        if (isConSeguro) {

            pacientes = TelrevanApplication.getApplication().getPacientesConSeguro();
        } else {

            pacientes = TelrevanApplication.getApplication().getPacientesSinSeguro();
        }

        // A null or empty list leaves the RecyclerView without an adapter, so the screen stays
        // blank and no message is shown.
        if (pacientes != null && !pacientes.isEmpty()) {

            dibujarPacientes(pacientes);
        }
    }

    /**
     * Dibuja la lista de pacientes
     * @param pacientes La lista de pacientes
     */
    private void dibujarPacientes(List<PacienteGoctors> pacientes) {

        if (getActivity() == null) {

            return;
        }

        PacientesGoctorsAdapter adapter = new PacientesGoctorsAdapter(pacientes);
        adapter.setOnPacienteGoctorsSelectedListener(new PacientesGoctorsAdapter.OnPacienteGoctorsSelectedListener() {

            @Override
            public void onPacienteGoctorsSelected(PacienteGoctors paciente) {

                // Selections are ignored until the host sets a listener.
                if (onPacienteSelectedListener != null) {

                    onPacienteSelectedListener.onPacienteSelected(paciente);
                }
            }

            @Override
            public void onMenuClicked(PacienteGoctors paciente, View view) {

                mostrarMenu(paciente, view);
            }
        });

        rclrPacientes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rclrPacientes.setAdapter(adapter);
    }

    /**
     * Mostrar el menú con la acción "Editar"
     * @param paciente El paciente seleccionado
     */
    private void mostrarMenu(final PacienteGoctors paciente, View view) {

        if (getActivity() == null) {

            return;
        }

        // The menu is anchored at the end edge of the tapped row view.
        PopupMenu popupMenu = new PopupMenu(getActivity(), view, Gravity.END);
        popupMenu.inflate(R.menu.popup_menu_editar);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Returning true consumes only the "editar" item. Any other item returns false, so
                // it is not handled here.
                if (item.getItemId() == R.id.editar) {

                    if (onPacienteSelectedListener != null) {

                        onPacienteSelectedListener.onEditarPaciente(paciente);
                    }

                    return true;
                }

                return false;
            }
        });

        // If showing the popup throws, the exception is printed and no menu appears, instead of
        // the app crashing.
        try {

            popupMenu.show();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Establece el listener de eventos del fragmento
     * @param onPacienteSelectedListener el listener de eventos del fragmento
     */
    public void setOnPacienteSelectedListener(OnPacienteSelectedListener onPacienteSelectedListener) {

        this.onPacienteSelectedListener = onPacienteSelectedListener;
    }

    /**
     * Interfaz con los eventos del fragmento
     */
    public interface OnPacienteSelectedListener {

        /**
         * Cuando se selecciona un paciente de la lista
         * @param paciente El paciente seleccionado
         */
        void onPacienteSelected(PacienteGoctors paciente);

        /**
         * Cuando se selecciona "editar" para editar los datos del paciente
         * @param paciente El paciente seleccionado
         */
        void onEditarPaciente(PacienteGoctors paciente);

        /**
         * Cuando se da en el botón "Atrás"
         */
        void onDarBack();
    }
}
