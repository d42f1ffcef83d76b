/*
 * Lists health providers in a RecyclerView with the item_proveedores_nuevo layout, each row
 * showing name, address, opening hours and main phone, and reports a tapped provider through
 * OnProveedorSelectedListener. Each holder looks up its four text views and installs one click
 * handler when created; the handler finds the item from the holder's adapter position at tap time,
 * so recycled rows report the provider they show now. setProveedores replaces the list and redraws
 * all rows, and the listener is read on each tap, so it can be set before or after the list.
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

public class ProveedoresNuevoAdapter extends RecyclerView.Adapter<ProveedoresNuevoAdapter.ProveedoresHolder> {

    private List<ItemProveedores> proveedores;
    private OnProveedorSelectedListener onProveedorSelectedListener;

    public ProveedoresNuevoAdapter(List<ItemProveedores> proveedores) {
        this.proveedores = proveedores;
    }

    @NonNull
    @Override
    public ProveedoresHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_proveedores_nuevo, parent, false);
        return new ProveedoresHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProveedoresHolder holder, int position) {
        // All four texts are set on every bind, so a recycled row never shows a value from the
        // provider it held before.
        ItemProveedores item = this.proveedores.get(position);
        holder.txtNombre.setText(item.getNombre_proveedor());
        holder.txtDireccion.setText(item.getDireccion());
        holder.txtHorarios.setText(item.getHorarios());
        holder.txtTelefono.setText(item.getTelefonoprincipal());
    }

    @Override
    public int getItemCount() {
        return this.proveedores != null ? this.proveedores.size() : 0;
    }

    class ProveedoresHolder extends RecyclerView.ViewHolder {

        TextView txtNombre;
        TextView txtDireccion;
        TextView txtHorarios;
        TextView txtTelefono;

        ProveedoresHolder(View itemView) {
            super(itemView);
            this.txtNombre = itemView.findViewById(R.id.txt_nombre_proveedor);
            this.txtDireccion = itemView.findViewById(R.id.txt_direccion_proveedor);
            this.txtHorarios = itemView.findViewById(R.id.txt_horarios);
            this.txtTelefono = itemView.findViewById(R.id.txt_telefono);
            // Built once per holder; the item is resolved on each tap from the current position,
            // so the same handler serves whatever provider the holder later shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Taps are ignored when no listener is set or when the position is
                    // NO_POSITION, which happens while the row is being removed or the data is
                    // changing; this keeps the get within the list.
                    if (onProveedorSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onProveedorSelectedListener.onProveedorSelected(proveedores.get(position));
                    }
                }
            });
        }

    }

    /**
     * Stores the given reference without copying it, so edits made to that list later show only
     * after another notify. notifyDataSetChanged rebinds every visible row, and a null list gives
     * zero rows.
     */
    public void setProveedores(List<ItemProveedores> proveedores) {
        this.proveedores = proveedores;
        this.notifyDataSetChanged();
    }

    /**
     * Receives the tapped ItemProveedores itself, so the caller does not need the list or the
     * position.
     */
    public interface OnProveedorSelectedListener {
        void onProveedorSelected(ItemProveedores itemProveedores);
    }

    /**
     * A new listener replaces the previous one; passing null turns off tap reporting.
     */
    public void setOnProveedorSelectedListener(OnProveedorSelectedListener onProveedorSelectedListener) {
        this.onProveedorSelectedListener = onProveedorSelectedListener;
    }

}
