/*
 * Retrofit endpoint that fetches the dependents enrolled in a plan, with idPlan filling the
 * {idPlan} segment of a path relative to the Retrofit base URL. The converter on the Retrofit
 * instance maps the reply into RDependienteReembolso. Its data field holds
 * DataDependienteReembolso, which in turn holds the list, so callers reach it through
 * getData().getListaDependientes().
 */
package com.telrevan.telrevan.planesSalud.interfacesRetrofit;

import com.telrevan.telrevan.planesSalud.entities.DependienteReembolso;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IDependienteReembolso {


    @GET("dependientes-en-plan/{idPlan}")
    Call<RDependienteReembolso> getDependientesReembolso(@Path("idPlan") String idPlan);


    class RDependienteReembolso{
        private boolean success;
        private int code;
        private String message;
        private DataDependienteReembolso data;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public DataDependienteReembolso getData() {
            return data;
        }

        public void setData(DataDependienteReembolso data) {
            this.data = data;
        }
    }

    /**
     * codigo and mensaje are read from the reply but have no accessors here, so only the list is
     * reachable.
     */
    class DataDependienteReembolso{
        private int codigo;
        private String mensaje;
        private List<DependienteReembolso> listaDependientes;

        public List<DependienteReembolso> getListaDependientes() {
            return listaDependientes;
        }

        public void setListaDependientes(List<DependienteReembolso> listaDependientes) {
            this.listaDependientes = listaDependientes;
        }
    }
}
