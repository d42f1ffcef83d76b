/*
 * Fetches the status detail of one claim by putting its unique id into the detalle-estado-reclamo
 * path, returning the raw body.
 */
package com.telrevan.telrevan.planesVehiculos.interfacesRetrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ISeguimientos {
    @GET("detalle-estado-reclamo/{id}")
    Call<ResponseBody>getDetalleReclamo(@Path("id") String uniqueId);
}
