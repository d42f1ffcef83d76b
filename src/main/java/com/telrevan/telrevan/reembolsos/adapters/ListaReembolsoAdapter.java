/*
 * Shows the reimbursement list with an "Ordenar por" sort field as row 0 and Reembolso entries
 * below it. The list also holds an element at index 0, whose data the sort row does not show, so
 * list indexes and adapter positions line up. Both row types report to one OnOrdenarEventListener:
 * tapping the sort field calls onOrdenarClicked, and tapping an entry calls onReembolsoClicked
 * with the element at that position. setReembolsos swaps the whole list and redraws.
 */
package com.telrevan.telrevan.reembolsos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.reembolsos.entities.Reembolso;
import com.telrevan.telrevan.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public class ListaReembolsoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row 0 uses VIEW_ORDENAR and all others VIEW_ITEM, as decided in getItemViewType.
     */
    private static final int VIEW_ORDENAR = 1;
    private static final int VIEW_ITEM = 0;

    private List<Reembolso> detallesReembolso;

    /**
     * Listener
     */
    private OnOrdenarEventListener onOrdenarEventListener;
    
    public ListaReembolsoAdapter(List<Reembolso> detallesReembolso) {
        this.detallesReembolso = detallesReembolso;
    }
    
    
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        
        switch (viewType){
            
            case VIEW_ORDENAR:
                View vOrdenar = layoutInflater.inflate(R.layout.lyt_ordenar, parent, false);
                return new OrdenarHolder(vOrdenar);

            // VIEW_ITEM and default share one branch, so any unexpected type is drawn as an entry.
            case VIEW_ITEM:
            default:
                View vReembolso = layoutInflater.inflate(R.layout.item_detalle_reembolso, parent, false);
                return new ItemHolder(vReembolso);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This runs for every position, including 0, so the list needs an element there even
        // though the sort row ignores it.
        Reembolso detalleReembolso = detallesReembolso.get(position);
        int viewType = holder.getItemViewType();
        switch (viewType){
            
            case VIEW_ORDENAR:
                OrdenarHolder ordenarHolder = (OrdenarHolder) holder;
                
                // Not focusable, so the field never takes input focus; a tap still reaches the
                // click listener that calls onOrdenarClicked.
                ordenarHolder.etxtOrdenar.setFocusable(false);
                Utils.setGapBehavior(ordenarHolder.etxtOrdenar, ordenarHolder.vGapOrdenar);
                ordenarHolder.wrapperOrdenar.setHint("Ordenar por");
                
                break;
                
            case VIEW_ITEM:
            default:
                ItemHolder itemHolder = (ItemHolder) holder;
                
                itemHolder.txtNombre.setText(detalleReembolso.getDependiente());
                itemHolder.txtFechaLiquidacion.setText(detalleReembolso.getFechaLiquidacion());
                itemHolder.txtFechaPresentacion.setText(detalleReembolso.getFechaPresentacion());
                itemHolder.txtEstado.setText(detalleReembolso.getEstado());

                // The "$" is joined as text in front of the getter's value.
                String valorPagado = "$" + detalleReembolso.getValorPagado();
                itemHolder.txtValorPagado.setText(valorPagado);

                break;
        }
    }
    
    /**
     * Keeps the given list itself rather than a copy; notifyDataSetChanged rebinds every row,
     * including the sort row.
     */
    public void setReembolsos(List<Reembolso> detallesReembolso){
        this.detallesReembolso = detallesReembolso;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the sort row does not appear either.
        return detallesReembolso != null ? detallesReembolso.size() : 0;
    }

    /**
     * Holders read this field when tapped, so it can be set before or after rows exist.
     */
    public void setOnOrdenarEventListener(OnOrdenarEventListener onOrdenarEventListener) {
        this.onOrdenarEventListener = onOrdenarEventListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return VIEW_ORDENAR;
        else return VIEW_ITEM;
    }
    
    /**
     * Holders
     */
    class OrdenarHolder extends RecyclerView.ViewHolder{
        TextInputLayout wrapperOrdenar;
        TextInputEditText etxtOrdenar;
        View vGapOrdenar;
        ImageView imgArrowTipo;

        OrdenarHolder( View itemView) {
            super(itemView);
            
            wrapperOrdenar = itemView.findViewById(R.id.til_ordenar);
            etxtOrdenar = itemView.findViewById(R.id.etxt_ordenar);
            vGapOrdenar = itemView.findViewById(R.id.v_gap_ordenar);

            imgArrowTipo = itemView.findViewById(R.id.img_arrow_tipo);
            imgArrowTipo.setTag("imgFlecha");
            etxtOrdenar.setTag("etxtOrdenar");
            vGapOrdenar.setTag("vGapOrdenar");

            //Listeneres
            etxtOrdenar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onOrdenarEventListener != null) onOrdenarEventListener.onOrdenarClicked();
                }
            });
        }
    }
    
    class ItemHolder extends RecyclerView.ViewHolder{
        TextView txtNombre;
        TextView txtFechaLiquidacion;
        TextView txtFechaPresentacion;
        TextView txtEstado;
        TextView txtValorPagado;

        ItemHolder(View itemView) {
            super(itemView);

            txtNombre = itemView.findViewById(R.id.txt_nombre_reembolso);
            txtFechaLiquidacion = itemView.findViewById(R.id.txt_fecha_liquidacion);
            txtFechaPresentacion = itemView.findViewById(R.id.txt_fecha_presentacion);
            txtEstado = itemView.findViewById(R.id.txt_estado);
            txtValorPagado = itemView.findViewById(R.id.txt_valor_pagado);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) while the row is being laid out
                    // or removed; the check keeps get() from receiving it.
                    int position = getAdapterPosition();
                    if(onOrdenarEventListener != null && position != RecyclerView.NO_POSITION)
                        onOrdenarEventListener.onReembolsoClicked(detallesReembolso.get(position));
                }
            });
        }
    }
    
    /**
     * Interfaces de listeners
     */
    public interface OnOrdenarEventListener {
        /**
         * onOrdenarClicked fires from the sort field and onReembolsoClicked from entry rows.
         */
        void onOrdenarClicked();
        void onReembolsoClicked(Reembolso reembolso);
    }

}
