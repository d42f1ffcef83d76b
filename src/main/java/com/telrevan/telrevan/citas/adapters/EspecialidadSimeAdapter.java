/*
 * Lists EspecialidadSime entries as upper-cased descriptions in a RecyclerView and reports the
 * specialty the user taps. Rows share the item_spinner_dependientes layout with the other
 * selection lists, and binding hides its shadow view. The click listener, created once per holder,
 * turns the holder's current adapter position back into an EspecialidadSime for the callback.
 * setEspecialidadeSime installs a new list and calls notifyDataSetChanged so every row is rebound.
 */
package com.telrevan.telrevan.citas.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.EspecialidadSime;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class EspecialidadSimeAdapter extends RecyclerView.Adapter<EspecialidadSimeAdapter.EspecialidadSimeHolder> {

    private OnEspecialidadSimeSelectedListener onEspecialidadSimeSelectedListener;
    /**
     * Stored by reference; a null value is allowed and means an empty list.
     */
    private List<EspecialidadSime> especialidades;

    public EspecialidadSimeAdapter(List<EspecialidadSime> especialidades) {
        this.especialidades = especialidades;
    }

    @Override
    public EspecialidadSimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_spinner_dependientes, parent, false);

        return new EspecialidadSimeHolder(view);
    }

    @Override
    public void onBindViewHolder(EspecialidadSimeHolder holder, final int position) {
        EspecialidadSime especialidad = especialidades.get(position);
        // The description passes through Utils.emptyIfNull, then toUpperCase with the default
        // locale.
        holder.txtNombreEspecialidad.setText(Utils.emptyIfNull(especialidad.getDescripcion()).toUpperCase());
        // Clears the shadow on every bind so a reused holder never keeps it visible.
        holder.vShadow.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list reports 0 rows; any other list reports its size.
        if (especialidades != null) {
            return especialidades.size();
        } else {
            return 0;
        }
    }

    class EspecialidadSimeHolder extends RecyclerView.ViewHolder {
        TextView txtNombreEspecialidad;
        View vShadow;

        public EspecialidadSimeHolder(View view) {
            super(view);
            // The shared layout names its text view txt_numero_item, and here it holds the
            // specialty description.
            txtNombreEspecialidad = view.findViewById(R.id.txt_numero_item);
            vShadow = view.findViewById(R.id.v_shadow_recycler);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not captured at bind time, because a
                    // holder can be rebound to another item.
                    int position = getAdapterPosition();
                    // NO_POSITION shows the holder is leaving or a data change is pending. The
                    // check avoids especialidades.get(-1) and ignores taps without a listener.
                    if (onEspecialidadSimeSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onEspecialidadSimeSelectedListener.onEspecialidadSimeSelected(especialidades.get(position));
                    }
                }
            });
        }
    }

    /**
     * The list is replaced by reference and then a full rebind is requested. Without the notify
     * call the RecyclerView would keep showing the old row count and contents.
     */
    public void setEspecialidadeSime(List<EspecialidadSime> especialidades) {
        this.especialidades = especialidades;
        notifyDataSetChanged();
    }

    public void setOnEspecialidadSimeSelectedListener(OnEspecialidadSimeSelectedListener onEspecialidadSimeSelectedListener) {
        this.onEspecialidadSimeSelectedListener = onEspecialidadSimeSelectedListener;
    }

    public interface OnEspecialidadSimeSelectedListener {
        void onEspecialidadSimeSelected(EspecialidadSime especialidadSime);
    }
}
