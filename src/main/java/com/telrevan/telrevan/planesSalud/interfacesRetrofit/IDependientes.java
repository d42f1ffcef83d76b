package com.telrevan.telrevan.planesSalud.interfacesRetrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Dependents of a holder under one employer (rucEmpresa), with their plan movements. The reply is
 * left raw because data and dependientes may each be an array or a single object.
 */
public interface IDependientes {

    @FormUrlEncoded
    @POST("datos_dependientes/")
    Call<ResponseBody> getDependientesNoJson(@Field("cedula") String cedula,
                                             @Field("rucEmpresa") String rucEmpresa);
}
