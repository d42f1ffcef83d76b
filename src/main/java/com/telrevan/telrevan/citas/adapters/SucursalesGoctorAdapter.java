/*
 * Shows SucursalGoctors entries as rows from the item_spinner_dependientes layout, with the
 * medical center name upper-cased and the shadow view hidden. A row tap passes the matching entry
 * to the registered listener, and no selection is tracked. setSucursalesGoctor replaces the whole
 * list and redraws, and taps always look up the item in the current list.
 */
package com.telrevan.telrevan.citas.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.SucursalGoctors;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class SucursalesGoctorAdapter extends RecyclerView.Adapter<SucursalesGoctorAdapter.SucursalGoctorsHolder> {
    private List<SucursalGoctors> sucursales;
    private SucursalesGoctorAdapter.OnSucursalSelectedListener onSucursalSelectedListener;

    public SucursalesGoctorAdapter(List<SucursalGoctors> sucursales) {
        this.sucursales = sucursales;
    }

    @NonNull
    @Override
    public SucursalesGoctorAdapter.SucursalGoctorsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_dependientes, parent,
                false);
        return new SucursalesGoctorAdapter.SucursalGoctorsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SucursalesGoctorAdapter.SucursalGoctorsHolder holder, int position) {
        SucursalGoctors sucursal = this.sucursales.get(position);
        // Here the shared layout's txt_numero_item view shows the medical center name.
        holder.txtNombreSucursal.setText(Utils.emptyIfNull(sucursal.getMedicalCenterName()).toUpperCase());
        // Hidden on each bind so recycled rows never show the shadow.
        holder.vShadow.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return this.sucursales != null ? this.sucursales.size() : 0;
    }

    class SucursalGoctorsHolder extends RecyclerView.ViewHolder {
        TextView txtNombreSucursal;
        View vShadow;

        public SucursalGoctorsHolder(@NonNull View itemView) {
            super(itemView);
            txtNombreSucursal = itemView.findViewById(R.id.txt_numero_item);
            vShadow = itemView.findViewById(R.id.v_shadow_recycler);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // Taps are dropped while no listener is set or the holder has no adapter
                    // position.
                    if(onSucursalSelectedListener != null && position != RecyclerView.NO_POSITION)
                        onSucursalSelectedListener.onSucursalSelected(sucursales.get(position));

                }
            });
        }

    }

    /**
     * Replaces the list and redraws every row. A null list gives zero rows, because getItemCount
     * treats null as empty.
     */
    public void setSucursalesGoctor(List<SucursalGoctors> sucursales) {
        this.sucursales = sucursales;
        notifyDataSetChanged();
    }

    public void setOnSucursalSelectedListener(OnSucursalSelectedListener onSucursalSelectedListener) {
        this.onSucursalSelectedListener = onSucursalSelectedListener;
    }

    public interface OnSucursalSelectedListener {
        void onSucursalSelected(SucursalGoctors sucursalGoctor);
    }
}
