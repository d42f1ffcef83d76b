/*
 * Retrofit form posts for health plans: one queries the policies tied to an ID number and one
 * requests a health quote. Both plan queries post the same cedula to the same path.
 * getPlanesSaludNoJson returns the raw body, while getPlanesSalud parses it into RPlanesSalud.
 */
package com.telrevan.telrevan.planesSalud.interfacesRetrofit;

import com.telrevan.telrevan.planesSalud.entities.PlanSalud;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IPlanesSalud {

    @FormUrlEncoded
    @POST("datos_polizasalud/")
    Call<ResponseBody> getPlanesSaludNoJson(@Field("cedula") String cedula);

    @FormUrlEncoded
    @POST("datos_polizasalud/")
    Call<RPlanesSalud> getPlanesSalud(@Field("cedula") String cedula);



    /**
     * Sends the contact data as four form fields and returns the raw body for the caller to read.
     */
    @FormUrlEncoded
    @POST("cotizacion_salud/")
    Call<ResponseBody> cotizarSalud(@Field("cedula") String cedula, @Field("nombres") String nombres,
                                    @Field("celular") String celular, @Field("correo") String correo);


    /**
     * data holds one DataPlanes per company, identified by rucEmpresa, and each entry carries its
     * own plan list. Callers therefore walk two levels to reach every PlanSalud, and mensaje
     * carries the server's text alongside success.
     */
    class RPlanesSalud {
        private boolean success;
        private String mensaje;
        private List<DataPlanes> data;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMensaje() {
            return mensaje;
        }

        public void setMensaje(String mensaje) {
            this.mensaje = mensaje;
        }

        public List<DataPlanes> getData() {
            return data;
        }

        public void setData(List<DataPlanes> data) {
            this.data = data;
        }

        public class DataPlanes{
            private String rucEmpresa;
            private List<PlanSalud> planes;


            public String getRucEmpresa() {
                return rucEmpresa;
            }

            public void setRucEmpresa(String rucEmpresa) {
                this.rucEmpresa = rucEmpresa;
            }

            public List<PlanSalud> getPlanes() {
                return planes;
            }

            public void setPlanes(List<PlanSalud> planes) {
                this.planes = planes;
            }
        }
    }
}
