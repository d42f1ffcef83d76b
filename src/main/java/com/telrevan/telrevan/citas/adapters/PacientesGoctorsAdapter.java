/*
 * Lists PacienteGoctors entries in the item_paciente_sime row layout, with the dependent's name
 * and identity upper-cased, and marks one entry as selected. A row tap reports the entry, clears
 * every selected flag in the shared list, sets the tapped one and redraws all rows. A tap on the
 * lytselected area instead passes the entry and the row's lytTresPuntos view to onMenuClicked and
 * leaves the selection as it is.
 */
package com.telrevan.telrevan.citas.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.PacienteGoctors;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class PacientesGoctorsAdapter extends RecyclerView.Adapter<PacientesGoctorsAdapter.PacientesGoctorsHolder> {

    /**
     * Final reference: selection changes are made on these same objects in place, never by
     * swapping the list.
     */
    private final List<PacienteGoctors> pacientes;
    private OnPacienteGoctorsSelectedListener onPacienteGoctorsSelectedListener;

    public PacientesGoctorsAdapter(List<PacienteGoctors> pacientes) {
        this.pacientes = pacientes;
    }

    @NonNull
    @Override
    public PacientesGoctorsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paciente_sime, parent,
                false);
        return new PacientesGoctorsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PacientesGoctorsAdapter.PacientesGoctorsHolder holder, int position) {
        PacienteGoctors paciente = this.pacientes.get(position);
        holder.txtNombrePaciente.setText(Utils.emptyIfNull(paciente.getUserDependentName()).toUpperCase());
        holder.txtIdPaciente.setText(Utils.emptyIfNull(paciente.getUserDependentIdentity()).toUpperCase());

        // A selected row shows the check mark in place of lytTresPuntos, and GONE lets the check
        // take the freed space. Both branches set both views, so a recycled holder never keeps the
        // previous row's state.
        if (paciente.isSelected()) {
            holder.imgCheck.setVisibility(View.VISIBLE);
            holder.lytTresPuntos.setVisibility(View.GONE);

        } else {
            holder.imgCheck.setVisibility(View.GONE);
            holder.lytTresPuntos.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {

        return this.pacientes != null ? this.pacientes.size() : 0;
    }

    class PacientesGoctorsHolder extends RecyclerView.ViewHolder {
        TextView txtNombrePaciente;
        TextView txtIdPaciente;
        LinearLayout lytselected;
        View vDivider;

        LinearLayout lytTresPuntos;
        ImageView imgCheck;

        public PacientesGoctorsHolder(@NonNull View itemView) {
            super(itemView);
            this.txtNombrePaciente = itemView.findViewById(R.id.txt_nombre_paciente);
            this.txtIdPaciente = itemView.findViewById(R.id.txt_id_paciente);
            this.lytselected = itemView.findViewById(R.id.lyt_selected);
            this.vDivider = itemView.findViewById(R.id.v_divider);

            this.lytTresPuntos = itemView.findViewById(R.id.lyt_tres_puntos);
            this.imgCheck = itemView.findViewById(R.id.img_check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // Selection only changes when a listener is set. The listener is called before
                    // the flags are updated, so the list does not yet show the new choice when it
                    // runs.
                    if (onPacienteGoctorsSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onPacienteGoctorsSelectedListener.onPacienteGoctorsSelected(pacientes.get(position));
                        // Only the clicked item stays selected
                        for(PacienteGoctors paciente : pacientes)
                            paciente.setSelected(false);

                        pacientes.get(position).setSelected(true);
                        // Both the old and the new selected rows must redraw, so the whole list is
                        // refreshed.
                        notifyDataSetChanged();
                    }
                }
            });
            // onMenuClicked receives lytTresPuntos as its view argument, not the tapped
            // lytselected view, and the selection flags stay untouched.
            lytselected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (onPacienteGoctorsSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onPacienteGoctorsSelectedListener.onMenuClicked(pacientes.get(position), lytTresPuntos);
                    }
                }
            });


        }
    }

    public void setOnPacienteGoctorsSelectedListener(OnPacienteGoctorsSelectedListener onPacienteGoctorsSelectedListener) {
        this.onPacienteGoctorsSelectedListener = onPacienteGoctorsSelectedListener;
    }


    /**
     * Implementers must provide both callbacks: one for a row tap, and one for the lytselected
     * tap, which also receives that row's lytTresPuntos view.
     */
    public interface OnPacienteGoctorsSelectedListener {
        void onPacienteGoctorsSelected(PacienteGoctors paciente);
        void onMenuClicked(PacienteGoctors paciente, View view);
    }


}
