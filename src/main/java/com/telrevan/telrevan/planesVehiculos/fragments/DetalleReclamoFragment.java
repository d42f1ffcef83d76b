/*
 * Shows one vehicle claim, named by the idReclamo argument, as two lists filled by two network
 * calls started together: a status history parsed by hand from raw JSON, and a document list read
 * through Gson. The document reply also carries the token and the upload and download URLs, which
 * are kept in fields for whichever upload or download comes next. An upload passes through a
 * storage permission check, the system file picker and onActivityResult, with the tapped document
 * id held in a field across that round trip. Failed calls and unreadable replies end in one error
 * popup whose retry reloads both lists.
 */
package com.telrevan.telrevan.planesVehiculos.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.planesVehiculos.adapters.DocumentosReclamoAdapter;
import com.telrevan.telrevan.planesVehiculos.adapters.SeguimientosAdapter;
import com.telrevan.telrevan.planesVehiculos.entities.DocumentoReclamo;
import com.telrevan.telrevan.planesVehiculos.entities.Seguimiento;
import com.telrevan.telrevan.planesVehiculos.interfacesRetrofit.IDocumentosReclamo;
import com.telrevan.telrevan.planesVehiculos.interfacesRetrofit.ISeguimientos;
import com.telrevan.telrevan.planesVehiculos.interfacesRetrofit.IUploadFiles;
import com.telrevan.telrevan.utils.FileUtils;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Detail of one vehicle claim: its status history and its documents. A received document can be
 * downloaded and a missing one uploaded; the host activity stores downloads through
 * OnDownloadFileListener.
 */
public class DetalleReclamoFragment extends Fragment {

    private static final String TAG = "DetalleReclamoFragment";
    private static final int CODE_READ_EXTERNAL_STORAGE = 60;
    private static final int FILE_REQUEST_CODE = 61;
    private static final String MENSAJE_ALERTA = "Solicitamos este permiso para poder adjuntar sus documentos";

    private RecyclerView rclrSeguimientos, rclrDocumentos;
    private ProgressBar prgDetalleReclamo;
    /**
     * Stays empty when the fragment gets no arguments or no idReclamo; both loads are then still
     * sent with an empty id.
     */
    private String idReclamo = "";
    /**
     * Token and URLs that come with the document list; uploads and downloads use them.
     */
    private String token = "", urlAddFile = "", urlDownloadFile = "";
    /**
     * Id of the document whose upload was tapped; it must outlive the permission dialog and the
     * file picker, and stays null until the first tap.
     */
    private String idDocumentoPorSubir;
    /**
     * May be null: a download then shows the error popup instead, and a refused permission or the
     * popup's cancel has no effect.
     */
    private OnDownloadFileListener onDownloadFileListener;

