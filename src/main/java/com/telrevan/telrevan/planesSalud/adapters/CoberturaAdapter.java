/*
 * Shows coverage entries in a RecyclerView whose first row is always a search field. Every later
 * row shows an ItemCobertura's title and amount through Utils.setTextHtml. Each edit in the search
 * field passes the full field text to the registered OnCoberturaEventListener, and a new list can
 * be supplied with setCoberturas. Rows hold no selection state and do not react to clicks.
 */
package com.telrevan.telrevan.planesSalud.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.planesSalud.entities.ItemCobertura;
import com.telrevan.telrevan.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public class CoberturaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_ITEM  = 0;
    private static final int VIEW_BUSCAR = 1;
    /**
     * Position 0 of this list belongs to the search row, so that element is never drawn as a
     * coverage entry; the list is held by reference.
     */
    private List<ItemCobertura> coberturas;
    /**
     * Optional; it is read at each edit, so it may be registered after the holders exist.
     */
    private OnCoberturaEventListener onCoberturaEventListener;

    public CoberturaAdapter(List<ItemCobertura> coberturas) {
        this.coberturas = coberturas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if(viewType != VIEW_BUSCAR) {
            View v = inflater.inflate(R.layout.item_cobertura, parent, false);
            return new ItemHolder(v);
        } else {
            View v = inflater.inflate(R.layout.lyt_buscar, parent, false);
            return new BuscarHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched at every position, including the search row where it is unused, so no element
        // may be null.
        ItemCobertura cobertura = coberturas.get(position);

        if (holder.getItemViewType() != VIEW_BUSCAR) {
            ItemHolder viewHolder = (ItemHolder) holder;
            Utils.setTextHtml(viewHolder.txtTipo, cobertura.getTitulo());
            // The amount goes into the view named txtDescripcion.
            Utils.setTextHtml(viewHolder.txtDescripcion, cobertura.getMonto());

        } else { // BuscarHolder
            BuscarHolder viewHolder = (BuscarHolder) holder;

            Utils.setGapBehavior(viewHolder.etxtBuscar, viewHolder.vGapBuscar);
            // The hint and the gap setup for the field and its gap view are applied again on every
            // bind.
            viewHolder.wrapperBuscar.setHint("Buscar");

        }


    }

    @Override
    public int getItemCount() {
        return coberturas != null ? coberturas.size() : 0;
    }

    /**
     * Swaps the reference and redraws every row; null yields zero rows.
     */
    public void setCoberturas(List<ItemCobertura> coberturas) {
        this.coberturas = coberturas;
        notifyDataSetChanged();
    }

    public void setOnCoberturaEventListener(OnCoberturaEventListener onCoberturaEventListener) {
        this.onCoberturaEventListener = onCoberturaEventListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A list of size n shows one search row plus n-1 coverage rows; for n=4 that is the search
        // row followed by elements 1 to 3.
        return (position == 0) ? VIEW_BUSCAR : VIEW_ITEM;
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        TextView txtTipo, txtDescripcion;

        ItemHolder(@NonNull View itemView) {
            super(itemView);

            txtTipo = itemView.findViewById(R.id.txt_tipo);
            txtDescripcion = itemView.findViewById(R.id.txt_descripcion);

        }
    }

    class BuscarHolder extends RecyclerView.ViewHolder {

        TextInputLayout wrapperBuscar;
        TextInputEditText etxtBuscar;
        LinearLayout lytBtnBuscar;
        View vGapBuscar;

        BuscarHolder(@NonNull View itemView) {
            super(itemView);

            wrapperBuscar = itemView.findViewById(R.id.til_buscar);
            etxtBuscar = itemView.findViewById(R.id.etxt_buscar);
            lytBtnBuscar = itemView.findViewById(R.id.lyt_btn_buscar);
            vGapBuscar = itemView.findViewById(R.id.v_gap_buscar);

            etxtBuscar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Despite the callback's name, it runs after every text change, with the whole
                    // field text read through Utils.getEditTextText.
                    if (onCoberturaEventListener !=  null) {
                        onCoberturaEventListener.onBuscarPressed(Utils.getEditTextText(etxtBuscar));
                    }
                }
            });

        }
    }

    /**
     * Implemented by the screen that filters coverage; it receives the current search text.
     */
    public interface OnCoberturaEventListener {
        void onBuscarPressed(String textoBuscar);
    }

}
