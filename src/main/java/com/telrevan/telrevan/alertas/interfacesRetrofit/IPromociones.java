package com.telrevan.telrevan.alertas.interfacesRetrofit;

import com.telrevan.telrevan.alertas.entities.ItemPromociones;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Promotions offered to the user with the given cedula.
 */
public interface IPromociones {

    @FormUrlEncoded
    @POST("datos_promociones/")
    Call<RPromociones> getPromociones(@Field("cedula") String cedula);

    /**
     * An empty data list means there are no promotions; a null one is an error for the caller.
     */
    class RPromociones {
        private boolean success;
        private List<ItemPromociones> data;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public List<ItemPromociones> getData() {
            return data;
        }

        public void setData(List<ItemPromociones> data) {
            this.data = data;
        }
    }
}
