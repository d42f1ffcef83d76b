/*
 * Lists dependents in a RecyclerView with one card per Dependiente, showing ID number, name, age,
 * relationship and a 1-based ordinal. The last card hides its connecting line and divider. No row
 * reacts to clicks.
 */
package com.telrevan.telrevan.planesSalud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.planesSalud.entities.Dependiente;

import java.util.List;

public class DependientesAdapter extends RecyclerView.Adapter<DependientesAdapter.DependientesHolder> {

    private List<Dependiente> dependientes;

    public DependientesAdapter(List<Dependiente> dependientes) {
        this.dependientes = dependientes;
    }

    @NonNull
    @Override
    public DependientesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dependiente, parent, false);
        return new DependientesHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DependientesHolder holder, int position) {
        Dependiente dependiente = dependientes.get(position);

        holder.txtCedula.setText(dependiente.getCedula());
        holder.txtNombre.setText(dependiente.getNombre());
        holder.txtEdad.setText(dependiente.getEdad());
        holder.txtParentesco.setText(dependiente.getParentesco());

        // The ordinal is the position plus one, so position 0 shows "#1" and position 4 shows
        // "#5".
        String numbering = "#" + (position + 1);
        holder.txtNumero.setText(numbering);

        // Only the final row hides both views. The else branch shows them again because a recycled
        // holder may come from a former last row. Example: with 3 items, position 2 hides them and
        // positions 0 and 1 show them.
        if (position == dependientes.size() - 1) {
            holder.vLinea.setVisibility(View.GONE);
            holder.vDivider.setVisibility(View.GONE);
        } else {
            holder.vLinea.setVisibility(View.VISIBLE);
            holder.vDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return dependientes != null ? dependientes.size() : 0;
    }

    class DependientesHolder extends RecyclerView.ViewHolder {

        TextView txtNumero, txtCedula, txtNombre, txtEdad, txtParentesco;
        View vDivider, vLinea;

        DependientesHolder(@NonNull View itemView) {
            super(itemView);

            txtNumero = itemView.findViewById(R.id.txt_numero);
            txtCedula = itemView.findViewById(R.id.txt_cedula);
            txtNombre = itemView.findViewById(R.id.txt_nombre);
            txtEdad = itemView.findViewById(R.id.txt_edad);
            txtParentesco = itemView.findViewById(R.id.txt_parentesco);

            vDivider = itemView.findViewById(R.id.v_divider);
            vLinea = itemView.findViewById(R.id.v_linea);
        }
    }
}
