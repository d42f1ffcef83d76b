/*
 * Shows the details of one appointment taken from the fragment arguments "cita" (a Parcelable
 * CitaSime) and "isDetalle". In detail mode the subtitle and the "ver citas" card are hidden and
 * the appointment's formatted date is shown; otherwise the raw date is reordered and a click on
 * the card is forwarded to the host's OnVerMisCitasListener. The note text is styled by
 * Utils.spanNotasCita once the activity exists.
 */
package com.telrevan.telrevan.citas.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.CitaSime;
import com.telrevan.telrevan.utils.Utils;

public class DetalleCitaFragment extends Fragment {

    private TextView txtNota;
    /**
     * Null when no arguments were given; the text views then keep their layout defaults.
     */
    private CitaSime cita;
    private CardView crdVerCitas;
    private OnVerMisCitasListener onVerMisCitasListener;
    /**
     * False when there are no arguments or the key is missing, since Bundle.getBoolean defaults to
     * false.
     */
    private boolean isDetalle;

    public DetalleCitaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {

            cita = args.getParcelable("cita");
            isDetalle = args.getBoolean("isDetalle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cita_agendada, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtNota = view.findViewById(R.id.txt_nota);
        TextView txtCiudad = view.findViewById(R.id.txt_ciudad);
        TextView txtUbicacion = view.findViewById(R.id.txt_ubicacion);
        TextView txtEspecialidad = view.findViewById(R.id.txt_especialidad);
        TextView txtDoctor = view.findViewById(R.id.txt_doctor);
        TextView txtFecha = view.findViewById(R.id.txt_fecha);
        TextView txtHora = view.findViewById(R.id.txt_hora);
        TextView txtNombrePaciente = view.findViewById(R.id.txt_nombre_paciente);
        TextView txtIdentificacion = view.findViewById(R.id.txt_identificacion);
        TextView txtSubtitleCita = view.findViewById(R.id.txt_subtitle_cita);
        crdVerCitas = view.findViewById(R.id.crd_ver_citas);

        // The card is hidden in detail mode; its click listener is still attached in
        // onActivityCreated, but it cannot be tapped while gone.
        if (isDetalle) {

            txtSubtitleCita.setVisibility(View.GONE);
            crdVerCitas.setVisibility(View.GONE);
        }

        if (cita != null) {

            txtEspecialidad.setText(cita.getEspecialidad());
            txtDoctor.setText("Dr(a) " + cita.getNombre_doctor());

            String fecha = cita.getFecha();
            String[] partes;

            // Detail mode uses the entity's formatted date; otherwise the raw date is split and
            // reordered here.
            if (isDetalle) {

                fecha = cita.getFechaFormatted();
            } else {

                if (Utils.isValidField(fecha)) {

                    try {

                        // Reverses a dash-separated date, so "a-b-c" becomes "c/b/a"; with fewer
                        // than three parts the index error is caught and the raw value is shown
                        // unchanged.
                        partes = fecha.split("-");
                        fecha = partes[2] + "/" + partes[1] + "/" + partes[0];
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }

            txtFecha.setText(fecha);
            txtHora.setText(cita.getHora());
            txtUbicacion.setText(cita.getCentroMedico());
            txtCiudad.setText(cita.getCiudad());
            txtNombrePaciente.setText(cita.getNombrePaciente());
            txtIdentificacion.setText(cita.getCedula());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        formatearNota();

        // crdVerCitas is assigned in onViewCreated, which always runs before this callback, so it
        // is set here.
        crdVerCitas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (onVerMisCitasListener != null) {

                    onVerMisCitasListener.onVerMisCitas();
                }
            }
        });
    }

    /**
     * Aplica el formato al texto de la nota de la cita
     */
    private void formatearNota() {

        // spanNotasCita needs the activity as a context, so formatting is skipped when the
        // fragment is detached.
        if (getActivity() == null) {

            return;
        }

        Utils.spanNotasCita(getActivity(), txtNota);
    }

    /**
     * Establece el listener de eventos del fragmento
     * @param onVerMisCitasListener El listener de eventos del fragmento
     */
    public void setOnVerMisCitasListener(OnVerMisCitasListener onVerMisCitasListener) {

        this.onVerMisCitasListener = onVerMisCitasListener;
    }

    /**
     * Interfaz con los eventos del fragmento
     */
    public interface OnVerMisCitasListener {

        /**
         * Cuando se selecciona "Ver mis citas"
         */
        void onVerMisCitas();
    }
}
