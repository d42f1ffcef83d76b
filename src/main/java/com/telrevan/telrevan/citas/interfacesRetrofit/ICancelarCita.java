package com.telrevan.telrevan.citas.interfacesRetrofit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Cancels one scheduled appointment, identified by its code.
 */
public interface ICancelarCita {

    @POST("cancelarCita")
    Call<RCancelarCita> cancelarCita(@Header("Authorization") String token,
                                     @Body RequestCancelarCita requestCancelarCita);

    /**
     * There are no getters, so the converter reads the field directly and its name is the body
     * key.
     */
    class RequestCancelarCita {
        private String codigoCita;

        public RequestCancelarCita(String codigoCita) {
            this.codigoCita = codigoCita;
        }
    }

    class RCancelarCita {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}
