/*
 * Declares a Retrofit form-encoded POST to consulta_banners/ that sends the field cedula and
 * returns the raw response body.
 */
package com.telrevan.telrevan.home.interfacesRetrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IBanners {
    @POST("consulta_banners/")
    @FormUrlEncoded
    Call<ResponseBody> getBanners(@Field("cedula") String cedula);

}
