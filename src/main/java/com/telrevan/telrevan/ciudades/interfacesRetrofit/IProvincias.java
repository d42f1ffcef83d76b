package com.telrevan.telrevan.ciudades.interfacesRetrofit;

import com.telrevan.telrevan.ciudades.entities.Provincia;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Provinces with their cities. The three lists share one reply shape and differ only in the path:
 * all provinces, those with health providers, and those with vehicle providers.
 */
public interface IProvincias {

    @GET("datos_provincias/")
    Call<RProvincias> getProvincias();

    @GET("datos_provincias_salud/")
    Call<RProvincias> getProvinciasProveedoresSalud();

    @GET("datos_provincias_vehiculos/")
    Call<RProvincias> getProvinciasProveedoresVehiculo();

    /**
     * data is null when the reply leaves it out.
     */
    class RProvincias {
        private boolean success;
        private List<Provincia> data;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public List<Provincia> getData() {
            return data;
        }

        public void setData(List<Provincia> data) {
            this.data = data;
        }
    }
}
