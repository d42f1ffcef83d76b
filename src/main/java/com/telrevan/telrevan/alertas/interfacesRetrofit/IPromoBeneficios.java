package com.telrevan.telrevan.alertas.interfacesRetrofit;

import com.telrevan.telrevan.alertas.entities.ItemPromoBeneficios;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Benefits offered to every user; the request takes no parameter.
 */
public interface IPromoBeneficios {

    @GET("datos_beneficios_generales")
    Call<RPromoBeneficio> getPromoBeneficios();

    /**
     * An empty data list means there are no benefits; a null one is an error for the caller.
     */
    class RPromoBeneficio {
        private boolean success;
        private List<ItemPromoBeneficios> data;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public List<ItemPromoBeneficios> getData() {
            return data;
        }

        public void setData(List<ItemPromoBeneficios> data) {
            this.data = data;
        }
    }
}
