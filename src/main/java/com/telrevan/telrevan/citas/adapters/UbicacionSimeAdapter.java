/*
 * Shows a list of UbicacionSime entries in a RecyclerView, one row per entry built from the
 * item_spinner_dependientes layout, and passes the entry of a tapped row to a registered listener.
 * Binding, counting and click handling all read the same list field, so setUbicacionesSime
 * replaces what every row shows and then redraws them all. The listener can be set at any time;
 * taps made while it is null do nothing.
 */
package com.telrevan.telrevan.citas.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.UbicacionSime;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class UbicacionSimeAdapter extends RecyclerView.Adapter<UbicacionSimeAdapter.UbicacionSimeHolder> {

    private List<UbicacionSime> ubicaciones;

    public UbicacionSimeAdapter(List<UbicacionSime> ubicaciones) {
        this.ubicaciones = ubicaciones;
    }

    @Override
    public UbicacionSimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView adds the view to the
        // parent itself.
        return new UbicacionSimeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_dependientes, parent, false));
    }

    @Override
    public void onBindViewHolder(UbicacionSimeHolder holder, int position) {
        UbicacionSime sime = ubicaciones.get(position);
        holder.txtNombreUbicacionSime.setText(Utils.emptyIfNull(sime.getDescripcion()).toUpperCase());
        // Holders are recycled, so the shadow is hidden again on every bind rather than only once.
        holder.vShadow.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any data arrives.
        return ubicaciones != null ? ubicaciones.size() : 0;
    }

    public void setUbicacionesSime(List<UbicacionSime> ubicaciones) {
        this.ubicaciones = ubicaciones;
        // The list reference is stored as given, and notifyDataSetChanged makes every visible row
        // bind again.
        notifyDataSetChanged();
    }

    public void setOnUbicacionSimeSelectedListener(OnUbicacionSimeSelectedListener onUbicacionSimeSelectedListener) {
        this.onUbicacionSimeSelectedListener = onUbicacionSimeSelectedListener;
    }

    private OnUbicacionSimeSelectedListener onUbicacionSimeSelectedListener;

    public interface OnUbicacionSimeSelectedListener {
        void onUbicacionSimeSelected(UbicacionSime ubicacionSime);
    }

    /**
     * Inner (non-static) class so the click handler can reach the adapter's list and listener.
     */
    class UbicacionSimeHolder extends RecyclerView.ViewHolder {

        TextView txtNombreUbicacionSime;
        View vShadow;

        public UbicacionSimeHolder(View v) {
            super(v);
            this.txtNombreUbicacionSime = v.findViewById(R.id.txt_numero_item);
            this.vShadow = v.findViewById(R.id.v_shadow_recycler);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION while a row is being removed or a
                    // data change is pending, and ubicaciones.get(-1) would throw.
                    if (onUbicacionSimeSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onUbicacionSimeSelectedListener.onUbicacionSimeSelected(ubicaciones.get(position));
                    }
                }
            });

        }
    }
}
