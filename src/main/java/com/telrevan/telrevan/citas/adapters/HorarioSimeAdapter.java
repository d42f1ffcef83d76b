/*
 * Shows HorarioSime time slots as a list of "start - end" strings and reports the slot the user
 * taps. Rows reuse the item_spinner_dependientes layout, and binding hides its shadow view. The
 * holder's click listener maps the current adapter position to a HorarioSime and calls
 * onUbicacionSimeSelected on the registered listener. setHorariosSime replaces the list and forces
 * every row to rebind.
 */
package com.telrevan.telrevan.citas.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.HorarioSime;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class HorarioSimeAdapter extends RecyclerView.Adapter<HorarioSimeAdapter.HorarioSimeHolder> {

    private OnHorarioSimeSelectedListener onHorarioSimeSelectedListener;
    /**
     * Held by reference and may be null, which getItemCount turns into zero rows.
     */
    private List<HorarioSime> horarios;

    public HorarioSimeAdapter(List<HorarioSime> horarios) {
        this.horarios = horarios;
    }

    @Override
    public HorarioSimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_spinner_dependientes, parent, false);

        return new HorarioSimeHolder(view);
    }

    @Override
    public void onBindViewHolder(HorarioSimeHolder holder, final int position) {
        HorarioSime horario = horarios.get(position);
        // Each end of the range passes through Utils.emptyIfNull before joining, so start 08:00
        // and end 09:00 give "08:00 - 09:00". The text is not upper-cased, unlike the description
        // lists.
        String horarioFormatted = Utils.emptyIfNull(horario.getHoraInicial()) + " - " + Utils.emptyIfNull(horario.getHoraFinal());
        holder.txtNombreHorarioSime.setText(horarioFormatted);
        // Always hidden on bind so recycled rows do not show the shared layout's shadow.
        holder.vShadow.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows rather than throwing.
        if (horarios != null) {
            return horarios.size();
        } else {
            return 0;
        }
    }

    class HorarioSimeHolder extends RecyclerView.ViewHolder {
        TextView txtNombreHorarioSime;
        View vShadow;

        public HorarioSimeHolder(View view) {
            super(view);
            txtNombreHorarioSime = view.findViewById(R.id.txt_numero_item);
            vShadow = view.findViewById(R.id.v_shadow_recycler);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at tap time, so the slot passed on is the one
                    // currently bound to this holder.
                    int position = getAdapterPosition();
                    // Filters out NO_POSITION, which occurs during removal or before a pending
                    // change is laid out, so horarios.get(-1) is never called.
                    if (onHorarioSimeSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onHorarioSimeSelectedListener.onUbicacionSimeSelected(horarios.get(position));
                    }
                }
            });
        }
    }

    /**
     * The new list is stored by reference, and notifyDataSetChanged asks the RecyclerView to
     * rebind everything.
     */
    public void setHorariosSime(List<HorarioSime> horarios) {
        this.horarios = horarios;
        notifyDataSetChanged();
    }

    public void setOnHorarioSimeSelectedListener(OnHorarioSimeSelectedListener onHorarioSimeSelectedListener) {
        this.onHorarioSimeSelectedListener = onHorarioSimeSelectedListener;
    }

    /**
     * Its single method is the one the row click invokes, and it receives the HorarioSime at the
     * tapped position.
     */
    public interface OnHorarioSimeSelectedListener {
        void onUbicacionSimeSelected(HorarioSime horarioSime);
    }
}
