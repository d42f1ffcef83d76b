/*
 * Binds a list of strings, rendered as HTML, to RecyclerView rows and reports the tapped string to
 * a listener set by the caller. Each row hides its shadow view, and a null list shows no rows.
 */
package com.telrevan.telrevan;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class TipoSpinnerAdapter extends RecyclerView.Adapter<TipoSpinnerAdapter.TipoSpinnerHolder> {

    /**
     * Kept by reference; the adapter reads it on each bind and click.
     */
    private List<String> opciones;

    private OnOpcionTipoSeleccionadaListener onOpcionTipoSeleccionadaListener;

    public TipoSpinnerAdapter(List<String> opciones) {
        this.opciones = opciones;
    }

    @NonNull
    @Override
    public TipoSpinnerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_dependientes, parent, false);
        TipoSpinnerHolder tipoSpinnerHolder = new TipoSpinnerHolder(v);
        return tipoSpinnerHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TipoSpinnerHolder holder, int position) {
        String opcion = opciones.get(position);
        // Html.fromHtml renders any markup in the option instead of showing tags as text.
        holder.txtNumeroPuerta.setText(Html.fromHtml(Utils.emptyIfNull(opcion)));
        holder.vShadowRecycler.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        if (opciones != null) {
            return opciones.size();
        }
        return 0;
    }

    class TipoSpinnerHolder extends RecyclerView.ViewHolder {

        public TextView txtNumeroPuerta;
        public View vShadowRecycler;

        TipoSpinnerHolder(View itemView) {
            super(itemView);
            txtNumeroPuerta = itemView.findViewById(R.id.txt_numero_item);
            vShadowRecycler = itemView.findViewById(R.id.v_shadow_recycler);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION is skipped for taps during a layout change, and taps with no
                    // listener set are ignored.
                    if (onOpcionTipoSeleccionadaListener != null && position != RecyclerView.NO_POSITION) {
                        onOpcionTipoSeleccionadaListener.onOpcionTipoSeleccionada(opciones.get(position));
                    }
                }
            });
        }
    }

    public interface OnOpcionTipoSeleccionadaListener {
        void onOpcionTipoSeleccionada(String tipoSeleccionado);
    }

    public void setOnOpcionTipoSeleccionadaListener(OnOpcionTipoSeleccionadaListener onOpcionTipoSeleccionadaListener) {
        this.onOpcionTipoSeleccionadaListener = onOpcionTipoSeleccionadaListener;
    }
}
