package com.telrevan.telrevan.login_registro.interfacesRetrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Asks the server to reset the password of a cedula and send it to the user.
 */
public interface IClave {

    @FormUrlEncoded
    @POST("resetear-clave/")
    Call<RClave> resetearClave(@Field("cedula") String cedula);

    /**
     * mensaje is shown to the user when success is false.
     */
    class RClave {
        private boolean success;
        private String mensaje;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMensaje() {
            return mensaje;
        }

        public void setMensaje(String mensaje) {
            this.mensaje = mensaje;
        }
    }
}
