/*
 * Shows categories as cells in a RecyclerView, each using the shared item_plan layout. Every bind
 * sets the cell to the width given at construction and shows a selected category in bold, the rest
 * in medium weight. Selection is read from each Categoria only on bind and there is no click
 * handling here, so a change in selection shows only after the item is rebound.
 */
package com.telrevan.telrevan.proveedoresSalud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.proveedoresSalud.entities.Categoria;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class CategoriaAdapter extends RecyclerView.Adapter<CategoriaAdapter.PlanHolder> {

    private List<Categoria> categorias;
    /**
     * Width in pixels written into every item's layout params, replacing the width the layout
     * declares.
     */
    private int anchoCelda;

    public CategoriaAdapter(List<Categoria> categorias, int anchoCelda) {
        this.categorias = categorias;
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
        Categoria categoria = this.categorias.get(position);
        String nombre = Utils.emptyIfNull(categoria.getNombre_categoria());
        holder.txtPlan.setText(nombre);
        // The params already exist because the view was inflated against the parent; they are
        // changed and set back so the view is laid out again at the new width.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.width = this.anchoCelda;
        holder.itemView.setLayoutParams(layoutParams);
        // Both branches set a typeface because holders are recycled: without the else, a bold
        // style would carry over to an unselected category.
        if (categoria.isSelected()) {
            holder.txtPlan.setTypeface(Utils.getBold());
        } else {
            holder.txtPlan.setTypeface(Utils.getMedium());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is never asked for a position and
        // never reads the list.
        return this.categorias != null ? this.categorias.size() : 0;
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
