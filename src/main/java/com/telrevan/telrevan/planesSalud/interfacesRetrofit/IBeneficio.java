package com.telrevan.telrevan.planesSalud.interfacesRetrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Benefits of one plan, keyed by the plan code. The reply is left raw because data and its
 * beneficios may each be an array or a single object.
 */
public interface IBeneficio {

    @FormUrlEncoded
    @POST("datos_beneficios/")
    Call<ResponseBody> getBeneficiosNoJson(@Field("poliza") String poliza);
}
