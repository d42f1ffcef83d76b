/*
 * Retrofit interface for one form-encoded POST to the relative path validar-token/, which the
 * caller resolves against the base URL of whatever Retrofit instance creates it.
 */
package com.telrevan.telrevan.fcmClases;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IRegistroToken {

     @POST("validar-token/")
     @FormUrlEncoded
     Call<ResponseBody> saveToken(@Field("cedula") String cedula,
                               @Field("token") String token,
                               @Field("token_previo") String token_previo,
                               @Field("estadotoken") String estadotoken,
                               @Field("sistema_dispositivo") String sistema_dispositivo,
                               @Field("modelo_dispositivo") String modelo_dispositivo,
                               @Field("version_app") String version_app);

}
