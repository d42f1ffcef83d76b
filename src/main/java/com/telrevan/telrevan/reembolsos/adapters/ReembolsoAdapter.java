/*
 * Lists reimbursement plans, one row per Reembolso, showing a plan name and the policyholder. A
 * row shows its notification layout when its planAseguramiento equals planIdNotif. esHistorico
 * decides both which plan name a row shows and which one a tap passes to the listener, so display
 * and callback stay in step.
 */
package com.telrevan.telrevan.reembolsos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.reembolsos.entities.Reembolso;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class ReembolsoAdapter extends RecyclerView.Adapter<ReembolsoAdapter.ReembolsoHolder> {
    private List<Reembolso> reembolsos;
    /**
     * Compared with each row's planAseguramiento; because of the null check in onBindViewHolder, a
     * row with no planAseguramiento is never flagged.
     */
    private String planIdNotif;
    private boolean esHistorico;
    /**
     * Listener
     */
    private OnReembolsoSelectedListener onReembolsoSelectedListener;

    public ReembolsoAdapter(List<Reembolso> reembolsos, String planIdNotif, boolean esHistorico) {
        this.reembolsos = reembolsos;
        this.planIdNotif = planIdNotif;
        this.esHistorico = esHistorico;
    }


    @Override
    public ReembolsoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reembolso, parent, false);
        return new ReembolsoHolder(view);
    }

    @Override
    public void onBindViewHolder(ReembolsoHolder holder, int position) {
        Reembolso reembolso = reembolsos.get(position);
        // Joins plan and planAseguramiento with a space, for example "Plus" and "123" give "Plus
        // 123"; it is shown only for non-historical rows.
        String nombrePlan = Utils.emptyIfNull(reembolso.getPlan()) + " " + Utils.emptyIfNull(reembolso.getPlanAseguramiento());
        if(!esHistorico){
            holder.txtPlan.setText(nombrePlan);
        }else{
            holder.txtPlan.setText(reembolso.getNombrePlanAseguramiento());
        }
        holder.txtNombre.setText(reembolso.getTitular());
        // Both states are set because holders are recycled, so a reused row could otherwise keep a
        // stale badge.
        if(reembolso.getPlanAseguramiento() != null && reembolso.getPlanAseguramiento().equals(planIdNotif))holder.lytNotif.setVisibility(View.VISIBLE);
        else holder.lytNotif.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return reembolsos != null ? reembolsos.size() : 0;
    }

    public void setOnReembolsoSelectedListener(OnReembolsoSelectedListener onReembolsoSelectedListener) {
        this.onReembolsoSelectedListener = onReembolsoSelectedListener;
    }

    class ReembolsoHolder extends RecyclerView.ViewHolder{
        TextView txtPlan;
        TextView txtNombre;
        LinearLayout lytNotif;

        ReembolsoHolder(View itemView) {
            super(itemView);

            txtPlan = itemView.findViewById(R.id.txt_plan_reembolso);
            txtNombre = itemView.findViewById(R.id.txt_nombre_reembolso);
            lytNotif = itemView.findViewById(R.id.lyt_notif);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) during layout changes is skipped, so reembolsos.get never
                    // receives it.
                    int position = getAdapterPosition();
                    if(onReembolsoSelectedListener != null && position != RecyclerView.NO_POSITION){
                        // Uses the same esHistorico choice as onBindViewHolder, so the listener
                        // gets the plan name shown in the row.
                        String plan = esHistorico ? reembolsos.get(position).getNombrePlanAseguramiento() : reembolsos.get(position).getPlan();
                        onReembolsoSelectedListener.onReembolsoSelected(
                                plan,
                                reembolsos.get(position).getPlanAseguramiento());
                    }
                }
            });
        }
    }

    public interface OnReembolsoSelectedListener{
        /**
         * Receives the displayed plan name and the row's planAseguramiento, which may be null.
         */
        void onReembolsoSelected(String plan, String planAseguramiento);
    }
}
