package com.telrevan.telrevan.proveedoresSalud.interfacesRetrofit;

import com.telrevan.telrevan.proveedoresSalud.entities.Reclamo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Claim form of one insurer for one kind of claim (AMBULATORIO or HOSPITALARIO).
 */
public interface IReclamos {

    @FormUrlEncoded
    @POST("datos_reclamos/")
    Call<RReclamo> getReclamo(@Field("codigoaseguradora") String codigoAseguradora,
                              @Field("tipo") String tipoReclamo);

    /**
     * Callers read only the first element of data.
     */
    class RReclamo {
        private boolean success;
        private List<Reclamo> data;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public List<Reclamo> getData() {
            return data;
        }

        public void setData(List<Reclamo> data) {
            this.data = data;
        }
    }
}
