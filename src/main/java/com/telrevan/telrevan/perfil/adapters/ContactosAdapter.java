/*
 * Binds a list of Contacto entries into RecyclerView rows, each with title, address, phone, image
 * and a PO box row shown only when one is set. The call and navigate cards in each row look up the
 * row's current position, fetch that Contacto and pass it to the registered
 * OnContactoEventListener. Row margins are picked per position from the two values given to the
 * constructor.
 */
package com.telrevan.telrevan.perfil.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.perfil.entities.Contacto;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class ContactosAdapter extends RecyclerView.Adapter<ContactosAdapter.ContactosHolder> {

    /**
     * Held by reference and read at both bind and tap time; a null list yields zero rows.
     */
    private List<Contacto> contactos;
    private int marginLarge;
    private int marginNormal;
    /**
     * Null until setOnContactoEventListener is called; taps before then are ignored by the null
     * checks.
     */
    private OnContactoEventListener onContactoEventListener;

    public ContactosAdapter(List<Contacto> contactos, int marginLarge, int marginNormal) {
        this.contactos = contactos;
        this.marginLarge = marginLarge;
        this.marginNormal = marginNormal;
    }

    @Override
    public ContactosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself, but passing the parent
        // makes the row's layout params RecyclerView.LayoutParams, which the margin cast in
        // onBindViewHolder relies on.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contactos, parent, false);
        return new ContactosHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactosHolder holder, int position) {
        Contacto contacto = contactos.get(position);
        holder.txtTitulo.setText(contacto.getTitulo());
        holder.txtDireccion.setText(contacto.getDireccion());
        holder.txtTelefonos.setText(contacto.getTelefono());
        Utils.loadImageContacto(contacto.getUrlImagen(), holder.imgContacto);

        String pobox = contacto.getPobox();
        // Null and empty both hide the row; the explicit GONE branch matters because a recycled
        // holder may still show a previous contact's PO box.
        if (pobox != null && !pobox.equals("")) {
            holder.lytPobox.setVisibility(View.VISIBLE);
            holder.txtPobox.setText(contacto.getPobox());
        } else {
            holder.lytPobox.setVisibility(View.GONE);
        }

        // Margins depend only on position and are set in pixels: with marginLarge 24 and
        // marginNormal 8, row 0 gets 24 above and 8 below, later rows 8 above and 24 below, so the
        // gap is 16 between rows 0 and 1 and 32 between later rows.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == 0) {
            params.topMargin = marginLarge;
            params.bottomMargin = marginNormal;
        } else {
            params.topMargin = marginNormal;
            params.bottomMargin = marginLarge;
        }
    }

    @Override
    public int getItemCount() {
        return contactos != null ? contactos.size() : 0;
    }

    public void setOnContactoEventListener(OnContactoEventListener onContactoEventListener) {
        this.onContactoEventListener = onContactoEventListener;
    }

    public class ContactosHolder extends RecyclerView.ViewHolder {

        ImageView imgContacto;
        TextView txtTitulo;
        TextView txtDireccion;
        TextView txtTelefonos;
        CardView crdLlamar;
        CardView crdNavegar;
        TextView txtPobox;
        LinearLayout lytPobox;

        public ContactosHolder(View itemView) {
            super(itemView);
            imgContacto = itemView.findViewById(R.id.img_contacto);
            txtTitulo = itemView.findViewById(R.id.txt_titulo);
            txtDireccion = itemView.findViewById(R.id.txt_direccion);
            txtTelefonos = itemView.findViewById(R.id.txt_telefonos);
            txtPobox = itemView.findViewById(R.id.txt_pobox);
            crdLlamar = itemView.findViewById(R.id.crd_llamar);
            crdNavegar = itemView.findViewById(R.id.crd_navegar);
            lytPobox = itemView.findViewById(R.id.lyt_pobox);

            crdLlamar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is read at tap time rather than captured at bind, so it follows
                    // moved rows; NO_POSITION means the row is leaving the adapter and the tap is
                    // dropped.
                    int position = getAdapterPosition();
                    if (onContactoEventListener != null && position != RecyclerView.NO_POSITION) {
                        onContactoEventListener.onLlamarClicked(contactos.get(position));
                    }
                }
            });

            crdNavegar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (onContactoEventListener != null && position != RecyclerView.NO_POSITION) {
                        onContactoEventListener.onNavegarClicked(contactos.get(position));
                    }
                }
            });
        }
    }

    /**
     * Both callbacks receive the Contacto looked up from the adapter's list for the tapped row.
     */
    public interface OnContactoEventListener {
        void onNavegarClicked(Contacto contacto);

        void onLlamarClicked(Contacto contacto);
    }

}
