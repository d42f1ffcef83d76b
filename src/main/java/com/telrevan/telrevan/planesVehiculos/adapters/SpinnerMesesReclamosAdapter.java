/*
 * Lists month names as tappable RecyclerView rows and reports the tapped month text to an optional
 * listener. Binding only sets each row's text. The click handler is installed once per holder and
 * looks up the row's current position when the tap happens, so recycled holders report the month
 * they show now.
 */
package com.telrevan.telrevan.planesVehiculos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;

import java.util.List;

public class SpinnerMesesReclamosAdapter extends RecyclerView.Adapter<SpinnerMesesReclamosAdapter.SpinnerMesesReclamosHolder> {

    private List<String> meses;
    /**
     * Optional; while null, taps are ignored. It may be set or replaced at any time because it is
     * read at click time.
     */
    private OnMesSelectedListener onMesSelectedListener;

    public SpinnerMesesReclamosAdapter(List<String> meses) {
        this.meses = meses;
    }

    @NonNull
    @Override
    public SpinnerMesesReclamosHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpinnerMesesReclamosHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_months, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SpinnerMesesReclamosHolder holder, int position) {
        String mes = meses.get(position);
        holder.txtNombreMes.setText(mes);
    }

    @Override
    public int getItemCount() {
        if (meses != null) {
            return meses.size();
        } else {
            return 0;
        }
    }

    public void setOnMesSelectedListener(OnMesSelectedListener onMesSelectedListener) {
        this.onMesSelectedListener = onMesSelectedListener;
    }

    class SpinnerMesesReclamosHolder extends RecyclerView.ViewHolder {

        TextView txtNombreMes;

        SpinnerMesesReclamosHolder(@NonNull View itemView) {
            super(itemView);
            txtNombreMes = itemView.findViewById(R.id.txt_nombre_mes);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured in the constructor, so
                    // a recycled holder reports its current month. NO_POSITION appears while the
                    // row is being removed or laid out, and skipping it avoids get(-1).
                    int position = getAdapterPosition();
                    if (onMesSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onMesSelectedListener.onMesSelected(meses.get(position));
                    }
                }
            });
        }
    }

    /**
     * The callback receives the month string itself, not its index.
     */
    public interface OnMesSelectedListener {
        void onMesSelected(String mes);
    }
}
