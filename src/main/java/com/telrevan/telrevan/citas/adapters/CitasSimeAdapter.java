/*
 * Lists scheduled CitaSime appointments in a RecyclerView, one card per appointment, with two
 * actions on each card. Binding fills five text fields from the appointment. The holder wires the
 * detail and cancel cards so that a tap resolves the current adapter position back to a CitaSime
 * and forwards it to the matching method of OnCitaSimeSelectedListener. The list is fixed at
 * construction; nothing here replaces it or signals changes.
 */
package com.telrevan.telrevan.citas.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.CitaSime;

import java.util.List;

public class CitasSimeAdapter extends RecyclerView.Adapter<CitasSimeAdapter.CitasSimeHolder> {

    /**
     * Stored by reference and may be null, which getItemCount treats as an empty list.
     */
    private List<CitaSime> citas;
    private OnCitaSimeSelectedListener onCitaSimeSelectedListener;

    public CitasSimeAdapter(List<CitaSime> citas) {
        this.citas = citas;
    }

    @Override
    public CitasSimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_cita_programada, parent, false);
        return new CitasSimeHolder(view);
    }

    @Override
    public void onBindViewHolder(CitasSimeHolder holder, final int position) {
        CitaSime citaSime = citas.get(position);
        // Date and hour are joined with a spaced dash, so a formatted date D and hour H show as "D
        // - H".
        String fechaHora = citaSime.getFechaFormatted() + " - " + citaSime.getHora();

        holder.txtFechaHora.setText(fechaHora);
        holder.txtNombrePaciente.setText(citaSime.getNombrePaciente());
        // The doctor's name is prefixed with "Dr(a) ", so a name N is shown as "Dr(a) N".
        String nombreDoctor = "Dr(a) " + citaSime.getNombre_doctor();
        holder.txtDoctor.setText(nombreDoctor);
        holder.txtEspecialidad.setText(citaSime.getEspecialidad());
        holder.txtUbicacion.setText(citaSime.getCentroMedico());
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows rather than a NullPointerException.
        if (citas != null) {
            return citas.size();
        } else {
            return 0;
        }
    }

    class CitasSimeHolder extends RecyclerView.ViewHolder {

        TextView txtFechaHora, txtNombrePaciente, txtDoctor, txtEspecialidad, txtUbicacion;
        /**
         * The two cards act as buttons. They get their listeners in the constructor and are not
         * changed on bind.
         */
        CardView crdVerDetalle, crdCancelarCita;

        public CitasSimeHolder(View view) {
            super(view);
            txtFechaHora = view.findViewById(R.id.txt_fecha_hora);
            txtNombrePaciente = view.findViewById(R.id.txt_nombre_paciente);
            txtDoctor = view.findViewById(R.id.txt_doctor);
            txtEspecialidad = view.findViewById(R.id.txt_especialidad);
            txtUbicacion = view.findViewById(R.id.txt_ubicacion);
            crdVerDetalle = view.findViewById(R.id.crd_ver_detalle);
            crdCancelarCita = view.findViewById(R.id.crd_cancelar_cita);

            // Listeners are installed once per holder and look up the position at tap time, so a
            // recycled holder acts on the appointment it currently shows.
            crdVerDetalle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION is returned while the item is being removed or a data change is
                    // pending. The guard avoids citas.get(-1) and ignores taps when no listener is
                    // registered.
                    if (onCitaSimeSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onCitaSimeSelectedListener.onVerDetalleCita(citas.get(position));
                    }
                }
            });

            crdCancelarCita.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (onCitaSimeSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onCitaSimeSelectedListener.onCancelarCita(citas.get(position));
                    }
                }
            });
        }
    }

    public void setOnCitaSimeSelectedListener(OnCitaSimeSelectedListener onCitaSimeSelectedListener) {
        this.onCitaSimeSelectedListener = onCitaSimeSelectedListener;
    }

    /**
     * Both callbacks receive the CitaSime at the tapped card's current position. Which one runs
     * depends only on which card was tapped.
     */
    public interface OnCitaSimeSelectedListener {
        void onVerDetalleCita(CitaSime cita);
        void onCancelarCita(CitaSime cita);
    }
}
