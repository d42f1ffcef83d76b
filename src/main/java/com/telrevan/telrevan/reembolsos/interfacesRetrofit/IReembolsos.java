package com.telrevan.telrevan.reembolsos.interfacesRetrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Reimbursements of a holder under one employer RUC. The reply is left raw because data may be an
 * array or a single object.
 */
public interface IReembolsos {

    @FormUrlEncoded
    @POST("datos_reembolsos/")
    Call<ResponseBody> getReembolsosNoJson(@Field("cedula") String cedula, @Field("ruc") String ruc);
}
