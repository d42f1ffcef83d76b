package com.telrevan.telrevan.planesVehiculos.interfacesRetrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sends a user's comment or suggestion. The cedula field carries the user id the caller passes.
 */
public interface ISugerencias {

    @FormUrlEncoded
    @POST("sugerencias/")
    Call<RSugerencias> sendSugerencia(@Field("descripcion") String descripcion,
                                      @Field("cedula") String cedula,
                                      @Field("nombres") String nombres,
                                      @Field("correo") String correo,
                                      @Field("celular") String celular,
                                      @Field("comentario") String comentario,
                                      @Field("ip") String ip);

    /**
     * The reply is not checked for success; its mensaje is shown to the user.
     */
    class RSugerencias {
        private String mensaje;

        public String getMensaje() {
            return mensaje;
        }

        public void setMensaje(String mensaje) {
            this.mensaje = mensaje;
        }
    }
}
