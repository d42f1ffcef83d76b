/*
 * Shows ProfesionalGoctors entries as rows from the item_spinner_dependientes layout, with the
 * full name upper-cased and the row shadow hidden. A tap only reports the entry to the registered
 * listener, and no selection state is kept. setProfesionalesGoctor replaces the whole list, and
 * taps look up the item in whatever list is current.
 */
package com.telrevan.telrevan.citas.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.ProfesionalGoctors;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class ProfesionalesGoctorAdapter extends RecyclerView.Adapter<ProfesionalesGoctorAdapter.ProfesionalGoctorsHolder> {
    private List<ProfesionalGoctors> profesionales;
    private ProfesionalesGoctorAdapter.OnProfesionalSelectedListener onProfesionalSelectedListener;

    public ProfesionalesGoctorAdapter(List<ProfesionalGoctors> profesionales) {
        this.profesionales = profesionales;
    }

    @NonNull
    @Override
    public ProfesionalesGoctorAdapter.ProfesionalGoctorsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_dependientes, parent,
                false);
        return new ProfesionalesGoctorAdapter.ProfesionalGoctorsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProfesionalesGoctorAdapter.ProfesionalGoctorsHolder holder, int position) {
        ProfesionalGoctors profesional = this.profesionales.get(position);
        holder.txtNombreProfesional.setText(Utils.emptyIfNull(profesional.getFullName()).toUpperCase());
        // Hidden on every bind, so no row, new or recycled, shows the layout's shadow view.
        holder.vShadow.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return this.profesionales != null ? this.profesionales.size() : 0;
    }

    class ProfesionalGoctorsHolder extends RecyclerView.ViewHolder {
        TextView txtNombreProfesional;
        View vShadow;

        public ProfesionalGoctorsHolder(@NonNull View itemView) {
            super(itemView);
            // In this adapter, the shared layout's txt_numero_item view holds the professional's
            // name.
            txtNombreProfesional = itemView.findViewById(R.id.txt_numero_item);
            vShadow = itemView.findViewById(R.id.v_shadow_recycler);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap is dropped if no listener is set yet or the holder has no adapter
                    // position.
                    int position = getAdapterPosition();
                    if(onProfesionalSelectedListener != null && position != RecyclerView.NO_POSITION)
                        onProfesionalSelectedListener.onProfesionalSelected(profesionales.get(position));
                }
            });
        }

    }

    /**
     * Replaces the reference and redraws every row. Passing null shows an empty list, because
     * getItemCount returns 0 for null.
     */
    public void setProfesionalesGoctor(List<ProfesionalGoctors> profesionales) {
        this.profesionales = profesionales;
        notifyDataSetChanged();
    }

    public void setOnProfesionalSelectedListener(OnProfesionalSelectedListener onProfesionalSelectedListener) {
        this.onProfesionalSelectedListener = onProfesionalSelectedListener;
    }

    public interface OnProfesionalSelectedListener {
        void onProfesionalSelected(ProfesionalGoctors profesionalGoctors);
    }
}
