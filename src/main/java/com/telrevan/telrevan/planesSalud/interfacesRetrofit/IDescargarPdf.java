/*
 * Posts a page URL as the form field "url" and returns the raw body, which callers store as a PDF.
 */
package com.telrevan.telrevan.planesSalud.interfacesRetrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IDescargarPdf {


    @FormUrlEncoded
    @POST("datos_convertirpdf/")
    Call<ResponseBody> generarPdf(@Field("url") String url);
}
