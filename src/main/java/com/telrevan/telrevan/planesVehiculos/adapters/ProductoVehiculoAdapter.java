/*
 * Fills a vehicle-plan RecyclerView with three row kinds, chosen by the brand field of each
 * PlanVehiculo. A brand of "-1" makes a plate-lookup form, "-5" makes a quote banner, and any
 * other value, including null, makes a policy card. Binding fills each kind from its entry; the
 * quote banner uses a single shared image URL. Every button on the cards calls the
 * OnProductoEventListener, if one is set. Card buttons look up the tapped entry by adapter
 * position at click time.
 */
package com.telrevan.telrevan.planesVehiculos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.planesVehiculos.entities.PlanVehiculo;
import com.telrevan.telrevan.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public class ProductoVehiculoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Row-kind codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private static final int VIEW_ITEM = 0;
    private static final int VIEW_CONSULTA = 1;
    private static final int VIEW_COTIZAR = 2;

    private OnProductoEventListener onProductoEventListener;
    /**
     * The brand values "-1" and "-5" act as markers for the lookup form and quote banner. They are
     * not real brands.
     */
    private List<PlanVehiculo> vehiculos;
    /**
     * The same background image URL is used for every quote banner row.
     */
    private String urlImagenCotizar;

    public ProductoVehiculoAdapter(List<PlanVehiculo> vehiculos, String urlImagenCotizar) {
        this.vehiculos = vehiculos;
        this.urlImagenCotizar = urlImagenCotizar;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater;

        inflater = LayoutInflater.from(parent.getContext());

        // Unknown codes fall back to the policy card layout, which matches VIEW_ITEM.
        if(viewType == VIEW_CONSULTA){
            view = inflater.inflate(R.layout.lyt_consulta_placa, parent, false);
            return new ConsultaHolder(view);

        } else if(viewType == VIEW_COTIZAR){
            view = inflater.inflate(R.layout.lyt_cotizador, parent, false);
            return new CotizarHolder(view);

        }

        view = inflater.inflate(R.layout.lyt_info_vehiculo, parent, false);
        return new ItemsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PlanVehiculo srv = vehiculos.get(position);

        switch (holder.getItemViewType()){
            case VIEW_ITEM:

                ItemsHolder itemsHolder = (ItemsHolder) holder;

                Utils.setTextHtml(itemsHolder.txtMatricula, srv.getMatricula());
                Utils.setTextHtml(itemsHolder.txtMarca, srv.getMarca());
                Utils.setTextHtml(itemsHolder.txtModelo, srv.getModelo());
                Utils.setTextHtml(itemsHolder.txtPoliza, srv.getCodigoPoliza());
                Utils.setTextHtml(itemsHolder.txtVigenciaDesde, srv.getFechaDesdePol());
                Utils.setTextHtml(itemsHolder.txtVigenciaHasta, srv.getFechaHastaPol());
                Utils.setTextHtml(itemsHolder.txtTipoPoliza, srv.getTipo());
                Utils.setTextHtml(itemsHolder.txtAseguradora, srv.getAseguradora());

                Utils.setTextHtml(itemsHolder.txtAnioFabricacion, srv.getAnio());
                // The insured hull value is formatted by Utils.formatValorAsegurado before it is
                // displayed.
                Utils.setTextHtml(itemsHolder.txtValorAsegurado, Utils.formatValorAsegurado(srv.getValorAseguradoCascoVeh()));

                // The card title joins plate and brand with a space, for example "ABC123 Toyota".
                String matriculaMarcaVar = srv.getMatricula() + " " + srv.getMarca();
                Utils.setTextHtml(itemsHolder.txtMatriculaMarca,matriculaMarcaVar);

                break;

            case VIEW_CONSULTA:
                ConsultaHolder consultaHolder = (ConsultaHolder) holder;
                // The hint and gap behavior are reapplied on every bind, so a recycled lookup row
                // is fully set up again.
                consultaHolder.wrapperPlaca.setHint("Placa");

                Utils.setGapBehavior(consultaHolder.etxtPlaca, consultaHolder.vGapPlaca);

                break;

            case VIEW_COTIZAR:
                CotizarHolder cotizarHolder = (CotizarHolder) holder;
                // Loads the shared URL into the banner background every time a quote row is bound.
                Utils.loadImageHalf(urlImagenCotizar, cotizarHolder.imgBackground);
                break;
        }
    }

    @Override
    public int getItemCount() {

        if(vehiculos != null) {
            return vehiculos.size();
        }

        return 0;
    }


    @Override
    public int getItemViewType(int position) {

        // The row kind is decided only by getMarca. For example, "-1" gives VIEW_CONSULTA, "-5"
        // gives VIEW_COTIZAR, and null or "Kia" gives VIEW_ITEM. A null entry in the list would
        // throw here.
        PlanVehiculo vehiculo = vehiculos.get(position);

        if(vehiculo.getMarca() != null){
            if(vehiculo.getMarca().equals("-1")){
                return VIEW_CONSULTA;//Consulta placas

            }else if(vehiculo.getMarca().equals("-5")){
                return VIEW_COTIZAR;//Cotizar vehiculos
            }
        }

        return VIEW_ITEM;
    }

    /**
     * Read at click time, so setting it later still takes effect for existing rows.
     */
    public void setOnProductoEventListener(OnProductoEventListener onProductoEventListener){
        this.onProductoEventListener = onProductoEventListener;
    }


    /**
     * The host screen implements this interface. Each callback gets the vehicle, plate, policy or
     * typed text it needs, not a list position.
     */
    public interface OnProductoEventListener{
        void onReporteClicked(PlanVehiculo vehiculo);

        void onConsultarClicked(String sufijoPlaca);
        void onVerDetalleClicked(PlanVehiculo vehiculo);

        void onCotizar();

        void onReclamos(String placaVehiculo);

        void onMenuClicked(String placaVehiculo, String poliza,  View vistaSeleccionada);

    }

    /**
     * Policy card holder. Its four buttons resolve the entry by getAdapterPosition when tapped,
     * because the holder may have been rebound to another vehicle since creation.
     */
    class ItemsHolder extends RecyclerView.ViewHolder{

        TextView txtMatricula, txtMarca, txtModelo, txtTipoPoliza, txtAseguradora, txtPoliza,
                txtVigenciaDesde, txtVigenciaHasta, txtMatriculaMarca, txtAnioFabricacion, txtValorAsegurado;
        CardView crdReporteAccidente, crdVerDetalle, crdVerReclamo;
        LinearLayout lytBtnMenu;

        ItemsHolder(View viewItem){
            super(viewItem);

            txtMatricula = viewItem.findViewById(R.id.txt_matricula);
            txtMarca = viewItem.findViewById(R.id.txt_marca);
            txtModelo = viewItem.findViewById(R.id.txt_modelo);
            txtTipoPoliza = viewItem.findViewById(R.id.txt_tipo_poliza);
            txtAseguradora = viewItem.findViewById(R.id.txt_aseguradora);
            txtPoliza = viewItem.findViewById(R.id.txt_poliza);
            txtVigenciaDesde = viewItem.findViewById(R.id.txt_vigencia_desde);
            txtVigenciaHasta = viewItem.findViewById(R.id.txt_vigencia_hasta);

            txtMatriculaMarca = viewItem.findViewById(R.id.txt_matricula_marca);
            txtAnioFabricacion = viewItem.findViewById(R.id.txt_anio_fabricacion);
            txtValorAsegurado = viewItem.findViewById(R.id.txt_valor_asegurado);


            crdReporteAccidente = viewItem.findViewById(R.id.crd_reporte_accidente);
            crdVerDetalle = viewItem.findViewById(R.id.crd_ver_detalle);
            crdVerReclamo = viewItem.findViewById(R.id.crd_ver_reclamos);
            lytBtnMenu = viewItem.findViewById(R.id.lyt_btn_menu);



            // Sends the whole PlanVehiculo for the tapped card.
            crdReporteAccidente.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if(onProductoEventListener != null && position != RecyclerView.NO_POSITION){
                        onProductoEventListener.onReporteClicked(vehiculos.get(position));
                    }
                }
            });

            crdVerDetalle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if(onProductoEventListener != null && position != RecyclerView.NO_POSITION){
                        onProductoEventListener.onVerDetalleClicked(vehiculos.get(position));
                    }
                }
            });

            // Sends only the plate number of the tapped vehicle.
            crdVerReclamo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if(onProductoEventListener != null && position != RecyclerView.NO_POSITION){
                        onProductoEventListener.onReclamos(
                                vehiculos.get(position).getMatricula()
                        );
                    }
                }
            });

            // Checks the position before reading the list, then skips null entries. It passes the
            // plate, the policy code and the lytBtnMenu view that was tapped.
            lytBtnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if(position == RecyclerView.NO_POSITION) return;
                    PlanVehiculo vehiculo = vehiculos.get(position);

                    if(onProductoEventListener != null && vehiculo != null){
                        onProductoEventListener.onMenuClicked(
                                vehiculo.getMatricula(),
                                vehiculo.getCodigoPoliza(),
                                lytBtnMenu
                        );
                    }
                }
            });
        }
    }

    /**
     * Holder for the plate lookup form.
     */
    class ConsultaHolder extends RecyclerView.ViewHolder{

        View vGapPlaca;
        TextInputLayout wrapperPlaca;
        TextInputEditText etxtPlaca;
        CardView crdConsultaVehiculos;

        ConsultaHolder(View itemView) {
            super(itemView);

            vGapPlaca = itemView.findViewById(R.id.v_gap_placa);
            wrapperPlaca = itemView.findViewById(R.id.til_placa);
            etxtPlaca = itemView.findViewById(R.id.etxt_placa);
            crdConsultaVehiculos = itemView.findViewById(R.id.crd_consulta_vehiculos);

            crdConsultaVehiculos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Sends the text currently typed in the plate field, read through
                    // Utils.getEditTextText. The entry's own data is only checked for null, never
                    // sent.
                    if(onProductoEventListener != null && position != RecyclerView.NO_POSITION && vehiculos.get(position) != null){
                        onProductoEventListener.onConsultarClicked( Utils.getEditTextText(etxtPlaca) );
                    }
                }
            });
        }
    }

    class CotizarHolder extends RecyclerView.ViewHolder{

        ImageView imgBackground;
        CardView crdCotizar;

        public CotizarHolder(@NonNull View itemView) {
            super(itemView);

            imgBackground = itemView.findViewById(R.id.img_banner_no_cliente);
            crdCotizar = itemView.findViewById(R.id.crd_cotiza_vehiculos);

            // The quote button needs no position or entry. It only signals that a quote was
            // requested.
            crdCotizar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(onProductoEventListener != null){
                        onProductoEventListener.onCotizar();
                    }
                }
            });
        }
    }
}
