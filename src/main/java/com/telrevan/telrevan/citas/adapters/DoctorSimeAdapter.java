/*
 * Shows DoctorSime entries as a tappable list of upper-cased doctor names and returns the doctor
 * chosen. Each row is inflated from item_spinner_dependientes, and its shadow view is hidden when
 * bound. A row tap resolves the holder's current position to a DoctorSime and hands it to the
 * listener. setDoctoresSime replaces the backing list and triggers a full rebind.
 */
package com.telrevan.telrevan.citas.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.DoctorSime;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class DoctorSimeAdapter extends RecyclerView.Adapter<DoctorSimeAdapter.DoctorSimeHolder> {

    private OnDoctorSimeSelectedListener onDoctorSimeSelectedListener;
    /**
     * Kept by reference and may be null, in which case no rows are shown.
     */
    private List<DoctorSime> doctores;

    public DoctorSimeAdapter(List<DoctorSime> doctores) {
        this.doctores = doctores;
    }

    @Override
    public DoctorSimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_spinner_dependientes, parent, false);

        return new DoctorSimeHolder(view);
    }

    @Override
    public void onBindViewHolder(DoctorSimeHolder holder, final int position) {
        DoctorSime doctor = doctores.get(position);
        // The name from getNombreMedico passes through Utils.emptyIfNull before being upper-cased
        // with the default locale.
        holder.txtDoctorSime.setText(Utils.emptyIfNull(doctor.getNombreMedico()).toUpperCase());
        // Hidden on each bind because holders are recycled and the shared layout includes this
        // shadow view.
        holder.vShadow.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // Null-safe count: a null list gives 0, and a list of five doctors gives 5.
        if (doctores != null) {
            return doctores.size();
        } else {
            return 0;
        }
    }

    class DoctorSimeHolder extends RecyclerView.ViewHolder {
        TextView txtDoctorSime;
        View vShadow;

        public DoctorSimeHolder(View view) {
            super(view);
            txtDoctorSime = view.findViewById(R.id.txt_numero_item);
            vShadow = view.findViewById(R.id.v_shadow_recycler);

            // The listener is set once per holder and reads the position only when tapped, so it
            // always matches the doctor currently bound.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION during removal or a pending data change is filtered out, which
                    // avoids doctores.get(-1).
                    int position = getAdapterPosition();
                    if (onDoctorSimeSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onDoctorSimeSelectedListener.onDoctorSimeSelected(doctores.get(position));
                    }
                }
            });
        }
    }

    /**
     * The reference is swapped with no copy. notifyDataSetChanged is needed so the RecyclerView
     * requeries getItemCount and rebinds every row.
     */
    public void setDoctoresSime(List<DoctorSime> doctores) {
        this.doctores = doctores;
        notifyDataSetChanged();
    }

    /**
     * If this is never called, taps on rows do nothing.
     */
    public void setOnDoctorSimeSelectedListener(OnDoctorSimeSelectedListener onDoctorSimeSelectedListener) {
        this.onDoctorSimeSelectedListener = onDoctorSimeSelectedListener;
    }

    public interface OnDoctorSimeSelectedListener {
        void onDoctorSimeSelected(DoctorSime doctorSime);
    }
}
