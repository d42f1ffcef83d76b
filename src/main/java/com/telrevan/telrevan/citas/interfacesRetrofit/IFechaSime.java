/*
 * Declares a Retrofit call that POSTs city, specialty, branch and doctor ids to "fechasdisp" and
 * receives the available dates as plain strings, plus a success flag and a message. A caller
 * creates RequestFechaSime, supplies the Authorization header value, and reads RFechaSime from the
 * executed Call. The date strings are not parsed here, so their format is whatever the reply
 * contains.
 */
package com.telrevan.telrevan.citas.interfacesRetrofit;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface IFechaSime {

    @POST("fechasdisp")
    Call<RFechaSime> getFechasSime(@Header("Authorization")String token, @Body RequestFechaSime requestFechaSime);

    class RequestFechaSime {
        private int idCiudad;
        private int idEspecialidad;
        private int idSucursal;
        private int idMedico;

        /**
         * All four ids are plain ints in the order city, specialty, branch, doctor, so swapping
         * two arguments still compiles and sends the wrong ids.
         */
        public RequestFechaSime(int idCiudad, int idEspecialidad, int idSucursal, int idMedico) {
            this.idCiudad = idCiudad;
            this.idEspecialidad = idEspecialidad;
            this.idSucursal = idSucursal;
            this.idMedico = idMedico;
        }
    }

    class RFechaSime {
        private boolean succcess;
        private String mensaje;
        private List<String> fechas;

        public boolean isSuccess() {
            return succcess;
        }

        public void setSuccess(boolean success) {
            this.succcess = success;
        }

        public String getMensaje() {
            return mensaje;
        }

        public void setMensaje(String mensaje) {
            this.mensaje = mensaje;
        }

        public List<String> getFechas() {
            return fechas;
        }

        public void setFechas(List<String> fechas) {
            this.fechas = fechas;
        }
    }
}
