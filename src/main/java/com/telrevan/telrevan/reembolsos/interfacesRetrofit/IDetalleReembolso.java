package com.telrevan.telrevan.reembolsos.interfacesRetrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Detail lines of one reimbursement, with its header. The reply is left raw because data may be an
 * array or a single object.
 */
public interface IDetalleReembolso {

    @FormUrlEncoded
    @POST("detalle_reembolso/")
    Call<ResponseBody> getDetalleReembolsoNoJson(@Field("numero") String numero,
                                                 @Field("cedula") String cedula);
}
