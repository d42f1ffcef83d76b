package com.telrevan.telrevan.planesSalud.interfacesRetrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Coverage of one plan, keyed by the plan code. The reply is left raw because data and its
 * cobertura may each be an array or a single object.
 */
public interface ICobertura {

    @FormUrlEncoded
    @POST("datos_cobertura/")
    Call<ResponseBody> getCoberturasNoJson(@Field("poliza") String poliza);
}
