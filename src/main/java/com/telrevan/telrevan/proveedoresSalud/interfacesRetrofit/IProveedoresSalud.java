/*
 * Declares web calls for provider lookup: two form-encoded POST filters (health with a category,
 * vehicles without), a category listing, and a full provider listing. The first three return raw
 * bodies. The last one is typed as RProveedores, so the Retrofit instance needs a converter that
 * fills that holder's success, codigo, mensaje and data fields.
 */
package com.telrevan.telrevan.proveedoresSalud.interfacesRetrofit;

import com.telrevan.telrevan.proveedoresSalud.entities.ItemProveedores;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface IProveedoresSalud {
    /**
     * Metodo pre las llamadas a la webapi
     */

    @FormUrlEncoded
    @POST("filtro-proveedores-test/")
    Call<ResponseBody> getProveedores(
            @Field("ciudad") String ciudad,
            @Field("provincia") String provincia,
            @Field("codigoaseguradora") String codigoAseguradora,
            @Field("categoria") int categoria,
            @Field("tipo")String tipo


    );

    @FormUrlEncoded
    @POST("filtro-proveedores-vehiculos-test/")
    Call<ResponseBody> getProveedoresVehiculos(
            @Field("ciudad") String ciudad,
            @Field("provincia") String provincia,
            @Field("codigoaseguradora") String codigoAseguradora,
            @Field("tipo") String tipo
    );

    @GET("vercat-all/")
    Call<ResponseBody> getCategorias();

    /**
     * Shares its name with the five-argument filter above; Java picks the overload by parameter
     * list.
     */
    @GET("ver-proveedores/")
    Call<RProveedores> getProveedores();

    /**
     * Clases para recibir los datos
     */

    class RProveedores{
     private boolean success;
     private int codigo;
     private String mensaje;
     /**
      * Providers come directly under "data" here, unlike the nested data/proveedores layout that
      * RProveedoresNuevo parses.
      */
     private List<ItemProveedores> data;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public int getCodigo() {
            return codigo;
        }

        public void setCodigo(int codigo) {
            this.codigo = codigo;
        }

        public String getMensaje() {
            return mensaje;
        }

        public void setMensaje(String mensaje) {
            this.mensaje = mensaje;
        }

        public List<ItemProveedores> getData() {
            return data;
        }

        public void setData(List<ItemProveedores> data) {
            this.data = data;
        }
    }




}
