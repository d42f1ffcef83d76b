/*
 * Shows promotion and benefit items as RecyclerView rows, each with a logo, title and short
 * description, and passes row taps to an optional listener. The list given to the constructor is
 * kept as is and read both on bind and on click, so the adapter's notify calls must follow any
 * change to it. View lookups and the click handler are set up once per holder, and the holder is
 * then reused across positions.
 */
package com.telrevan.telrevan.alertas.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.alertas.entities.ItemPromoBeneficios;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class PromoBeneficiosAdapter extends RecyclerView.Adapter<PromoBeneficiosAdapter.PromoBeneficiosHolder> {

    private List<ItemPromoBeneficios> beneficios;

    private OnPromoBeneficioSelectedListener onPromoBeneficioSelectedListener;

    public PromoBeneficiosAdapter(List<ItemPromoBeneficios> beneficios) {
        this.beneficios = beneficios;
    }

    @Override
    public PromoBeneficiosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, since RecyclerView adds the row to the parent itself;
        // the parent only supplies layout params.
        return new PromoBeneficiosHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_promo_beneficio, parent, false));
    }

    @Override
    public void onBindViewHolder(PromoBeneficiosHolder holder, int position) {
        // Reads by position from the shared list, which must still have at least getItemCount()
        // entries at bind time.
        ItemPromoBeneficios beneficio = this.beneficios.get(position);

        // The logo string goes to Utils.loadImage unchanged, with no check or fallback value
        // applied here.
        Utils.loadImage(
                beneficio.getLogo(), holder.imgProBeneficio);

        holder.tituloBeneficio.setText(beneficio.getTitulo());
        // getDescripcionCorta fills the subtitle view; no long description is shown in the row.
        holder.subtituloBeneficio.setText(beneficio.getDescripcionCorta());
    }

    @Override
    public int getItemCount() {
        // Zero rows for a null list, so the adapter can be built before data arrives.
        return beneficios != null ? beneficios.size() : 0;
    }

    /**
     * The click handler looks this field up at tap time; passing null turns row taps off.
     */
    public void setOnPromoBeneficioSelectedListener(OnPromoBeneficioSelectedListener onPromoBeneficioSelectedListener) {
        this.onPromoBeneficioSelectedListener = onPromoBeneficioSelectedListener;
    }

    class PromoBeneficiosHolder extends RecyclerView.ViewHolder {
        ImageView imgProBeneficio;
        TextView tituloBeneficio, subtituloBeneficio;

        public PromoBeneficiosHolder(View itemView) {
            super(itemView);

            imgProBeneficio = itemView.findViewById(R.id.img_promo_beneficio);
            tituloBeneficio = itemView.findViewById(R.id.txt_titulo_promo);
            subtituloBeneficio = itemView.findViewById(R.id.txt_subtitulo_promo);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives NO_POSITION during removal or before the next
                    // layout pass, so the listener is called only with a valid index into
                    // beneficios.
                    int position = getAdapterPosition();
                    if (onPromoBeneficioSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onPromoBeneficioSelectedListener.onPromoBeneficioSelected(
                                beneficios.get(position));
                    }
                }
            });
        }
    }

    public interface OnPromoBeneficioSelectedListener {
        void onPromoBeneficioSelected(ItemPromoBeneficios beneficio);
    }
}
