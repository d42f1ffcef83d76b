/*
 * Shows alert items as RecyclerView rows, with a title, date, description and logo in each row,
 * and passes row taps to an optional listener. The constructor stores the given list as is, and
 * both binding and clicks read from it, so a change to that list reaches the screen only through
 * the adapter's notify calls. Each holder looks up its views and sets its click handler once, then
 * is reused for any position.
 */
package com.telrevan.telrevan.alertas.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.alertas.entities.ItemListaAlerta;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class AlertasAdapter extends RecyclerView.Adapter<AlertasAdapter.AlertasHolder> {

    private List<ItemListaAlerta> alertas;
    private OnAlertaChosenListener onAlertaChosenListener;

    public AlertasAdapter(List<ItemListaAlerta> alertas) {
        this.alertas = alertas;
    }

    @Override
    public AlertasHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_alerta, parent, false);

        return new AlertasHolder(view);
    }

    @Override
    public void onBindViewHolder(AlertasHolder holder, int position) {
        // Indexes the shared list directly, so the list must still hold at least getItemCount()
        // items when binding runs.
        ItemListaAlerta alerta = this.alertas.get(position);

        holder.txtTitle.setText(alerta.getTitulo());
        holder.txtVigencia.setText(alerta.getFecha());
        holder.txtDescripcion.setText(alerta.getDescripcion());

        // If Utils.isValidField rejects the item's logo, the fixed drawable URI string is passed
        // to Utils.loadImage in its place.
        Utils.loadImage(Utils.isValidField(alerta.getLogo()) ? alerta.getLogo() : "drawable://2131689472", holder.imgAlerta);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return alertas != null ? alertas.size() : 0;
    }

    /**
     * Clicks read this field when they happen, so it can be set or replaced at any time; null
     * turns row taps off.
     */
    public void setOnAlertaChosenListener(OnAlertaChosenListener onAlertaChosenListener) {
        this.onAlertaChosenListener = onAlertaChosenListener;
    }

    class AlertasHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtVigencia, txtDescripcion;
        ImageView imgAlerta;

        AlertasHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txt_title_alerta);
            txtVigencia = itemView.findViewById(R.id.txt_vigencia_alerta);
            txtDescripcion = itemView.findViewById(R.id.txt_desc_alerta);
            imgAlerta = itemView.findViewById(R.id.img_alerta);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back while a row is being removed or before a pending
                    // layout, so the list is indexed only for a real position and a set listener.
                    int position = getAdapterPosition();
                    if (onAlertaChosenListener != null && position != RecyclerView.NO_POSITION) {
                        onAlertaChosenListener.onAlertaChosen(
                                alertas.get(position));
                    }
                }
            });
        }
    }

    public interface OnAlertaChosenListener{
        void onAlertaChosen(ItemListaAlerta item);
    }
}
