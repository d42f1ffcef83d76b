/*
 * Lists Ciudad entries as tappable RecyclerView rows, rendering each city name through
 * Html.fromHtml so markup in it is interpreted. A tap resolves the row's current position back to
 * its Ciudad and passes it to the listener set with setOnCiudadSeleccionadaListener. setCiudades
 * swaps the whole list and redraws every row.
 */
package com.telrevan.telrevan.perfil.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.ciudades.entities.Ciudad;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class DetalleUsuarioSpinnerAdapter extends RecyclerView.Adapter<DetalleUsuarioSpinnerAdapter.DetalleUsuarioSpinnerHolder> {

    private List<Ciudad> ciudades;
    private OnCiudadSeleccionadaListener onCiudadSeleccionadaListener;

    public DetalleUsuarioSpinnerAdapter(List<Ciudad> ciudades) {
        this.ciudades = ciudades;
    }

    @Override
    public DetalleUsuarioSpinnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_ciudad, parent, false);
        return new DetalleUsuarioSpinnerHolder(view);
    }

    @Override
    public void onBindViewHolder(DetalleUsuarioSpinnerHolder holder, int position) {
        Ciudad ciudad = ciudades.get(position);
        // The name goes through Utils.emptyIfNull before HTML parsing; txtNumeroPuerta is the view
        // that shows it.
        holder.txtNumeroPuerta.setText(Html.fromHtml(Utils.emptyIfNull(ciudad.getNombreCiu())));
    }

    @Override
    public int getItemCount() {
        // A null list, including one passed to setCiudades, shows no rows.
        return ciudades != null ? ciudades.size() : 0;
    }

    public void setCiudades(List<Ciudad> ciudades) {
        this.ciudades = ciudades;
        // A full refresh is needed because the new list may differ in size and content; without it
        // the visible rows keep the old list's data.
        notifyDataSetChanged();
    }

    public void setOnCiudadSeleccionadaListener(OnCiudadSeleccionadaListener onCiudadSeleccionadaListener) {
        this.onCiudadSeleccionadaListener = onCiudadSeleccionadaListener;
    }

    public interface OnCiudadSeleccionadaListener {
        void onCiudadSeleccionada(Ciudad ciudad);
    }

    class DetalleUsuarioSpinnerHolder extends RecyclerView.ViewHolder {

        TextView txtNumeroPuerta;

        DetalleUsuarioSpinnerHolder(View itemView) {
            super(itemView);
            txtNumeroPuerta = itemView.findViewById(R.id.txt_numero_item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is read at tap time; taps on a row at NO_POSITION or before a
                    // listener is set do nothing.
                    int position = getAdapterPosition();
                    if (onCiudadSeleccionadaListener != null && position != RecyclerView.NO_POSITION) {
                        onCiudadSeleccionadaListener.onCiudadSeleccionada(ciudades.get(position));
                    }
                }
            });
        }
    }
}
