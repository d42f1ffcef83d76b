/*
 * Lists one reimbursement's detail, with position 0 drawn as a header and every later position as
 * a line item. Both row types read from the same DetalleReembolso list, so the caller puts the
 * header's values in element 0. The header reuses the item getters for other meanings: rubro is
 * the name, valorPresentado the date, valorNoCubierto the status, porcentajeCobertura the paid
 * amount and valorDeducible the diagnosis. The presentation date and esHistorico come from the
 * constructor and affect only the header.
 */
package com.telrevan.telrevan.reembolsos.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.reembolsos.entities.DetalleReembolso;

import java.util.List;

public class DetalleReembolsoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type ids returned by getItemViewType and matched in onCreateViewHolder and onBindViewHolder.
     */
    private static final int VIEW_ITEM = 0;
    private static final int VIEW_HEADER = 1;

    private List<DetalleReembolso> reembolsos;
    private String Fechapresentacion;
    private Context context;
    private boolean esHistorico;

    public DetalleReembolsoAdapter(List<DetalleReembolso> reembolsos, String fecha_presentacion, Context context, boolean esHistorico) {
        this.reembolsos = reembolsos;
        this.Fechapresentacion=fecha_presentacion;
        this.context = context;
        this.esHistorico = esHistorico;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Any type other than VIEW_HEADER builds a line-item holder.
        switch (viewType){
            case VIEW_HEADER:
                View vHeader = layoutInflater.inflate(R.layout.item_header_reembolso, parent, false);
                return new HeaderHolder(vHeader);
            default:
                View vItem = layoutInflater.inflate(R.layout.item_rubro_reembolso, parent, false);
                return new ItemHolder(vItem);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Element 0 feeds the header, so the header takes up a list slot and getItemCount needs no
        // extra row for it.
        DetalleReembolso detalleReembolso = reembolsos.get(position);
        int viewType = holder.getItemViewType();
        switch (viewType){
            case VIEW_ITEM:
                ItemHolder itemHolder = (ItemHolder) holder;

                itemHolder.txtRubro.setText(detalleReembolso.getRubro());
                // The "$" is joined as text in front of whatever the getter returns; a value of
                // "12.50" shows "$12.50".
                itemHolder.txtPresentado.setText("$" + detalleReembolso.getValorPresentado());
                itemHolder.txtNoCubierto.setText("$" + detalleReembolso.getValorNoCubierto());
                // Coverage is shown as given, with no prefix or suffix added.
                itemHolder.txtCobertura.setText(detalleReembolso.getPorcentajeCobertura());
                itemHolder.txtDeducible.setText("$" + detalleReembolso.getValorDeducible());
                break;

            case VIEW_HEADER:
                HeaderHolder headerHolder = (HeaderHolder) holder;

                // These are the item getters holding header meanings: rubro is the name and
                // valorPresentado the settlement date.
                headerHolder.txtNombre.setText(detalleReembolso.getRubro());
                headerHolder.txtFecha.setText(detalleReembolso.getValorPresentado());

                headerHolder.txtFechapresentacion.setText(Fechapresentacion);
                headerHolder.txtEstado.setText(detalleReembolso.getValorNoCubierto());

                // porcentajeCobertura holds the paid amount in the header entry, so it gets the
                // "$" prefix here.
                headerHolder.txtPagado.setText("$" + detalleReembolso.getPorcentajeCobertura());

                // String.valueOf turns a null value into the text "null" rather than throwing.
                String textoDiagnostico = "<b>Diagnóstico:</b> " + TextUtils.htmlEncode(String.valueOf(detalleReembolso.getValorDeducible()));
                // Html.fromHtml renders the label bold. The diagnosis is escaped first, so it
                // is shown as plain text.
                headerHolder.txtDiagnostico.setText(Html.fromHtml(textoDiagnostico));

                // Both branches set visibility so the holder never keeps a state from an earlier
                // bind.
                if(esHistorico) {
                    headerHolder.lytFechaPresentacion.setVisibility(View.GONE);
                }else{
                    headerHolder.lytFechaPresentacion.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so neither a header nor items are drawn.
        return reembolsos != null ? reembolsos.size() : 0;
    }

    /**
     * Wraps text in a font tag; ("x", "#FF0000") gives <font color=#FF0000>x</font>.
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is a header; an empty list therefore shows no header.
        if (position == 0) return VIEW_HEADER;
        else return VIEW_ITEM;
    }

    class HeaderHolder extends RecyclerView.ViewHolder{

        TextView txtNombre;
        TextView txtFecha;
        TextView txtEstado;
        TextView txtPagado;
        TextView txtDiagnostico;
        TextView txtFechapresentacion;
        LinearLayout lytFechaPresentacion;
        HeaderHolder(View itemView) {
            super(itemView);

            txtNombre = itemView.findViewById(R.id.txt_nombre_reembolso);
            txtFecha = itemView.findViewById(R.id.txt_fecha_liquidacion);
            txtFechapresentacion = itemView.findViewById(R.id.txt_fecha_presentacion);
            txtEstado = itemView.findViewById(R.id.txt_estado);
            txtPagado = itemView.findViewById(R.id.txt_valor_pagado);
            txtDiagnostico = itemView.findViewById(R.id.txt_diagnostico);
            lytFechaPresentacion   = itemView.findViewById(R.id.lyt_fecha_presentacion);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        TextView txtRubro;
        TextView txtPresentado;
        TextView txtNoCubierto;
        TextView txtCobertura;
        TextView txtDeducible;

        ItemHolder(View itemView) {
            super(itemView);

            txtRubro = itemView.findViewById(R.id.txt_rubro);
            txtPresentado = itemView.findViewById(R.id.txt_presentado);
            txtNoCubierto = itemView.findViewById(R.id.txt_no_cubierto);
            txtCobertura = itemView.findViewById(R.id.txt_cobertura);
            txtDeducible = itemView.findViewById(R.id.txt_deducible);
        }
    }
}
