/*
 * Shows EspecialidadGoctors entries as a selectable list of upper-cased descriptions and passes
 * the chosen specialty to a listener. Each row uses the shared item_spinner_dependientes layout,
 * whose shadow view is hidden during binding. A tap on a row converts the holder's live adapter
 * position back into an EspecialidadGoctors. setEspecialidadesGoctor replaces the list and
 * requests a full rebind.
 */
package com.telrevan.telrevan.citas.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.EspecialidadGoctors;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class EspecialidadesGoctorAdapter extends RecyclerView.Adapter<EspecialidadesGoctorAdapter.EspecialidadGoctorsHolder> {

    private OnEspecialidadSelectedListener onEspecialidadSelectedListener;
    /**
     * A reference to the caller's list, not a copy, and possibly null; a null list produces no
     * rows.
     */
    private List<EspecialidadGoctors> especialidades;

    public EspecialidadesGoctorAdapter(List<EspecialidadGoctors> especialidades) {
        this.especialidades = especialidades;
    }

    @Override
    public EspecialidadGoctorsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_spinner_dependientes, parent, false);

        return new EspecialidadGoctorsHolder(view);
    }

    @Override
    public void onBindViewHolder(EspecialidadGoctorsHolder holder, final int position) {
        EspecialidadGoctors especialidadGoctors = especialidades.get(position);
        // This entity exposes getDescription. Its value passes through Utils.emptyIfNull before
        // being upper-cased with the default locale.
        holder.txtNombreEspecialidad.setText(Utils.emptyIfNull(especialidadGoctors.getDescription()).toUpperCase());
        // Hidden every time a row is bound, since recycled rows come from the shared layout that
        // includes the shadow view.
        holder.vShadow.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list; for example, four specialties give 4 rows.
        if (especialidades != null) {
            return especialidades.size();
        } else {
            return 0;
        }
    }

    class EspecialidadGoctorsHolder extends RecyclerView.ViewHolder {
        TextView txtNombreEspecialidad;
        View vShadow;

        public EspecialidadGoctorsHolder(View view) {
            super(view);
            txtNombreEspecialidad = view.findViewById(R.id.txt_numero_item);
            vShadow = view.findViewById(R.id.v_shadow_recycler);

            // Registered once when the holder is built. The click handler reads the current
            // position itself, so rebinding the holder to another item needs no new listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Taps are ignored when no listener is set or the holder has no position
                    // during removal or a pending update, which avoids especialidades.get(-1).
                    if (onEspecialidadSelectedListener != null && position != RecyclerView.NO_POSITION) {
                        onEspecialidadSelectedListener.onEspecialidadSelected(especialidades.get(position));
                    }
                }
            });
        }
    }

    /**
     * Swaps the reference without copying. notifyDataSetChanged makes the RecyclerView read the
     * new size and rebind all rows.
     */
    public void setEspecialidadesGoctor(List<EspecialidadGoctors> especialidades) {
        this.especialidades = especialidades;
        notifyDataSetChanged();
    }

    public void setOnEspecialidadSelectedListener(OnEspecialidadSelectedListener onEspecialidadSelectedListener) {
        this.onEspecialidadSelectedListener = onEspecialidadSelectedListener;
    }

    public interface OnEspecialidadSelectedListener {
        void onEspecialidadSelected(EspecialidadGoctors especialidadGoctors);
    }
}
