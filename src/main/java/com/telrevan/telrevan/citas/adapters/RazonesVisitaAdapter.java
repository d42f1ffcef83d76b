/*
 * Shows RazonVisitaGoctors entries as rows from the item_spinner_dependientes layout, with the
 * description upper-cased and the shadow view hidden. A row tap hands the matching entry to the
 * registered listener, and nothing is marked as selected. setRazonesVisitaGoctor swaps in a new
 * list and redraws, and later taps read from that list.
 */
package com.telrevan.telrevan.citas.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.RazonVisitaGoctors;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class RazonesVisitaAdapter extends RecyclerView.Adapter<RazonesVisitaAdapter.RazonVisitaGoctorsHolder> {
    private List<RazonVisitaGoctors> razones;
    private RazonesVisitaAdapter.OnRazonesSelectedListener onRazonesSelectedListener;

    public RazonesVisitaAdapter(List<RazonVisitaGoctors> razones) {
        this.razones = razones;
    }

    @NonNull
    @Override
    public RazonesVisitaAdapter.RazonVisitaGoctorsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_dependientes, parent,
                false);
        return new RazonesVisitaAdapter.RazonVisitaGoctorsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RazonesVisitaAdapter.RazonVisitaGoctorsHolder holder, int position) {
        RazonVisitaGoctors razon = this.razones.get(position);
        // The shared layout's txt_numero_item view holds the description here.
        holder.txtNombreRazon.setText(Utils.emptyIfNull(razon.getDescription()).toUpperCase());
        // Set on every bind so recycled rows also stay without the shadow.
        holder.vShadow.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return this.razones != null ? this.razones.size() : 0;
    }

    class RazonVisitaGoctorsHolder extends RecyclerView.ViewHolder {
        TextView txtNombreRazon;
        View vShadow;

        public RazonVisitaGoctorsHolder(@NonNull View itemView) {
            super(itemView);
            txtNombreRazon = itemView.findViewById(R.id.txt_numero_item);
            vShadow = itemView.findViewById(R.id.v_shadow_recycler);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a listener, or while the holder has no adapter position, the tap is
                    // ignored.
                    int position = getAdapterPosition();
                    if(onRazonesSelectedListener != null && position != RecyclerView.NO_POSITION)
                        onRazonesSelectedListener.onRazonesSelected(razones.get(position));

                }
            });
        }

    }

    /**
     * Replacing the list with null leaves zero rows, because getItemCount treats null as empty.
     */
    public void setRazonesVisitaGoctor(List<RazonVisitaGoctors> razones) {
        this.razones = razones;
        notifyDataSetChanged();
    }

    public void setOnRazonesSelectedListener(OnRazonesSelectedListener onRazonesSelectedListener) {
        this.onRazonesSelectedListener = onRazonesSelectedListener;
    }

    public interface OnRazonesSelectedListener {
        void onRazonesSelected(RazonVisitaGoctors razonVisitaGoctors);
    }
}
