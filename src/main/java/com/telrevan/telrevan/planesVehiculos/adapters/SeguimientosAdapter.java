/*
 * Shows a list of Seguimiento entries in a RecyclerView, where the first entry is drawn as a
 * header, the last as a footer and the ones between as name-and-date rows. getItemViewType picks
 * the row kind from the position alone. onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder fills it from the entry at that same position. The header and
 * footer are real list entries, not extra rows, so getItemCount is simply the list size.
 */
package com.telrevan.telrevan.planesVehiculos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.planesVehiculos.entities.Seguimiento;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class SeguimientosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on when creating and binding
     * holders; their values only need to be distinct.
     */
    private static final int HEADER_TYPE = 0;
    private static final int ITEM_TYPE = 1;
    private static final int FOOTER_TYPE = 2;

    /**
     * Held by reference as given; a null list counts as empty in getItemCount.
     */
    private List<Seguimiento> seguimientos;

    public SeguimientosAdapter(List<Seguimiento> seguimientos) {
        this.seguimientos = seguimientos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_TYPE:
                return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_seguimientos, parent, false));
            case ITEM_TYPE:
                return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seguimiento, parent, false));
            case FOOTER_TYPE:
                return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_seguimiento, parent, false));
            // An unknown type falls back to the plain item layout, so a holder is always returned.
            default:
                return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seguimiento, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position indexes the list directly because the header and footer consume entries
        // themselves. The footer's entry is fetched too, but nothing is bound for it since the
        // switch has no footer case.
        Seguimiento seguimiento = seguimientos.get(position);
        switch (holder.getItemViewType()) {
            case HEADER_TYPE:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.txtEstadoDetalle.setText(Utils.capitalize(seguimiento.getNombreSeguimiento()));
                break;
            case ITEM_TYPE:
                ItemHolder itemHolder = (ItemHolder) holder;
                // Item rows show the name followed by a colon, e.g. "Revisión" becomes
                // "Revisión:", with the date in its own view.
                String nombreSeguimiento = seguimiento.getNombreSeguimiento() + ":";
                itemHolder.txtNombreSeguimiento.setText(nombreSeguimiento);
                itemHolder.txtFechaSeguimiento.setText(seguimiento.getFechaSeguimiento());
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (seguimientos != null) {
            return seguimientos.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so a one-entry list yields only a header. With three
        // entries: 0 is the header, 1 an item, 2 the footer.
        if (position == 0) {
            return HEADER_TYPE;
        } else if (position == seguimientos.size() - 1) {
            return FOOTER_TYPE;
        } else {
            return ITEM_TYPE;
        }
    }

    /**
     * Header row: only the capitalized name of the first entry is shown.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        TextView txtEstadoDetalle;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            txtEstadoDetalle = itemView.findViewById(R.id.txt_estado_detalle);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        TextView txtNombreSeguimiento;
        TextView txtFechaSeguimiento;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            txtNombreSeguimiento = itemView.findViewById(R.id.txt_nombre_seguimiento);
            txtFechaSeguimiento = itemView.findViewById(R.id.txt_fecha_seguimiento);
        }
    }

    /**
     * Footer row: its layout has no views that are looked up or filled.
     */
    class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
