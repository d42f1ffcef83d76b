/*
 * Shows health plans as cells in a RecyclerView using item_plan, each holding three lines: plan
 * name, plan code and the insurer's short name. As in the other cell adapters, every bind writes
 * the constructor width into the item's layout params and uses bold for a selected plan, medium
 * otherwise. Selection lives on the PlanSalud objects and is read only on bind.
 */
package com.telrevan.telrevan.proveedoresSalud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.planesSalud.entities.PlanSalud;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanHolder> {

    private List<PlanSalud> planes;
    private int anchoCelda;

    public PlanAdapter(List<PlanSalud> planes, int anchoCelda) {
        this.planes = planes;
        this.anchoCelda = anchoCelda;
    }

    @NonNull
    @Override
    public PlanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_plan, parent, false);
        return new PlanHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlanHolder holder, int position) {
        PlanSalud salud = this.planes.get(position);
        // Three parts joined by newlines, so the cell needs room for three rows: name "Plan A",
        // code "P1" and short name "ABC" show as Plan A, P1 and ABC on separate lines. Each part
        // goes through emptyIfNull before joining, as Java would otherwise write a null as "null".
        String texto = Utils.emptyIfNull(salud.getNombrePlan()) + "\n"
                + Utils.emptyIfNull(salud.getCodigoPlan()) + "\n"
                + Utils.emptyIfNull(salud.getNombreCortoAseguradora());
        holder.txtPlan.setText(texto);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Same fixed width for every cell, applied on each bind so recycled views keep it.
        layoutParams.width = this.anchoCelda;
        holder.itemView.setLayoutParams(layoutParams);
        // Setting the typeface in both branches stops a recycled holder from keeping the bold of a
        // plan selected earlier.
        if (salud.isSelected()) {
            holder.txtPlan.setTypeface(Utils.getBold());
        } else {
            holder.txtPlan.setTypeface(Utils.getMedium());
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so bind never reads it.
        return this.planes != null ? this.planes.size() : 0;
    }

    /**
     * view holder para crear los items del recycler view
     */
    class PlanHolder extends RecyclerView.ViewHolder {

        TextView txtPlan;

        PlanHolder(View itemView) {
            super(itemView);
            this.txtPlan = itemView.findViewById(R.id.txt_plan);
        }

    }
}
