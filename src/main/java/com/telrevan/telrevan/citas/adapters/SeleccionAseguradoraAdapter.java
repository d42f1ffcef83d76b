/*
 * Lists AseguradoraGoctors entries with insurer and plan names, and draws the selected entry with
 * its own background and a check mark. A row tap reports the entry, clears the selected flag on
 * all entries in the shared list, sets it on the tapped one and redraws every row. Taps only
 * change the selection when a listener has been registered.
 */
package com.telrevan.telrevan.citas.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.AseguradoraGoctors;

import java.util.List;

public class SeleccionAseguradoraAdapter extends RecyclerView.Adapter<SeleccionAseguradoraAdapter.SeleccionAseguradoraHolder> {
    /**
     * Final reference: selection is kept as flags on these objects, and they are changed in place.
     */
    private final List<AseguradoraGoctors> aseguradoras;
    private OnAseguradoraSelectedListener onAseguradoraSelectedListener;

    public SeleccionAseguradoraAdapter(List<AseguradoraGoctors> aseguradoras) {
        this.aseguradoras = aseguradoras;
    }

    @NonNull
    @Override
    public SeleccionAseguradoraAdapter.SeleccionAseguradoraHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seleccion_aseguradora, parent,
                false);
        return new SeleccionAseguradoraAdapter.SeleccionAseguradoraHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SeleccionAseguradoraAdapter.SeleccionAseguradoraHolder holder, int position) {
        AseguradoraGoctors aseguradora = this.aseguradoras.get(position);
        // The names are set as given, with no upper-casing and no null substitution, unlike the
        // other adapters here.
        holder.txtNombreAseguradora.setText(aseguradora.getMedicalInsuranceName());
        holder.txtNombrePlan.setText(aseguradora.getHealthInsurancePlanName());

        // Each branch sets both the background and the check, so a recycled holder never shows the
        // previous entry's state. INVISIBLE keeps the check's space, so the row keeps its width
        // when the selection moves.
        if (aseguradora.isSelected()) {
            holder.itemView.setBackgroundResource(R.drawable.cs_background_aseguradora_selected);
            holder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.cs_background_aseguradora_no_selected);
            holder.imgCheck.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return this.aseguradoras != null ? this.aseguradoras.size() : 0;
    }

    class SeleccionAseguradoraHolder extends RecyclerView.ViewHolder {
        TextView txtNombreAseguradora;
        TextView txtNombrePlan;
        ImageView imgCheck;

        public SeleccionAseguradoraHolder(@NonNull View itemView) {
            super(itemView);
            this.txtNombreAseguradora = itemView.findViewById(R.id.txt_nombre_aseguradora);
            this.txtNombrePlan = itemView.findViewById(R.id.txt_nombre_plan);
            this.imgCheck = itemView.findViewById(R.id.img_check);

            itemView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // Both the callback and the flag change happen only inside this guard, so with
                    // no listener a tap does nothing. The listener sees the list before the new
                    // flag is set.
                    if(onAseguradoraSelectedListener != null && position != RecyclerView.NO_POSITION){
                        onAseguradoraSelectedListener.onAseguradoraSelected(aseguradoras.get(position));
                        // Only the clicked item stays selected
                        for(AseguradoraGoctors aseguradora : aseguradoras)
                            aseguradora.setSelected(false);

                        aseguradoras.get(position).setSelected(true);
                        // The previously selected row also has to redraw, so the whole list is
                        // refreshed.
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }

    public void setOnAseguradoraSelectedListener(OnAseguradoraSelectedListener onAseguradoraSelectedListener) {
        this.onAseguradoraSelectedListener = onAseguradoraSelectedListener;
    }

    public interface OnAseguradoraSelectedListener {
        void onAseguradoraSelected(AseguradoraGoctors aseguradora);
    }

}
