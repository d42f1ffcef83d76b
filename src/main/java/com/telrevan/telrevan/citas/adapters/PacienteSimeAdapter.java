/*
 * Shows a list of PacienteSime rows with the upper-cased name and ID number, and keeps one row
 * marked as selected. Only the first and last rows get the caller's top and bottom margins, and
 * the last row hides its divider, so the rows form one block. A row tap goes to the holder's
 * listener. It reports the patient, clears the selected flag on every entry in the shared list,
 * marks the tapped one and redraws all rows so the marker moves.
 */
package com.telrevan.telrevan.citas.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.PacienteSime;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class PacienteSimeAdapter extends RecyclerView.Adapter<PacienteSimeAdapter.PacienteSimeHolder> {

    /**
     * Held by reference: row taps change the selected flags on these same objects, so the caller's
     * list sees them too.
     */
    private List<PacienteSime> pacientes;
    private PacienteSimeAdapter.OnPacienteSimeSelectedListener onPacienteSimeSelectedListener;
    /**
     * Written straight into the row's layout params, which Android reads as pixels, and only on
     * the first and last rows.
     */
    private int marginTop;
    private int marginBottom;

    public PacienteSimeAdapter(List<PacienteSime> pacientes, int marginTop, int marginBottom) {
        this.pacientes = pacientes;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
    }

    @NonNull
    @Override
    public PacienteSimeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paciente_sime, parent,
                false);
        return new PacienteSimeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PacienteSimeAdapter.PacienteSimeHolder holder, int position) {
        PacienteSime paciente = this.pacientes.get(position);
        holder.txtNombrePaciente.setText(Utils.emptyIfNull(paciente.getNombres()).toUpperCase());
        holder.txtIdPaciente.setText(Utils.emptyIfNull(paciente.getCedula()).toUpperCase());


        // Each branch sets both margins and the divider because holders are recycled; otherwise a
        // holder that once showed row 0 would keep its top margin. With three items, row 0 gets
        // marginTop and a visible divider, row 1 gets no margins and a visible divider, and row 2
        // gets marginBottom and a hidden divider. With one item, row 0 gets both margins and no
        // divider.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == 0) {
            params.topMargin = this.marginTop;
            params.bottomMargin = this.pacientes.size() == 1 ? this.marginBottom : 0;
            holder.vDivider.setVisibility(this.pacientes.size() == 1 ? View.INVISIBLE : View.VISIBLE);
        } else if (position == (this.pacientes.size() - 1)) {
            params.topMargin = 0;
            params.bottomMargin = this.marginBottom;
            holder.vDivider.setVisibility(View.INVISIBLE);
        } else {
            params.topMargin = 0;
            params.bottomMargin = 0;
            holder.vDivider.setVisibility(View.VISIBLE);
        }

        // INVISIBLE keeps the marker's space, so rows don't change size when the selection moves.
        if (paciente.isSelected())
            holder.lytselected.setVisibility(View.VISIBLE);
        else
            holder.lytselected.setVisibility(View.INVISIBLE);

        // Values 1, 2 and 3 pick the top-rounded, bottom-rounded and fully rounded white
        // drawables. Any other value sets plain white, which also clears a rounded background left
        // on a recycled holder.
        switch (paciente.getCorners()){
            case 1:
                holder.itemView.setBackgroundResource(R.drawable.cs_rounded_top_white);
                break;
            case 2:
                holder.itemView.setBackgroundResource(R.drawable.cs_rounded_bottom_white);
                break;
            case 3:
                holder.itemView.setBackgroundResource(R.drawable.cs_rounded_white);
                break;
            default:
                holder.itemView.setBackgroundResource(R.color.white);
        }
        holder.itemView.setLayoutParams(params);


    }

    @Override
    public int getItemCount() {
        return this.pacientes != null ? this.pacientes.size() : 0;
    }


    class PacienteSimeHolder extends RecyclerView.ViewHolder {
        TextView txtNombrePaciente;
        TextView txtIdPaciente;
        LinearLayout lytselected;
        View vDivider;

        public PacienteSimeHolder(@NonNull View itemView) {
            super(itemView);
            this.txtNombrePaciente = itemView.findViewById(R.id.txt_nombre_paciente);
            this.txtIdPaciente = itemView.findViewById(R.id.txt_id_paciente);
            this.lytselected = itemView.findViewById(R.id.lyt_selected);
            this.vDivider = itemView.findViewById(R.id.v_divider);
            itemView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while the holder is not tied to an
                    // item, so such taps are ignored.
                    int position = getAdapterPosition();
                    if (onPacienteSimeSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        // The listener runs before the flags change, so it still sees the old
                        // selection. If no listener is set, a tap changes nothing, not even the
                        // selection.
                        onPacienteSimeSelectedListener.onPacienteSimeSelected(pacientes.get(position));
                        // Only the clicked item stays selected
                        for(PacienteSime paciente : pacientes)
                            paciente.setSelected(false);

                        pacientes.get(position).setSelected(true);
                        // A full refresh is needed because both the old and the new selected rows
                        // must redraw.
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * Setting a listener is what turns selection on, because taps are ignored until one exists.
     */
    public void setOnCiudadSimeSelectedListener(OnPacienteSimeSelectedListener onCiudadSimeSelectedListener) {
        this.onPacienteSimeSelectedListener = onCiudadSimeSelectedListener;
    }


    public interface OnPacienteSimeSelectedListener {
        void onPacienteSimeSelected(PacienteSime paciente);
    }
}
