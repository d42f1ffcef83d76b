/*
 * Shows CiudadSime entries as a selectable list of upper-cased descriptions and reports the one
 * the user taps. Rows reuse the item_spinner_dependientes layout. Binding hides that layout's
 * shadow view and sets the text. A row tap maps the holder's current position back to a CiudadSime
 * for the listener, and setCiudadesSime swaps in a new list and forces a full rebind.
 */
package com.telrevan.telrevan.citas.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.CiudadSime;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class CiudadSimeAdapter extends RecyclerView.Adapter<CiudadSimeAdapter.CiudadSimeHolder> {

    private OnCiudadSimeSelectedListener onCiudadSimeSelectedListener;
    private List<CiudadSime> ciudades;

    public CiudadSimeAdapter(List<CiudadSime> ciudades) {
        this.ciudades = ciudades;
    }

    @Override
    public CiudadSimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_spinner_dependientes, parent, false);

        return new CiudadSimeHolder(view);
    }

    @Override
    public void onBindViewHolder(CiudadSimeHolder holder, final int position) {
        CiudadSime ciudad = ciudades.get(position);
        // The description passes through Utils.emptyIfNull, and toUpperCase is then called on the
        // result; the no-argument toUpperCase uses the default locale.
        holder.txtNombreCiudadSime.setText(Utils.emptyIfNull(ciudad.getDescripcion()).toUpperCase());
        // The shadow view of the shared layout is hidden on every bind, so a recycled row never
        // shows it.
        holder.vShadow.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows.
        if (ciudades != null) {
            return ciudades.size();
        } else {
            return 0;
        }
    }

    class CiudadSimeHolder extends RecyclerView.ViewHolder {
        TextView txtNombreCiudadSime;
        View vShadow;

        public CiudadSimeHolder(View view) {
            super(view);
            // The shared layout's text view has the id txt_numero_item, so the city name is
            // written there.
            txtNombreCiudadSime = view.findViewById(R.id.txt_numero_item);
            vShadow = view.findViewById(R.id.v_shadow_recycler);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps while the holder has no position (removal or a pending refresh),
                    // which would otherwise call ciudades.get(-1).
                    int position = getAdapterPosition();
                    if (onCiudadSimeSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onCiudadSimeSelectedListener.onCiudadSimeSelected(ciudades.get(position));
                    }
                }
            });
        }
    }

    /**
     * The new list replaces the reference without a copy. notifyDataSetChanged tells the
     * RecyclerView that both the size and the content changed, so every visible row is rebound.
     */
    public void setCiudadesSime(List<CiudadSime> ciudades) {
        this.ciudades = ciudades;
        notifyDataSetChanged();
    }

    public void setOnCiudadSimeSelectedListener(OnCiudadSimeSelectedListener onCiudadSimeSelectedListener) {
        this.onCiudadSimeSelectedListener = onCiudadSimeSelectedListener;
    }

    public interface OnCiudadSimeSelectedListener {
        void onCiudadSimeSelected(CiudadSime ciudadSime);
    }
}
