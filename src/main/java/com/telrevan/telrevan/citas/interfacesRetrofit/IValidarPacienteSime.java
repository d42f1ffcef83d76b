/*
 * Declares a Retrofit call that POSTs a titular together with a list of dependents to
 * "validarPacientes" and gets back a success flag and a message held in msj. Unlike the other
 * services here, the body parameter comes before the Authorization header. Retrofit binds
 * parameters by annotation, but callers must still pass the arguments in this order.
 */
package com.telrevan.telrevan.citas.interfacesRetrofit;

import com.telrevan.telrevan.citas.entities.DependienteSime;
import com.telrevan.telrevan.citas.entities.TitularSime;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface IValidarPacienteSime {
    @POST("validarPacientes")
    Call<RValidarPacienteSime> validarPacienteSime(@Body RequestValidarSime requestValidarSime,
                                                   @Header("Authorization") String token);


    class RValidarPacienteSime {
        private boolean success;
        private String msj;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMsj() {
            return msj;
        }

        public void setMsj(String msj) {
            this.msj = msj;
        }
    }

    /**
     * Keeps the titular and list references exactly as passed to the constructor, and its setters
     * let a caller replace them before the call is sent.
     */
    class RequestValidarSime {
        private TitularSime titular;
        private List<DependienteSime> dependientes;

        public RequestValidarSime(TitularSime titular, List<DependienteSime> dependientes) {
            this.titular = titular;
            this.dependientes = dependientes;
        }

        public TitularSime getTitular() {
            return titular;
        }

        public void setTitular(TitularSime titular) {
            this.titular = titular;
        }

        public List<DependienteSime> getDependientes() {
            return dependientes;
        }

        public void setDependientes(List<DependienteSime> dependientes) {
            this.dependientes = dependientes;
        }
    }
}
