/*
 * Lists vehicle claims in a RecyclerView with a single row layout. Each row shows the claim
 * number, plate, loss date and capitalised status. The detail button is hidden when the status is
 * empty or "anulado". The list can be swapped with setReclamos or emptied with clearReclamos, and
 * both trigger a full refresh. Tapping the detail button sends the tapped claim's id and number to
 * the listener.
 */
package com.telrevan.telrevan.planesVehiculos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.planesVehiculos.entities.ReclamoVehiculo;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class ReclamoVehiculoAdapter extends RecyclerView.Adapter<ReclamoVehiculoAdapter.ReclamoVehicularHolder> {

    /**
     * Replaced by setReclamos and emptied in place by clearReclamos. A null list shows zero rows.
     */
    private List<ReclamoVehiculo> reclamos;
    private OnDetalleSeleccionadoListener onDetalleSeleccionadoListener;

    public ReclamoVehiculoAdapter(List<ReclamoVehiculo> reclamos) {
        this.reclamos = reclamos;
    }

    @Override
    public ReclamoVehiculoAdapter.ReclamoVehicularHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_lista_reclamos, parent, false);
        return new ReclamoVehiculoAdapter.ReclamoVehicularHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReclamoVehiculoAdapter.ReclamoVehicularHolder holder, int position) {

        ReclamoVehiculo reclamo = reclamos.get(position);

        // For example, a claim number of 1024 is shown as "Nro. Reclamo 1024".
        String txtNumero = "Nro. Reclamo " + reclamo.getNumero();
        holder.txtNumeroReclamo.setText(txtNumero);
        holder.txtPlacaVehiculo.setText(reclamo.getPlaca());
        holder.txtFechaSiniestro.setText(reclamo.getFechaSiniestro());

        String estadoCapitalize = Utils.capitalize(reclamo.getEstado());
        holder.txtEstado.setText(estadoCapitalize);

        // The button is hidden for a null or empty status, or for "anulado" in any letter case,
        // such as "ANULADO". The else branch restores it, because recycled holders keep their
        // earlier visibility.
        if(reclamo.getEstado() == null || reclamo.getEstado().isEmpty() ||
                reclamo.getEstado().toLowerCase().equals("anulado")){
            holder.btnVerDetalle.setVisibility(View.GONE);

        } else {
            holder.btnVerDetalle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {

        if(reclamos != null){
            return reclamos.size();
        }

        return 0;
    }

    /**
     * Swaps in a new list reference and redraws every row.
     */
    public void setReclamos(List<ReclamoVehiculo> reclamos){
        this.reclamos = reclamos;
        notifyDataSetChanged();
    }

    /**
     * Empties the very list object the adapter holds, so any other holder of that reference sees
     * it emptied too. The list must be non-null and allow clear().
     */
    public void clearReclamos(){
        reclamos.clear();

        notifyDataSetChanged();
    }

    public void setOnDetalleSeleccionadoListener(OnDetalleSeleccionadoListener onDetalleSeleccionadoListener){
        this.onDetalleSeleccionadoListener = onDetalleSeleccionadoListener;
    }

    /**
     * The host screen implements this interface to open a claim's detail view.
     */
    public interface OnDetalleSeleccionadoListener{
        void onGotoDetalleReclamo(String idSiniestro, String numeroSiniestro);
    }

    class ReclamoVehicularHolder extends RecyclerView.ViewHolder{

        TextView txtNumeroReclamo, txtPlacaVehiculo, txtFechaSiniestro, txtEstado;
        CardView btnVerDetalle;

        ReclamoVehicularHolder(View itemView) {
            super(itemView);

            txtNumeroReclamo = itemView.findViewById(R.id.txt_numero_reclamo);
            txtPlacaVehiculo = itemView.findViewById(R.id.txt_placa_vehiculo);
            txtFechaSiniestro = itemView.findViewById(R.id.txt_fecha_siniestro);
            txtEstado = itemView.findViewById(R.id.txt_estado);
            btnVerDetalle = itemView.findViewById(R.id.crd_ver_detalle);

            // Reads the claim at tap time and passes its id and number as decimal strings. For
            // example, id 88 becomes "88".
            btnVerDetalle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if(onDetalleSeleccionadoListener != null && position != RecyclerView.NO_POSITION){
                        onDetalleSeleccionadoListener.onGotoDetalleReclamo(
                                reclamos.get(position).getId()+"",
                                reclamos.get(position).getNumero()+""
                        );
                    }
                }
            });
        }
    }
}
