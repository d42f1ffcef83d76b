/*
 * Lists vehicle plans as cells of one fixed width, each showing the plan's plate in upper case,
 * bold when the plan is selected and medium otherwise.
 */
package com.telrevan.telrevan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.planesVehiculos.entities.PlanVehiculo;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class PlanVehiculoAdapter extends RecyclerView.Adapter<PlanVehiculoAdapter.PlanHolder> {

    /**
     * The caller's list is stored by reference, so later changes to it are what the next binds
     * read. A null list gives zero items.
     */
    private List<PlanVehiculo> planes;
    private int anchoCelda;

    public PlanVehiculoAdapter(List<PlanVehiculo> planes, int anchoCelda) {
        this.planes = planes;
        this.anchoCelda = anchoCelda;
    }

    @Override
    public PlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_plan, parent, false);
        return new PlanHolder(view);
    }

    @Override
    public void onBindViewHolder(PlanHolder holder, int position) {
        PlanVehiculo plan = planes.get(position);
        // Utils.emptyIfNull runs before toUpperCase. For example, the plate "abc1234" is shown as
        // "ABC1234".
        String placa = Utils.emptyIfNull(plan.getMatricula()).toUpperCase();
        holder.txtPlan.setText(placa);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // The inflated item's width is replaced by anchoCelda pixels on every bind, so all cells
        // share one width whatever item_plan declares.
        params.width = anchoCelda;
        holder.itemView.setLayoutParams(params);
        // The typeface is set in both branches so that a recycled holder does not keep the bold
        // face of a previously selected plan.
        if (plan.isSelected()) {
            holder.txtPlan.setTypeface(Utils.getBold());
        } else {
            holder.txtPlan.setTypeface(Utils.getMedium());
        }
    }

    @Override
    public int getItemCount() {
        return planes != null ? planes.size() : 0;
    }

    class PlanHolder extends RecyclerView.ViewHolder {

        TextView txtPlan;

        PlanHolder(View itemView) {
            super(itemView);
            txtPlan = itemView.findViewById(R.id.txt_plan);
        }
    }
}
