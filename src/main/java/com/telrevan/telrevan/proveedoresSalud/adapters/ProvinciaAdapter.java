/*
 * Shows provinces as cells in a RecyclerView with the item_plan layout, each with the province
 * name and the selected one in bold. Every bind writes the constructor width into the item's
 * layout params, so cells stay the same size when recycled. Selection is read from each Provincia
 * on bind, and there is no click handling here.
 */
package com.telrevan.telrevan.proveedoresSalud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.ciudades.entities.Provincia;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class ProvinciaAdapter extends RecyclerView.Adapter<ProvinciaAdapter.ProvinciaHolder> {

    /**
     * Package-private, unlike the other adapters' lists, so classes in this package can read or
     * replace it directly; a replacement shows only after a notify call.
     */
    List<Provincia> provincias;
    private int anchoCelda;

    public ProvinciaAdapter(List<Provincia> provincias, int anchoCelda) {
        this.provincias = provincias;
        this.anchoCelda = anchoCelda;
    }

    @NonNull
    @Override
    public ProvinciaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_plan, parent, false);
        return new ProvinciaHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProvinciaHolder holder, int position) {
        Provincia provincia = this.provincias.get(position);
        holder.txtPlan.setText(provincia.getNombreProv());
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // The constructor width overrides the layout's own width on every bind, keeping recycled
        // cells alike.
        layoutParams.width = this.anchoCelda;
        holder.itemView.setLayoutParams(layoutParams);
        // Both branches set a typeface so a recycled holder drops the bold of a province selected
        // earlier.
        if (provincia.isSelected()) {
            holder.txtPlan.setTypeface(Utils.getBold());
        } else {
            holder.txtPlan.setTypeface(Utils.getMedium());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no position is bound and the list is not read.
        return this.provincias != null ? this.provincias.size() : 0;
    }

    /**
     * view holder para crear los items del recycler view
     */
    class ProvinciaHolder extends RecyclerView.ViewHolder {

        TextView txtPlan;

        public ProvinciaHolder(@NonNull View itemView) {
            super(itemView);
            this.txtPlan = itemView.findViewById(R.id.txt_plan);
        }

    }
}
