/*
 * Declares the vehicle-insurance HTTP calls: plate lookup, quotes, plan and per-plan vehicle
 * queries, saving, listing and deleting plates by cedula, sending an accident report, listing a
 * cedula's vehicle policies and fetching getAmparos. Every call returns the raw ResponseBody, so
 * the caller parses each reply itself. The POST calls send form-encoded bodies keyed by the @Field
 * names, while getPlan and getVehiculosPorPlan take a URL that replaces the fixed path.
 */
package com.telrevan.telrevan.planesVehiculos.interfacesRetrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IPlanVehiculo {

    /**
     * The plate travels in the body as placa=<value>, URL-encoded by Retrofit; Retrofit leaves a
     * null field out of the body instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("datos_vehiculo/")
    Call<ResponseBody> getVehiculoPorPlaca(@Field("placa") String placa);

    /**
     * All eight values, year and insured value included, are strings, so number formatting is up
     * to the caller: anio "2020" and valorasegurado "15000" are sent as
     * anio=2020&valorasegurado=15000.
     */
    @FormUrlEncoded
    @POST("cotizacion_vehiculo/")
    Call<ResponseBody> cotizarVehiculo(@Field("cedula") String cedula,
                                       @Field("nombres") String nombres,
                                       @Field("correo") String correo,
                                       @Field("celular") String celular,
                                       @Field("marca") String marca,
                                       @Field("modelo") String modelo,
                                       @Field("anio") String anio,
                                       @Field("valorasegurado") String valorAsegurado);

    @GET
    Call<ResponseBody> getPlan(@Url String url);

    /**
     * Same pattern as getPlan: the caller supplies the address, including which plan to ask about.
     */
    @GET
    Call<ResponseBody> getVehiculosPorPlan(@Url String url);

    /**
     * Saves a plate under a cedula; borrarPlaca sends the same two fields to the delete endpoint.
     */
    @FormUrlEncoded
    @POST("guardar-placa/")
    Call<ResponseBody> guardarPlaca(@Field("cedula") String cedula,
                                    @Field("placa") String placa);

    @FormUrlEncoded
    @POST("ver-placa-guardada/")
    Call<ResponseBody> getVehiculosPorCedula(@Field("cedula") String cedula);

    /**
     * Seventeen form fields, all strings, so a swapped argument compiles without error and order
     * must follow the parameter list; dates and times go out exactly as the caller formatted them.
     */
    @FormUrlEncoded
    @POST("detalles_capturar/")
    Call<ResponseBody> sendFormulario(@Field("tipoaccidente") String tipoAccidente,
                                      @Field("nombres") String nombres,
                                      @Field("ciudad") String ciudad,
                                      @Field("direccion") String direccion,
                                      @Field("correo") String correo,
                                      @Field("celular") String celular,
                                      @Field("placa") String placa,
                                      @Field("fechasiniestro") String fechaSiniestro,
                                      @Field("horasiniestro") String horaSiniestro,
                                      @Field("fechaenvio") String fechaEnvio,
                                      @Field("marcavehiculo") String marcaVehiculo,
                                      @Field("modelo") String modelo,
                                      @Field("color") String color,
                                      @Field("aseguradora") String aseguradora,
                                      @Field("poliza") String poliza,
                                      @Field("codigoaseguradora") String codigoAseguradora,
                                      @Field("vencimientopoliza") String vencimientoPoliza);

    @FormUrlEncoded
    @POST("borrar-placa/")
    Call<ResponseBody> borrarPlaca(@Field("cedula") String cedula,
                                   @Field("placa") String placa);

    @FormUrlEncoded
    @POST("datos_polizavehiculos/")
    Call<ResponseBody> getPlanesVehiculos(@Field("cedula") String cedula);

    /**
     * The only call here with no parameters: a plain GET relative to the base URL.
     */
    @GET("datos_siniestros/")
    Call<ResponseBody> getAmparos();

}
