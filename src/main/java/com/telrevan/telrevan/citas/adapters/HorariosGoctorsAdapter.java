/*
 * Shows a plain list of time strings in a RecyclerView and reports the one tapped. Each row uses
 * the shared item_spinner_dependientes layout, with its shadow view hidden on bind. A tap resolves
 * the holder's current position to the string at that index and passes it to the listener.
 * setHorariosGoctors swaps the list and forces a full rebind.
 */
package com.telrevan.telrevan.citas.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class HorariosGoctorsAdapter extends RecyclerView.Adapter<HorariosGoctorsAdapter.HorarioGoctorsHolder> {

    private OnHorarioGoctorSelectedListener onHorarioGoctorSelectedListener;
    /**
     * Raw strings held by reference, not copied. The list may be null, which shows no rows.
     */
    private List<String> horarios;

    public HorariosGoctorsAdapter(List<String> horarios) {
        this.horarios = horarios;
    }

    @Override
    public HorarioGoctorsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_spinner_dependientes, parent, false);

        return new HorarioGoctorsHolder(view);
    }

    @Override
    public void onBindViewHolder(HorarioGoctorsHolder holder, final int position) {
        // The string is shown as it is after Utils.emptyIfNull, with no upper-casing or
        // formatting.
        String horario = Utils.emptyIfNull(horarios.get(position));
        holder.txtNombreHorarioGoctors.setText(horario);
        // Hidden on every bind because holders are recycled from the shared layout.
        holder.vShadow.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Null list means 0 rows; otherwise the count equals the list size.
        if (horarios != null) {
            return horarios.size();
        } else {
            return 0;
        }
    }

    class HorarioGoctorsHolder extends RecyclerView.ViewHolder {
        TextView txtNombreHorarioGoctors;
        View vShadow;

        public HorarioGoctorsHolder(View view) {
            super(view);
            txtNombreHorarioGoctors = view.findViewById(R.id.txt_numero_item);
            vShadow = view.findViewById(R.id.v_shadow_recycler);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time so the callback matches whatever string this holder
                    // currently shows.
                    int position = getAdapterPosition();
                    // The listener receives the list element itself, not the text shown after
                    // Utils.emptyIfNull. NO_POSITION during removal or a pending update is
                    // skipped, which avoids horarios.get(-1).
                    if (onHorarioGoctorSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onHorarioGoctorSelectedListener.onHorarioGoctorSelected(horarios.get(position));
                    }
                }
            });
        }
    }

    /**
     * Replaces the reference and calls notifyDataSetChanged, without which the RecyclerView would
     * not pick up the new size or strings.
     */
    public void setHorariosGoctors(List<String> horarios) {
        this.horarios = horarios;
        notifyDataSetChanged();
    }

    public void setOnHorarioGoctorSelectedListener(OnHorarioGoctorSelectedListener onHorarioGoctorSelectedListener) {
        this.onHorarioGoctorSelectedListener = onHorarioGoctorSelectedListener;
    }

    public interface OnHorarioGoctorSelectedListener {
        void onHorarioGoctorSelected(String horario);
    }
}
