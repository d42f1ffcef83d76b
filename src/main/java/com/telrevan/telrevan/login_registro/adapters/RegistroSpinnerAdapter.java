/*
 * RecyclerView adapter listing city names from a replaceable list, one row per Ciudad. A click on
 * a row passes the city at the holder's current position to an optional listener.
 */
package com.telrevan.telrevan.login_registro.adapters;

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

public class RegistroSpinnerAdapter extends RecyclerView.Adapter<RegistroSpinnerAdapter.RegistroSpinnerHolder> {

    public interface OnCiudadSeleccionadaListener {
        void onCiudadSeleccionada(Ciudad ciudad);
    }


    /**
     * May stay null, and then row clicks are ignored.
     */
    private OnCiudadSeleccionadaListener onCiudadSeleccionadaListener;
    /**
     * May be null, and then getItemCount reports 0 rows.
     */
    private List<Ciudad> opciones;

    public RegistroSpinnerAdapter(List<Ciudad> opciones) {
        this.opciones = opciones;
    }

    @Override
    public RegistroSpinnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_registro, parent, false);
        return new RegistroSpinnerHolder(view);

    }

    @Override
    public void onBindViewHolder(RegistroSpinnerHolder holder, int position) {
        Ciudad ciudad = opciones.get(position);
        // The name is parsed as HTML, and a null name is shown as empty text.
        holder.txtNumeroPuerta.setText(Html.fromHtml(Utils.emptyIfNull(ciudad.getNombreCiu())));
    }

    @Override
    public int getItemCount() {
        if (opciones != null)
            return opciones.size();
        else
            return 0;
    }


    public void setCiudades(List<Ciudad> listaOpciones) {
        // Stores the given list reference and redraws every row through notifyDataSetChanged.
        this.opciones = listaOpciones;
        notifyDataSetChanged();
    }

    public void setOnCiudadSeleccionadaListener(OnCiudadSeleccionadaListener onCiudadSelectedListener) {
        this.onCiudadSeleccionadaListener = onCiudadSelectedListener;
    }




    class RegistroSpinnerHolder extends RecyclerView.ViewHolder{

        TextView txtNumeroPuerta;

        RegistroSpinnerHolder(View itemView) {
            super(itemView);

            txtNumeroPuerta = itemView.findViewById(R.id.txt_numero_item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time and can be NO_POSITION while an update is
                    // pending; such clicks are dropped instead of indexing the list.
                    int posicion = getAdapterPosition();
                    if (onCiudadSeleccionadaListener != null && posicion != RecyclerView.NO_POSITION)
                        onCiudadSeleccionadaListener.onCiudadSeleccionada(opciones.get(posicion));
                }
            });
        }

    }

}
