/*
 * Shows a claim's document checklist in a RecyclerView. Each list index maps to one of four row
 * kinds: the first entry is a header, the last is an empty footer, entries with id -2 are
 * request-date rows, and every other entry is a document row. Document rows look at the reception
 * date. With a date, they show the file name and offer a download. Without one, they show "Subir
 * documento" and offer an upload. A tap on the status icon re-reads the entry at that moment and
 * calls the listener's download or upload callback.
 */
package com.telrevan.telrevan.planesVehiculos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.planesVehiculos.entities.DocumentoReclamo;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

public class DocumentosReclamoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. They must stay distinct.
     */
    private final static int HEADER_TYPE = 0;
    private final static int ITEM_TYPE = 1;
    private final static int FOOTER_TYPE = 2;
    private final static int FECHA_TYPE = 3;
    /**
     * The caller builds this list with the header at index 0 and the footer at the last index.
     * Rows between them are documents, or date rows marked by id -2.
     */
    private List<DocumentoReclamo> documentos;
    /**
     * Used only to resolve text colors while binding document rows.
     */
    private Context context;
    /**
     * Stays null until setOnDownloadDocumentListener is called. Icon taps are ignored while it is
     * null.
     */
    private OnDownloadDocumentListener onDownloadDocumentListener;

    public DocumentosReclamoAdapter(Context context, List<DocumentoReclamo> documentos) {
        this.context = context;
        this.documentos = documentos;
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks matters: position 0 always wins, so a one-entry list shows just a
        // header. With 5 entries, position 0 is the header, position 4 is the footer, and
        // positions 1 to 3 are items, or date rows where the id is -2.
        if(position == 0){
            return HEADER_TYPE;
        }else if(position == documentos.size() - 1){
            return FOOTER_TYPE;
        }else if(documentos.get(position).getId() == -2){
            return FECHA_TYPE;
        }
        return ITEM_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // ITEM_TYPE has no case here and falls through to the document row layout below.
        switch (viewType){
            case HEADER_TYPE:
                return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_header_seguimientos, parent, false));

            case FOOTER_TYPE:
                return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_footer_seguimiento, parent, false));

            case FECHA_TYPE:
                return new FechaSolicHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_fecha_solicitud, parent, false));
        }

        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(
                                    R.layout.item_documento_reclamo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The entry is fetched for every row kind, even the footer, whose case reads nothing from
        // it.
        DocumentoReclamo dtm = documentos.get(position);

        switch (holder.getItemViewType()){
            case HEADER_TYPE:
                HeaderHolder headerHolder = (HeaderHolder)holder;
                headerHolder.txtEstadoDetalle.setText(Utils.capitalize(dtm.getDocumentTypeName()));
                break;

            case ITEM_TYPE:
                ItemHolder itemHolder = (ItemHolder) holder;

                String txtNombreDocumento = Utils.capitalize(dtm.getDocumentTypeName()) + ":";
                itemHolder.txtNombreDocumento.setText(txtNombreDocumento);

                // A non-empty reception date means the document is already on file. This is the
                // same test the click handler repeats, so display and action always agree.
                if(dtm.getReceptionDate() != null && !dtm.getReceptionDate().isEmpty()) {
                    //El documento ya ha sido registrado
                    itemHolder.txtNombreArchivo.setText(dtm.getDocumentName());
                    itemHolder.txtNombreArchivo.setTextColor(ContextCompat.getColor(context, R.color.home_text));
                    itemHolder.imgEstadoDocumento.setImageResource(R.drawable.ico_download_reclamo);
                } else {
                    //El documento aun no ha sido registrado
                    itemHolder.txtNombreArchivo.setText("Subir documento");
                    itemHolder.txtNombreArchivo.setTextColor(ContextCompat.getColor(context, R.color.buttons_light));
                    itemHolder.imgEstadoDocumento.setImageResource(R.drawable.upload_files);
                }

                // Position size-2 is the last document row before the footer. For example, with 5
                // entries, position 3 loses its bottom border. The else branch is needed because
                // holders are recycled and may carry a hidden border from an earlier position.
                if(position == documentos.size() - 2) {//Con esto quitamos el ultimo borde del ultimo item
                    itemHolder.vBordeInferior.setVisibility(View.GONE);
                } else {
                    itemHolder.vBordeInferior.setVisibility(View.VISIBLE);
                }
                break;

            case FECHA_TYPE:
                FechaSolicHolder fechaSolicHolder = (FechaSolicHolder) holder;

                // Date rows show the request date, plus the channel name followed by a colon as
                // the label.
                fechaSolicHolder.txtFechaSolicitud.setText(dtm.getRequestDate());

                String txtlabelSolicitud = dtm.getChannelName() + ":";
                fechaSolicHolder.txtLabelSolicitud.setText(txtlabelSolicitud);

                break;
        }
    }

    @Override
    public int getItemCount() {

        // A null list yields zero rows.
        if(documentos != null){
            return documentos.size();
        }

        return 0;
    }

    /**
     * Can be set after binding, because the click handler reads the field at tap time.
     */
    public void setOnDownloadDocumentListener(OnDownloadDocumentListener documentListener){
        this.onDownloadDocumentListener = documentListener;
    }

    //****************** HOLDERS *******************
    class HeaderHolder extends RecyclerView.ViewHolder{

        TextView txtEstadoDetalle;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);

            txtEstadoDetalle = itemView.findViewById(R.id.txt_estado_detalle);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder{

        TextView txtNombreDocumento;
        TextView txtNombreArchivo;
        ImageView imgEstadoDocumento;
        View vBordeInferior;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            txtNombreDocumento = itemView.findViewById(R.id.txt_nombre_documento);
            txtNombreArchivo = itemView.findViewById(R.id.txt_nombre_archivo);
            imgEstadoDocumento = itemView.findViewById(R.id.img_estado_documento);
            vBordeInferior = itemView.findViewById(R.id.v_borde_inferior);

            // The tap decides between download and upload from the entry's current data, not from
            // what was bound earlier.
            imgEstadoDocumento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onDownloadDocumentListener != null){
                        // NO_POSITION appears while the holder is being removed or rebound.
                        // Returning early avoids indexing the list with -1.
                        int position = getAdapterPosition();
                        if(position == RecyclerView.NO_POSITION){
                            return;
                        }
                        DocumentoReclamo dtm = documentos.get(position);

                        if(dtm.getReceptionDate() != null && !dtm.getReceptionDate().isEmpty()) {
                            String fileName = "", fileFormat = "";
                            String documentName = dtm.getDocumentName();

                            if(documentName != null && !documentName.isEmpty()){
                                // Splits at the last dot. For example, "poliza.scan.pdf" gives
                                // fileName "poliza.scan" and fileFormat ".pdf". An empty or
                                // dotless name leaves both strings empty.
                                int pos = documentName.lastIndexOf(".");

                                if(pos != -1){
                                    fileFormat = documentName.substring(pos);
                                    fileName = documentName.substring(0, pos);
                                }
                            }

                            // Any name without an extension is reported as ".pdf". In that case
                            // fileName is still empty.
                            fileFormat = fileFormat.isEmpty() ? ".pdf" : fileFormat;

                            // The numeric id is sent as its decimal string, for example 57 becomes
                            // "57".
                            onDownloadDocumentListener.onDownloadDocument(dtm.getId()+"", fileName, fileFormat);

                        } else{
                            if(onDownloadDocumentListener != null){
                                onDownloadDocumentListener.onUploadDocument(dtm.getId()+"");
                            }
                        }
                    }
                }
            });
        }
    }

    class FechaSolicHolder extends RecyclerView.ViewHolder{

        TextView txtFechaSolicitud;
        TextView txtLabelSolicitud;

        public FechaSolicHolder(@NonNull View itemView) {
            super(itemView);

            txtFechaSolicitud = itemView.findViewById(R.id.txt_fecha_solicitud);
            txtLabelSolicitud = itemView.findViewById(R.id.txt_label_solicitud);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder{

        public FooterHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * The host screen implements this interface to carry out the transfers. Ids arrive as strings.
     */
    public interface OnDownloadDocumentListener {
        void onDownloadDocument(String idDocumento, String nombreArchivo, String extensionDocumento);

        void onUploadDocument(String idDocumento);
    }
}
