/*
 * Shows a list of PrestadorGoctors as image tiles in a RecyclerView and reports which one the user
 * taps. Each row is inflated from item_prestador_goctor. Binding only loads the provider's profile
 * image. A tap anywhere on the row is mapped back to a list element through the holder's current
 * adapter position and passed to the optional click listener.
 */
package com.telrevan.telrevan.citas.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.PrestadorGoctors;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class CentroMedicoAdapter extends RecyclerView.Adapter<CentroMedicoAdapter.CentroMedicoHolder> {

    /**
     * The list is held by reference, not copied, and may be null; getItemCount then reports zero
     * rows.
     */
    List<PrestadorGoctors> prestadores;
    private OnPrestadorClickedListener onPrestadorClickedListener;

    public CentroMedicoAdapter(List<PrestadorGoctors> prestadores) {
        this.prestadores = prestadores;
    }

    @Override
    public CentroMedicoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prestador_goctor, parent, false);
        return new CentroMedicoHolder(view);
    }

    /**
     * Only the image is set here, through Utils.loadImage, so rebinding a recycled holder just
     * replaces the picture.
     */
    @Override
    public void onBindViewHolder(CentroMedicoHolder holder, final int position) {
        //Cargar la IMAGEN del Centro Médico
        Utils.loadImage(prestadores.get(position).getImageProfile(), holder.imgPrestador);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows instead of throwing; a list of three providers gives 3.
        if (prestadores != null) {
            return prestadores.size();
        } else {
            return 0;
        }
    }

    class CentroMedicoHolder extends RecyclerView.ViewHolder {
        ImageView imgPrestador;

        public CentroMedicoHolder(View view) {
            super(view);
            imgPrestador = view.findViewById(R.id.img_prestador);
            // The listener is attached once per holder, not on each bind, so it reads the position
            // at tap time rather than keeping the one it was first bound to.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION while the item is being removed or a
                    // data change is pending. Skipping that case keeps prestadores.get from being
                    // called with -1, and taps are ignored while no listener is set.
                    if (onPrestadorClickedListener != null && position != RecyclerView.NO_POSITION) {
                        onPrestadorClickedListener.onPrestadorClicked(prestadores.get(position));
                    }
                }
            });
        }
    }

    public void setOnPrestadorClickedListener(OnPrestadorClickedListener onPrestadorClickedListener) {
        this.onPrestadorClickedListener = onPrestadorClickedListener;
    }

    public interface OnPrestadorClickedListener {
        void onPrestadorClicked(PrestadorGoctors prestador);
    }
}
