/*
 * Shows cities as cells in a RecyclerView with the item_plan layout, each showing the city's name
 * and a selected city in bold. The width comes from the constructor and is written into each bound
 * item's layout params. Selection is read from each Ciudad on bind, so a change appears only after
 * the item is rebound; the adapter has no click handling.
 */
package com.telrevan.telrevan.proveedoresSalud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.ciudades.entities.Ciudad;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class CiudadAdapter extends RecyclerView.Adapter<CiudadAdapter.CiudadHolder> {

    private List<Ciudad> ciudades;
    private int anchoCelda;

    public CiudadAdapter(List<Ciudad> ciudades, int anchoCelda) {
        this.ciudades = ciudades;
        this.anchoCelda = anchoCelda;
    }

    @NonNull
    @Override
    public CiudadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_plan, parent, false);
        return new CiudadHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CiudadHolder holder, int position) {
        Ciudad ciudad = this.ciudades.get(position);
        // Unlike CategoriaAdapter, the name is set as returned, without passing through
        // emptyIfNull.
        holder.txtPlan.setText(ciudad.getNombreCiu());
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Forcing the width on every bind keeps recycled cells the same size whatever width
        // item_plan declares.
        layoutParams.width = this.anchoCelda;
        holder.itemView.setLayoutParams(layoutParams);
        // Both branches set a typeface so a recycled holder never keeps the bold style of a city
        // selected earlier.
        if (ciudad.isSelected()) {
            holder.txtPlan.setTypeface(Utils.getBold());
        } else {
            holder.txtPlan.setTypeface(Utils.getMedium());
        }
    }

    @Override
    public int getItemCount() {
        // A null list reads as zero items, so no bind runs and get is never called on null.
        return this.ciudades != null ? this.ciudades.size() : 0;
    }

    /**
     * view holder para crear los items del recycler view
     */
    class CiudadHolder extends RecyclerView.ViewHolder {

        TextView txtPlan;

        public CiudadHolder(@NonNull View itemView) {
            super(itemView);
            this.txtPlan = itemView.findViewById(R.id.txt_plan);
        }

    }
}
