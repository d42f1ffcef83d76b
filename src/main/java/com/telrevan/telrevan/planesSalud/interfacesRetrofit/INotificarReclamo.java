/*
 * Retrofit calls that post a claim notification, with BodyNotificarReclamo serialized by the
 * converter on the Retrofit instance. Both methods hit the same path with the same body and differ
 * only in how the reply is read.
 */
package com.telrevan.telrevan.planesSalud.interfacesRetrofit;

import com.telrevan.telrevan.planesSalud.entities.Archivo;
import com.telrevan.telrevan.planesSalud.entities.ResponseNotificar;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface INotificarReclamo {

    /**
     * Returns the reply unparsed, for callers that read the body themselves.
     */
    @POST("notificar-reclamo-vida/")
    Call<ResponseBody> notificarReclamo(@Body BodyNotificarReclamo body);


    /**
     * Parses the reply into RNotificarReclamo, which exposes the success flag and the
     * ResponseNotificar data.
     */
    @POST("notificar-reclamo-vida/")
    Call<RNotificarReclamo> notificarReclamoOficial(@Body BodyNotificarReclamo body);


    /**
     * The field names are the keys the converter writes, so renaming a field changes the request.
     * valorTotal travels as a string, so callers format the amount before setting it. The archivos
     * list carries the attached files.
     */
    class BodyNotificarReclamo{
        private String idPlan;
        private String dependiente;
        private String valorTotal;
        private List<Archivo> archivos;
        private String region;

        public String getIdPlan() {
            return idPlan;
        }

        public void setIdPlan(String idPlan) {
            this.idPlan = idPlan;
        }

        public String getDependiente() {
            return dependiente;
        }

        public void setDependiente(String dependiente) {
            this.dependiente = dependiente;
        }

        public List<Archivo> getArchivos() {
            return archivos;
        }

        public void setArchivos(List<Archivo> archivos) {
            this.archivos = archivos;
        }

        public String getValorTotal() {
            return valorTotal;
        }

        public void setValorTotal(String valorTotal) {
            this.valorTotal = valorTotal;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }
    }

    /**
     * Only success and data are mapped; any other keys in the reply are not kept here.
     */
    class RNotificarReclamo{
        private boolean success;
        private ResponseNotificar data;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public ResponseNotificar getData() {
            return data;
        }

        public void setData(ResponseNotificar data) {
            this.data = data;
        }
    }

}
