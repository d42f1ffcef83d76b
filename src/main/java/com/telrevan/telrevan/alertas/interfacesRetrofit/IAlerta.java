/*
 * Retrofit declarations for notification requests and for promotion and benefit details. Every
 * call returns a raw ResponseBody, so callers parse the payload themselves; two requests send form
 * fields by POST and two send an id query by GET.
 */
package com.telrevan.telrevan.alertas.interfacesRetrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IAlerta {

    @FormUrlEncoded
    @POST("consulta_notificaciones/")
    Call<ResponseBody> getAlertaPorCodigo(@Field("codigo") String codigo);

    @FormUrlEncoded
    @POST("historial-notificaciones/")
    Call<ResponseBody> getListaAlertas(@Field("cedula") String cedula);

    @GET("dataPromocion")
    Call<ResponseBody> getDetallePromocion(@Query("id") String idPromocion);

    @GET("dataBeneficio")
    Call<ResponseBody> getDetalleBeneficio(@Query("id") String idBeneficio);
}
