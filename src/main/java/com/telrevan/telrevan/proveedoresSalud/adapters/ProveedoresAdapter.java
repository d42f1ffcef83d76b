/*
 * Lists health providers in a RecyclerView with the item_proveedores layout, showing each one's
 * name and distance, and reports a tapped provider through OnProveedorSelectedListener. Each
 * holder installs its click handler once, when created, and finds the item from its current
 * adapter position at tap time, so a recycled holder reports the provider it now shows.
 * setProveedores swaps the list and redraws every item; the listener may be set or replaced at any
 * time because it is read on each tap.
 */
package com.telrevan.telrevan.proveedoresSalud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.proveedoresSalud.entities.ItemProveedores;

import java.util.List;

public class ProveedoresAdapter extends RecyclerView.Adapter<ProveedoresAdapter.ProveedoresHolder> {

    private List<ItemProveedores> proveedores;
    private OnProveedorSelectedListener onProveedorSelectedListener;

    public ProveedoresAdapter(List<ItemProveedores> proveedores) {
        this.proveedores = proveedores;
    }

    @NonNull
    @Override
    public ProveedoresHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_proveedores, parent, false);
        return new ProveedoresHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProveedoresHolder holder, int position) {
        ItemProveedores item = this.proveedores.get(position);
        holder.txtNombre.setText(item.getNombre_proveedor());
        holder.txtDistancia.setText(item.getDistancia());
    }

    @Override
    public int getItemCount() {
        return this.proveedores != null ? this.proveedores.size() : 0;
    }

    class ProveedoresHolder extends RecyclerView.ViewHolder {

        TextView txtNombre;
        TextView txtDistancia;

        ProveedoresHolder(View itemView) {
            super(itemView);
            this.txtNombre = itemView.findViewById(R.id.txt_nombre);
            this.txtDistancia = itemView.findViewById(R.id.txt_distancia);
            // The listener is made once per holder, not on every bind, and the position is looked
            // up when the tap happens instead of being captured at creation.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION comes back while the item is being removed or the adapter is
                    // mid-update; skipping it avoids an out-of-range get. With no listener set,
                    // taps do nothing.
                    if (onProveedorSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onProveedorSelectedListener.onProveedorSelected(proveedores.get(position));
                    }
                }
            });
        }

    }

    /**
     * Keeps the given list reference without copying, so later changes to that list appear only
     * after another notify; notifyDataSetChanged rebinds every visible row. Passing null empties
     * the view.
     */
    public void setProveedores(List<ItemProveedores> proveedores) {
        this.proveedores = proveedores;
        this.notifyDataSetChanged();
    }

    /**
     * Called with the tapped item from the current list, not with its position.
     */
    public interface OnProveedorSelectedListener {
        void onProveedorSelected(ItemProveedores itemProveedores);
    }

    public void setOnProveedorSelectedListener(OnProveedorSelectedListener onProveedorSelectedListener) {
        this.onProveedorSelectedListener = onProveedorSelectedListener;
    }

}
