/*
 * Shows dependents' names as a tappable RecyclerView list, each name in upper case. A tap hands
 * the matching DependienteReembolso to the registered OnDependienteSelectedListener. The adapter
 * does not track which row is selected.
 */
package com.telrevan.telrevan.planesSalud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.planesSalud.entities.DependienteReembolso;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class DependientesNombreAdapter extends RecyclerView.Adapter<DependientesNombreAdapter.DependientesNombreHolder> {

    /**
     * Held by reference; click handlers index into it with the holder's current adapter position.
     */
    private List<DependienteReembolso> dependientes;
    private OnDependienteSelectedListener onDependienteSelectedListener;

    public DependientesNombreAdapter(List<DependienteReembolso> dependientes) {
        this.dependientes = dependientes;
    }

    @NonNull
    @Override
    public DependientesNombreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_spinner_dependientes, parent, false);
        return new DependientesNombreHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DependientesNombreHolder holder, int position) {
        DependienteReembolso dependiente = dependientes.get(position);

        // A null name becomes an empty string before upper-casing, so the row shows blank instead
        // of throwing.
        holder.txtNombreDependiente.setText(Utils.emptyIfNull(dependiente.getNombreDependiente()).toUpperCase());
        // The shadow view in the item layout is hidden on every bind.
        holder.vShadow.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return dependientes != null ? dependientes.size() : 0;
    }


    class DependientesNombreHolder extends RecyclerView.ViewHolder {
        TextView txtNombreDependiente;
        View vShadow;

        public DependientesNombreHolder(@NonNull View itemView) {
            super(itemView);

            // The name goes into the view with id txt_numero_item of the spinner item layout.
            txtNombreDependiente = itemView.findViewById(R.id.txt_numero_item);
            vShadow = itemView.findViewById(R.id.v_shadow_recycler);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Both checks must pass. With no listener the tap is ignored, and with
                    // NO_POSITION the row is not currently bound to data, so indexing the list
                    // would fail.
                    if (onDependienteSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onDependienteSelectedListener.onDependienteSelected(dependientes.get(position));
                    }
                }
            });
        }
    }

    /**
     * Can be replaced or set to null at any time; each tap reads the current value.
     */
    public void setOnDependienteSelectedListener(OnDependienteSelectedListener onDependienteSelectedListener) {
        this.onDependienteSelectedListener = onDependienteSelectedListener;
    }

    public interface OnDependienteSelectedListener {
        void onDependienteSelected(DependienteReembolso dependienteReembolso);
    }

}
