/*
 * Shows frequently asked questions as an accordion: each row shows its title, and shows its
 * HTML-rendered answer with an up arrow only while that entry's selected flag is set. A tap clears
 * the flag on every entry and then flips the tapped one, so after any tap at most one answer is
 * open and tapping the open one closes it. The expanded state lives in the PreguntaFrecuente
 * objects, not in the adapter, so it survives rebinding and is visible to anyone else holding the
 * list.
 */
package com.telrevan.telrevan.perfil.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.perfil.entities.PreguntaFrecuente;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class PreguntaFrecuenteAdapter extends RecyclerView.Adapter<PreguntaFrecuenteAdapter.PreguntaFrecuenteHolder> {

    /**
     * Held by reference; taps change the selected flag on these objects directly.
     */
    private List<PreguntaFrecuente> preguntasFrecuentes;

    public PreguntaFrecuenteAdapter(List<PreguntaFrecuente> preguntasFrecuentes) {
        this.preguntasFrecuentes = preguntasFrecuentes;
    }

    @Override
    public PreguntaFrecuenteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pregunta_frecuente, parent, false);
        return new PreguntaFrecuenteHolder(view);
    }

    @Override
    public void onBindViewHolder(PreguntaFrecuenteHolder holder, int position) {
        PreguntaFrecuente preguntaFrecuente = preguntasFrecuentes.get(position);
        holder.txtPregunta.setText(preguntaFrecuente.getTitulo());
        String respuesta = preguntaFrecuente.getDescripcion();
        holder.txtRespuesta.setText(Html.fromHtml(Utils.emptyIfNull(respuesta)));

        // Both branches set visibility and arrow, so a recycled holder never keeps the previous
        // entry's expanded look.
        if(preguntaFrecuente.isSelected()) {
            holder.lytRespuesta.setVisibility(View.VISIBLE);
            holder.imgFlechaPregunta.setImageResource(R.drawable.arrow_up_white);
        } else {
            holder.lytRespuesta.setVisibility(View.GONE);
            holder.imgFlechaPregunta.setImageResource(R.drawable.arrow_down_white);
        }
    }

    @Override
    public int getItemCount() {
        return preguntasFrecuentes != null ? preguntasFrecuentes.size() : 0;
    }

    class PreguntaFrecuenteHolder extends RecyclerView.ViewHolder {

        TextView txtPregunta;
        TextView txtRespuesta;
        LinearLayout lytRespuesta;
        ImageView imgFlechaPregunta;

        PreguntaFrecuenteHolder(View itemView) {
            super(itemView);
            txtPregunta= itemView.findViewById(R.id.txt_titulo_beneficio);
            txtRespuesta= itemView.findViewById(R.id.txt_descripcion_beneficio);
            lytRespuesta= itemView.findViewById(R.id.lyt_beneficio);
            imgFlechaPregunta= itemView.findViewById(R.id.img_row_beneficio);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if(position == RecyclerView.NO_POSITION) return;
                    PreguntaFrecuente preguntaFrecuente = preguntasFrecuentes.get(position);
                    // Read before the reset clears it: with A open and B closed, tapping B resets
                    // both to false and sets B true; tapping A instead resets both and sets A
                    // false, leaving all closed.
                    boolean selected = preguntaFrecuente.isSelected();

                    resetPreguntasSelection();

                    preguntaFrecuente.setSelected(!selected);
                    // Refreshes every row because the reset may have closed any entry, not just
                    // the tapped one.
                    PreguntaFrecuenteAdapter.this.notifyDataSetChanged();
                }
            });
        }

        private void resetPreguntasSelection() {
            // Clears every entry, including ones not on screen.
            for (PreguntaFrecuente pregunta : preguntasFrecuentes) {
                pregunta.setSelected(false);
            }
        }
    }
}