    public DetalleReclamoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            idReclamo = getArguments().getString("idReclamo", "");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detalle_reclamo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rclrSeguimientos = view.findViewById(R.id.rclr_seguimientos);
        rclrDocumentos = view.findViewById(R.id.rclr_documentos);
        prgDetalleReclamo = view.findViewById(R.id.prg_detalle_reclamo);
        rclrSeguimientos.setLayoutManager(new LinearLayoutManager(getActivity()));
        rclrDocumentos.setLayoutManager(new LinearLayoutManager(getActivity()));
        getDetalleFromNotification();
    }

    /**
     * Loads the status history and the documents again; MainActivity calls it when a push for
     * this claim arrives while it is on screen.
     */
    public void getDetalleFromNotification() {
        // The two calls run in parallel in no fixed order. Only the history load shows the
        // progress bar, which its own reply or an error hides; a successful document reply leaves
        // it as it is.
        getSeguimientos();
        getDocumentos();
    }

    public void setOnDownloadFileListener(OnDownloadFileListener onDownloadFileListener) {
        this.onDownloadFileListener = onDownloadFileListener;
    }

    /**
     * Reads the history as raw text with org.json and builds the entry list for
     * SeguimientosAdapter.
     */
    private void getSeguimientos() {
        prgDetalleReclamo.setVisibility(View.VISIBLE);
        TelrevanApplication.getApplication().getRestAdapterV2().create(ISeguimientos.class).getDetalleReclamo(idReclamo).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply can arrive after the fragment has left its activity; the check drops
                // it then, before any view or popup work. Every callback here starts the same way.
                if (getActivity() == null) return;
                prgDetalleReclamo.setVisibility(View.GONE);
                try {
                    // Retrofit gives a null body on an HTTP error status, so string() throws and
                    // the catch shows the error popup; getBoolean likewise throws when success is
                    // absent.
                    JSONObject jsnRespuesta = new JSONObject(response.body().string());
                    if (!jsnRespuesta.getBoolean("success")) {
                        mostrarMensajeDeError();
                        return;
                    }
                    // The newest status comes first and heads the list; the adapter also takes an
                    // entry for its footer.
                    JSONArray jsnData = jsnRespuesta.getJSONArray("data");
                    List<Seguimiento> seguimientos = new ArrayList<>();
                    for (int i = 0; i < jsnData.length(); i++) {
                        JSONObject jsnSeguimiento = jsnData.getJSONObject(i);
                        // name is required, as getString throws without it, while a missing date
                        // becomes an empty string through optString.
                        Seguimiento seguimiento = new Seguimiento(jsnSeguimiento.getString("name"), jsnSeguimiento.optString("date"));
                        // The first status is added twice, once to head the list and once in
                        // sequence. Example: statuses A, B, C give A, A, B, C and the empty
                        // footer, five entries; an empty data array gives the footer alone.
                        if (i == 0) {
                            seguimientos.add(seguimiento);
                        }
                        seguimientos.add(seguimiento);
                    }
                    seguimientos.add(new Seguimiento());
                    rclrSeguimientos.setAdapter(new SeguimientosAdapter(seguimientos));
                } catch (Exception e) {
                    // Any missing key, wrong type or null body ends here, and the list is not
                    // replaced.
                    e.printStackTrace();
                    mostrarMensajeDeError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                mostrarMensajeDeError();
            }
        });
    }

    private void getDocumentos() {
        // This reply is mapped by Gson into RDocumentosReclamo rather than parsed by hand.
        TelrevanApplication.getApplication().getRestAdapterV2().create(IDocumentosReclamo.class).getListaDocumentos(idReclamo).enqueue(new Callback<IDocumentosReclamo.RDocumentosReclamo>() {
            @Override
            public void onResponse(Call<IDocumentosReclamo.RDocumentosReclamo> call, Response<IDocumentosReclamo.RDocumentosReclamo> response) {
                if (getActivity() == null) return;
                IDocumentosReclamo.RDocumentosReclamo respuesta = response.body();
                // A null body, as on an HTTP error status, a false success or a missing data list
                // are all treated as failures.
                if (respuesta == null || !respuesta.isSuccess() || respuesta.getData() == null) {
                    mostrarMensajeDeError();
                    return;
                }
                // Overwritten on every document load, including the reload after an upload, so
                // later uploads and downloads use the values of the latest reply.
                token = Utils.emptyIfNull(respuesta.getToken());
                urlAddFile = Utils.emptyIfNull(respuesta.getUrl_add_file());
                urlDownloadFile = Utils.emptyIfNull(respuesta.getUrl_download_file());
                dibujarDocumentos(respuesta.getData());
            }

            @Override
            public void onFailure(Call<IDocumentosReclamo.RDocumentosReclamo> call, Throwable t) {
                if (getActivity() == null) return;
                mostrarMensajeDeError();
            }
        });
    }

    /**
     * Puts a header entry first and a footer entry last, as the adapter expects, and a
     * request-date row (id -2) before each group of documents requested on the same date.
     */
    private void dibujarDocumentos(List<DocumentoReclamo> data) {
        List<DocumentoReclamo> documentos = new ArrayList<>();
        DocumentoReclamo cabecera = new DocumentoReclamo();
        cabecera.setDocumentTypeName("Documentos");
        documentos.add(cabecera);
        // Starting from null makes the first document's date differ, so the first group always
        // opens with a date row.
        String fechaAnterior = null;
        for (DocumentoReclamo documento : data) {
            String fecha = Utils.emptyIfNull(documento.getRequestDate());
            // Only neighbouring documents with equal dates share a row, so dates X, X, Y, X give
            // rows for X, Y and X again. Example: two documents requested on X and one on Y yield
            // header, X row, doc, doc, Y row, doc, footer, seven entries.
            if (!fecha.equals(fechaAnterior)) {
                DocumentoReclamo filaFecha = new DocumentoReclamo();
                filaFecha.setId(-2);
                filaFecha.setRequestDate(fecha);
                // The date row shows the channel of the first document in its group.
                filaFecha.setChannelName(documento.getChannelName());
                documentos.add(filaFecha);
                fechaAnterior = fecha;
            }
            documentos.add(documento);
        }
        // Footer entry; with an empty data list the adapter gets only header and footer.
        documentos.add(new DocumentoReclamo());
        DocumentosReclamoAdapter adapter = new DocumentosReclamoAdapter(getActivity(), documentos);
        adapter.setOnDownloadDocumentListener(new DocumentosReclamoAdapter.OnDownloadDocumentListener() {
            @Override
            public void onDownloadDocument(String idDocumento, String nombreArchivo, String extensionDocumento) {
                descargarDocumento(idDocumento, nombreArchivo, extensionDocumento);
            }

            @Override
            public void onUploadDocument(String idDocumento) {
                // Kept in a field because subirDocumento reads it only after the permission dialog
                // and the picker return.
                idDocumentoPorSubir = idDocumento;
                if (Utils.needRuntimePermissions()) {
                    permission_lectura();
                } else {
                    buscarArchivo();
                }
            }
        });
        rclrDocumentos.setAdapter(adapter);
    }

    private void permission_lectura() {
        if (getActivity() == null) {
            return;
        }
        // requestPermissions is called on the fragment so the answer returns to this fragment's
        // onRequestPermissionsResult.
        if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CODE_READ_EXTERNAL_STORAGE);
        } else {
            buscarArchivo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != CODE_READ_EXTERNAL_STORAGE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            buscarArchivo();
        } else if (onDownloadFileListener != null) {
            // Refusal, or an empty grantResults as when the request is interrupted, ends here;
            // without a host listener nothing is shown.
            onDownloadFileListener.onMostrarAlertaPorPermiso(MENSAJE_ALERTA);
        }
    }

    private void buscarArchivo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The wildcard type is narrowed by EXTRA_MIME_TYPES, so the picker offers PDFs and images.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "image/*"});
        // Started from the fragment so the picked Uri comes back to onActivityResult below.
        startActivityForResult(intent, FILE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled picker or a result without a Uri is ignored.
        if (requestCode == FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK && resultData != null && resultData.getData() != null) {
            subirDocumento(resultData.getData());
        }
    }

    private void subirDocumento(Uri uri) {
        if (getActivity() == null) return;
        MultipartBody.Part file;
        // try-with-resources closes the stream even when reading fails; an unopenable Uri or a
        // read error shows the error popup and sends nothing.
        try (InputStream inputStream = getActivity().getContentResolver().openInputStream(uri)) {
            String tipo = getActivity().getContentResolver().getType(uri);
            // When the resolver knows no type for the Uri, the file part is sent as generic
            // binary.
            RequestBody contenido = RequestBody.create(FileUtils.getBytes(inputStream), MediaType.parse(tipo == null ? "application/octet-stream" : tipo));
            file = MultipartBody.Part.createFormData("file", FileUtils.getFileName(getActivity(), uri), contenido);
        } catch (Exception e) {
            e.printStackTrace();
            mostrarMensajeDeError();
            return;
        }
        MultipartBody.Part data = MultipartBody.Part.createFormData("data", idDocumentoPorSubir);
        prgDetalleReclamo.setVisibility(View.VISIBLE);
        // Goes to the URL from the latest document reply with the token in a Bearer header; before
        // any document reply both are still the empty strings they start as.
        TelrevanApplication.getApplication().getRestAdapterV2Upload().create(IUploadFiles.class).uploadReclamosFiles(urlAddFile, file, data, "Bearer " + token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                prgDetalleReclamo.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // Only the document list is reloaded, which also refreshes the token and URLs;
                    // the history is left as it is.
                    getDocumentos();
                } else {
                    Log.e(TAG, "upload code " + response.code());
                    mostrarMensajeDeError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                mostrarMensajeDeError();
            }
        });
    }

    private void descargarDocumento(String idDocumento, final String nombreArchivo, final String extension) {
        prgDetalleReclamo.setVisibility(View.VISIBLE);
        // The download URL is the stored prefix with the document id appended, so prefix P and id
        // 15 give P15.
        TelrevanApplication.getApplication().getRestAdapterV2Upload().create(IUploadFiles.class).downloadReclamosFile(urlDownloadFile + idDocumento, "Bearer " + token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                prgDetalleReclamo.setVisibility(View.GONE);
                // The fragment does not read the body; it is handed to the host to store. A
                // missing host listener counts as a failure.
                if (response.isSuccessful() && response.body() != null && onDownloadFileListener != null) {
                    onDownloadFileListener.onDownloadFile(response.body(), nombreArchivo, extension);
                } else {
                    mostrarMensajeDeError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                mostrarMensajeDeError();
            }
        });
    }

    /**
     * Hides the progress bar and shows one popup. Retry reloads both lists whatever failed, even
     * an upload or download; Cancel asks the host to go back; OK does nothing more.
     */
    private void mostrarMensajeDeError() {
        if (getActivity() == null) {
            return;
        }
        prgDetalleReclamo.setVisibility(View.GONE);
        InfoMessageUtils.showPopupError(getActivity(), InfoMessageUtils.ATENCION, InfoMessageUtils.ERROR_CONEXION, false, new InfoMessageUtils.OnMessageButtonClickedListener() {
            @Override
            public void onOk() {
            }

            @Override
            public void onCancel() {
                if (onDownloadFileListener != null) {
                    onDownloadFileListener.onDarBack();
                }
            }

            @Override
            public void onReintentar() {
                getDetalleFromNotification();
            }
        });
    }

    /**
     * Implemented by the host activity, which stores downloads and shows alerts.
     */
    public interface OnDownloadFileListener {
        void onDownloadFile(ResponseBody body, String nombreArchivo, String tipoArchivo);

        void onMostrarAlertaPorPermiso(String mensaje);

        /**
         * Called from the error popup's cancel button.
         */
        void onDarBack();
    }
}
