/*
 * Lists health plans in a RecyclerView, mixing plan cards with two special action rows chosen by
 * each element's cedula value. onCreateViewHolder picks one of three layouts from getItemViewType,
 * and only plan cards are bound with plan data. The special rows only wire a click that calls
 * irCentroMedico or irAReembolsosHistoricos. Plan card buttons look up the PlanSalud at the
 * holder's current position and pass it, or fields from it, to the OnSaludEventListener. Binding
 * also stores the code of the last bound plan in the public codiplan field.
 */
package com.telrevan.telrevan.planesSalud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.planesSalud.entities.PlanSalud;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class ProductoSaludAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids; any type other than the two special ones falls through to the plan card
     * layout in onCreateViewHolder.
     */
    private static final int VIEW_AGENDA_CITA = 0;
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_REEMBOLSOS_PREVIOS = 3;
    private List<PlanSalud> itemsSalud;
    private OnSaludEventListener onSaludEventListener;
    /**
     * Overwritten on every plan card bind, so it holds the code of whichever plan row RecyclerView
     * bound last, which follows scrolling rather than any tap.
     */
    public String codiplan;

    public ProductoSaludAdapter(List<PlanSalud> itemsSalud) {
        this.itemsSalud = itemsSalud;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == VIEW_AGENDA_CITA) {
            View v = inflater.inflate(R.layout.lyt_agendar_cita, parent, false);
            return new AgendaCitaHolder(v);
        } else if (viewType == VIEW_REEMBOLSOS_PREVIOS){
            View v = inflater.inflate(R.layout.lyt_reembolsos_historicos, parent, false);
            return new ReembolsoHistoricoHolder(v);
        } else {
            View v = inflater.inflate(R.layout.lyt_info_salud, parent, false);
            return new ItemsHolder(v);
        }
        
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Read at every position, including special rows, so the list must not hold null.
        PlanSalud plan = itemsSalud.get(position);

        // Special rows get no data binding; their only behaviour is the click set once in their
        // holder constructors.
        if (holder.getItemViewType() != VIEW_AGENDA_CITA && holder.getItemViewType() != VIEW_REEMBOLSOS_PREVIOS) {
            ItemsHolder viewHolder = (ItemsHolder) holder;

            Utils.setTextHtml(viewHolder.txtAseguradora, plan.getAseguradora());
            Utils.setTextHtml(viewHolder.txtNombrePlan, plan.getNombrePlan());

            // A plan whose trimmed, lower-cased name contains "vida" hides the reimbursements and
            // claim notification cards; "Seguro de VIDA" matches. getNombrePlan must not be null
            // here. Both branches set visibility because holders are recycled.
            if(plan.getNombrePlan().trim().toLowerCase().contains("vida")){
                viewHolder.crdVerReembolsos.setVisibility(View.GONE);
                viewHolder.crdNotificarReclamos.setVisibility(View.GONE);
            }else {
                viewHolder.crdVerReembolsos.setVisibility(View.VISIBLE);
                viewHolder.crdNotificarReclamos.setVisibility(View.VISIBLE);
            }

            // The name, a space and the plan code replace the text set through setTextHtml just
            // above; name "Plan Oro" and code "P01" display "Plan Oro P01".
            String input = plan.getNombrePlan() + " " + plan.getCodigoPlan();
            viewHolder.txtNombrePlan.setText(input);

            codiplan = plan.getCodigoPlan();

        }
    }
    @Override
    public int getItemCount() {
        return itemsSalud != null ? itemsSalud.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Fetches by position, so the list must cover every position below getItemCount.
        final PlanSalud plan = itemsSalud.get(position);

        // Las cédulas "-2" y "-3" marcan las filas especiales de agenda y reembolsos históricos
        if (plan.getCedula() != null) {

            if (plan.getCedula().equals("-2")) {
                return VIEW_AGENDA_CITA;
            }

            if (plan.getCedula().equals("-3")) {
                return VIEW_REEMBOLSOS_PREVIOS;
            }

        }

        // A null cedula or any other value gives an ordinary plan card.
        return VIEW_ITEM;
    }

    /**
     * Appointment row; a tap calls irCentroMedico only when a listener is set.
     */
    class AgendaCitaHolder extends RecyclerView.ViewHolder {
        LinearLayout agendarCita;

        AgendaCitaHolder(@NonNull View itemView) {
            super(itemView);

            agendarCita = itemView.findViewById(R.id.layout_agendar_cita);

            agendarCita.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onSaludEventListener != null) {
                        onSaludEventListener.irCentroMedico();
                    }
                }
            });
        }
    }

    /**
     * Historical reimbursements row; a tap calls irAReembolsosHistoricos only when a listener is
     * set.
     */
    class ReembolsoHistoricoHolder extends RecyclerView.ViewHolder {

        LinearLayout lytReembolsosHistoricos;

        ReembolsoHistoricoHolder(@NonNull View itemView) {
            super(itemView);

            lytReembolsosHistoricos = itemView.findViewById(R.id.layout_reembolsos_historicos);

            lytReembolsosHistoricos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSaludEventListener != null) {
                        onSaludEventListener.irAReembolsosHistoricos();
                    }
                }
            });

        }

    }


    /**
     * Plan card holder. Every button looks up the plan through getAdapterPosition when tapped, so
     * it uses the data current at that moment and ignores taps while the position is NO_POSITION.
     */
    class ItemsHolder extends RecyclerView.ViewHolder {

        TextView txtAseguradora, txtNombrePlan;
        CardView crdProcesoReclamos, crdVerDetalle, crdVerReembolsos, crdNotificarReclamos;
        LinearLayout lytBtnMenu;

        ItemsHolder(@NonNull View itemView) {
            super(itemView);

            txtAseguradora = itemView.findViewById(R.id.txt_aseguradora2);
            txtNombrePlan = itemView.findViewById(R.id.txt_nombre_plan);
            crdProcesoReclamos = itemView.findViewById(R.id.crd_proceso_reclamos);
            crdVerDetalle = itemView.findViewById(R.id.crd_ver_detalle);
            crdVerReembolsos = itemView.findViewById(R.id.crd_ver_reembolsos);
            crdNotificarReclamos = itemView.findViewById(R.id.crd_notificar);
            lytBtnMenu = itemView.findViewById(R.id.lyt_btn_menu);


            crdProcesoReclamos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (onSaludEventListener != null && position != RecyclerView.NO_POSITION) {
                        // The whole PlanSalud is passed, whereas the other buttons pass single
                        // fields.
                        onSaludEventListener.onProcesoReclamosClicked(itemsSalud.get(position));
                    }
                }
            });

            crdVerDetalle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (onSaludEventListener != null && position != RecyclerView.NO_POSITION) {
                        onSaludEventListener.onVerDetalleClicked(itemsSalud.get(position));
                    }
                }
            });

            crdVerReembolsos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (onSaludEventListener != null && position != RecyclerView.NO_POSITION) {
                        PlanSalud plan = itemsSalud.get(position);
                        String codigoPlan = plan.getCodigoPlan();

                        // false marks this as a request for the plan's current reimbursements
                        // rather than the historical list.
                        onSaludEventListener.irAReembolsosCliente(codigoPlan, false);
                    }
                }
            });

            lytBtnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (onSaludEventListener != null && position != RecyclerView.NO_POSITION) {
                        PlanSalud plan = itemsSalud.get(position);
                        String codigo = plan.getCodigoPlan();

                        // lytBtnMenu is passed as the view that was tapped, together with the
                        // plan's code, cedula and RUC.
                        onSaludEventListener.onMenuClicked(codigo, lytBtnMenu, plan.getCedula(), plan.getRucEmpresa());
                    }
                }
            });
            crdNotificarReclamos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (onSaludEventListener != null && position != RecyclerView.NO_POSITION) {
                        PlanSalud plan = itemsSalud.get(position);
                        String idplan = plan.getIdPlan();
                        // Only the plan id is passed here, not the plan code used by the
                        // reimbursements and menu buttons.
                        onSaludEventListener.onNotificarReclamos(idplan);
                    }
                }
            });
        }
    }

    public void setOnSaludEventListener(OnSaludEventListener onSaludEventListener) {
        this.onSaludEventListener = onSaludEventListener;
    }

    /**
     * Implemented by the screen that hosts the list. Each callback is optional in effect, since
     * the adapter checks for a null listener before every call.
     */
    public interface OnSaludEventListener {
        void onProcesoReclamosClicked(PlanSalud plan);
        void onVerDetalleClicked(PlanSalud plan);
        void irAReembolsosCliente(String codigoPlan, boolean esHistorico);
        void onMenuClicked(String codigo, View btnMenu, String cedula, String rucEmpresa);

        void irAReembolsosHistoricos();

        void irCentroMedico();

        void onNotificarReclamos(String idPlan);

    }

}
