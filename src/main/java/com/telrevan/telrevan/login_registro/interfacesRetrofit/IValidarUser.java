/*
 * Retrofit service that checks a cedula and clave against validar-user/, in two forms sharing that
 * endpoint. validarUser gets the reply converted into RValidar, whose data is a single Usuario
 * rather than a list. validarUserNoJson also sends the new and previous token and the device
 * details, and returns the raw body for the caller to read and close.
 */
package com.telrevan.telrevan.login_registro.interfacesRetrofit;

import com.telrevan.telrevan.login_registro.entities.Usuario;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IValidarUser {
    @FormUrlEncoded
    @POST("validar-user/")
    Call<RValidar> validarUser(
            @Field("cedula") String ci,
            @Field("clave") String clave
    );

    class RValidar{
        private boolean success;
        private Usuario data;
        private boolean segurovehiculos;
        private boolean segurosalud;

        public boolean isSegurovehiculos() {return segurovehiculos;}
        public void setSegurovehiculos(boolean segurovehiculos) {this.segurovehiculos = segurovehiculos;}

        public boolean isSegurosalud() {return segurosalud;}
        public void setSegurosalud(boolean segurosalud) {this.segurosalud = segurosalud;}

        public boolean isSuccess() { return success; }
        public void setSuccess(boolean success) { this.success = success; }

        /**
         * The accessor pair is named getDatos and setDatos, but it holds the field data.
         */
        public Usuario getDatos() { return data; }
        public void setDatos(Usuario data) { this.data = data; }
    }

























    @FormUrlEncoded
    @POST("validar-user/")
    Call<ResponseBody> validarUserNoJson(
            @Field("cedula") String ci,
            @Field("clave") String clave,
            @Field("token") String token_seguridad,
            @Field("token_previo") String token_previo,
            @Field("estadotoken") String estadotoken,
            @Field("sistema_dispositivo") String sistemaOperativo,
            @Field("modelo_dispositivo") String modeloDispositivo,
            @Field("version_app") String version_app
    );
}
