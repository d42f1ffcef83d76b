/*
 * Shows benefits in a RecyclerView. The row at position 0 is always a search field, and every
 * later row is an expandable benefit card. Tapping a card first clears the selected flag on every
 * Beneficio and then flips the tapped one, so at most one card is open at a time, and the whole
 * list is redrawn. Each edit in the search field sends the field text to the registered
 * OnBeneficioEventListener. A new list can be swapped in through setBeneficios.
 */
package com.telrevan.telrevan.planesSalud.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.planesSalud.entities.Beneficio;
import com.telrevan.telrevan.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public class BeneficiosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder treats any value other than
     * VIEW_BUSCAR as a benefit row.
     */
    private static final int VIEW_ITEM  = 0;
    private static final int VIEW_BUSCAR = 1;

    /**
     * Shared with the card click handlers, which change the selected flag of its elements in
     * place; index 0 belongs to the search row, so that element is never drawn as a benefit.
     */
    private List<Beneficio> beneficios;


    /**
     * May stay null; the search watcher reads it at each edit, so it can be registered before or
     * after rows are created.
     */
    private OnBeneficioEventListener onBeneficioEventListener;

    public BeneficiosAdapter(List<Beneficio> beneficios) {
        this.beneficios = beneficios;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if(viewType != VIEW_BUSCAR) {
            View v = inflater.inflate(R.layout.item_beneficios, parent, false);
            return new ItemHolder(v);
        } else {
            View v = inflater.inflate(R.layout.lyt_buscar, parent, false);
            return new BuscarHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The element is read at every position, including 0 where the search row does not use it,
        // so no index may hold null.
        Beneficio beneficio = beneficios.get(position);
        Log.d("tag", "beneficio: " + beneficio.getPoliza());

        if (holder.getItemViewType() != VIEW_BUSCAR) {
            ItemHolder viewHolder = (ItemHolder) holder;

            viewHolder.txtTituloBeneficio.setText(beneficio.getTitulo());
            viewHolder.txtDescripcionBeneficio.setText(beneficio.getDescripcion());

            // Both branches set visibility and arrow, because a recycled holder keeps whatever
            // state its previous row left.
            if (beneficio.isSelected()) {
                viewHolder.lytBeneficio.setVisibility(View.VISIBLE);
                viewHolder.imgBeneficio.setImageResource(R.drawable.arrow_up_white);
            } else {
                viewHolder.lytBeneficio.setVisibility(View.GONE);
                viewHolder.imgBeneficio.setImageResource(R.drawable.arrow_down_white);
            }
        } else {
            BuscarHolder viewHolder = (BuscarHolder) holder;

            Utils.setGapBehavior(viewHolder.etxtBuscar, viewHolder.vGapBuscar);
            viewHolder.wrapperBuscar.setHint("Buscar");

        }


    }

    /**
     * Replaces the list reference and redraws every row; passing null gives a count of zero.
     */
    public void setBeneficios(List<Beneficio> beneficios) {
        this.beneficios = beneficios;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return beneficios != null ? beneficios.size() : 0;
    }

    public void setOnBeneficioEventListener(OnBeneficioEventListener onBeneficioEventListener) {
        this.onBeneficioEventListener = onBeneficioEventListener;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView txtTituloBeneficio, txtDescripcionBeneficio;
        LinearLayout lytBeneficio;
        ImageView imgBeneficio;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            txtTituloBeneficio = itemView.findViewById(R.id.txt_titulo_beneficio);
            txtDescripcionBeneficio = itemView.findViewById(R.id.txt_descripcion_beneficio);
            lytBeneficio = itemView.findViewById(R.id.lyt_beneficio);
            imgBeneficio = itemView.findViewById(R.id.img_row_beneficio);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder may be detached or its data changed since layout; NO_POSITION
                    // guards the lookup below.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    Beneficio beneficio = beneficios.get(position);
                    // Read before the reset because the reset clears it. Example: tapping an open
                    // card reads true, the reset closes all, and !true leaves all closed; tapping
                    // a closed card reads false and opens only that card.
                    boolean selected = beneficio.isSelected();

                    resetBeneficiosSelection();
                    beneficio.setSelected(!selected);

                    // The whole list is refreshed because the reset may have closed a card on
                    // another row.
                    notifyDataSetChanged();
                }
            });
        }

        private void resetBeneficiosSelection() {
            for (Beneficio b : beneficios) {
                b.setSelected(false);
            }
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
                    // Runs after every text change, not on a button press, and passes the full
                    // field text read through Utils.getEditTextText.
                    if (onBeneficioEventListener !=  null) {
                        onBeneficioEventListener.onBuscarBeneficio(Utils.getEditTextText(etxtBuscar));
                    }
                }
            });

        }
    }

    public interface OnBeneficioEventListener {
        void onBuscarBeneficio(String textoBuscar);
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to the search row whatever the data holds; an empty list shows no rows
        // at all, not even the search field.
        return (position == 0) ? VIEW_BUSCAR : VIEW_ITEM;
    }
}
