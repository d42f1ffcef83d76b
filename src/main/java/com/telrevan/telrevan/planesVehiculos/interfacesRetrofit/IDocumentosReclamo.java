/*
 * Declares a Retrofit call that fetches the documents of one claim, keyed by a unique id placed in
 * the path, and the response type it is read into. Besides a success flag and the document list,
 * the response carries a token and two full URLs for adding and downloading files; IUploadFiles
 * takes a url and an Authorization header on each call.
 */
package com.telrevan.telrevan.planesVehiculos.interfacesRetrofit;

import com.telrevan.telrevan.planesVehiculos.entities.DocumentoReclamo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IDocumentosReclamo {
    /**
     * The id fills the {id} segment, so the request goes to lista-documentos/<id> relative to the
     * Retrofit base URL; Retrofit rejects a null path value when the call is built.
     */
    @GET("lista-documentos/{id}")
    Call<RDocumentosReclamo> getListaDocumentos(@Path("id") String uniqueKeyId);

    class RDocumentosReclamo {
        private boolean success;
        private String token;
        private List<DocumentoReclamo> data;
        private String url_add_file;
        private String url_download_file;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public List<DocumentoReclamo> getData() {
            return data;
        }

        public void setData(List<DocumentoReclamo> data) {
            this.data = data;
        }

        public String getUrl_add_file() {
            return url_add_file;
        }

        public void setUrl_add_file(String url_add_file) {
            this.url_add_file = url_add_file;
        }

        public String getUrl_download_file() {
            return url_download_file;
        }

        public void setUrl_download_file(String url_download_file) {
            this.url_download_file = url_download_file;
        }
    }
}
