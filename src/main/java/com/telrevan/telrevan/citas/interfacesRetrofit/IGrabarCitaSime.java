/*
 * Declares the Retrofit call that saves an appointment by POSTing patient, doctor, center,
 * specialty, date, time, mobile phone and email to "grabacita/values". The reply carries only a
 * success flag and a message. Every request field is a String, so the caller must turn ids, date
 * and time into text before building the request, and nothing here checks their values.
 */
package com.telrevan.telrevan.citas.interfacesRetrofit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface IGrabarCitaSime {

    @POST("grabacita/values")
    Call<RGrabarCitaSime> saveCita(@Header("Authorization") String token, @Body RequestGrabarCitaSime requestGrabarCitaSime);

    class RGrabarCitaSime {
        private boolean success;
        private String mensaje;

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
    }

    class RequestGrabarCitaSime {
        private String idPaciente;
        private String idMedico;
        private String idCentroMedico;
        private String idEspecialidad;
        private String fechaCita;
        private String hora;
        private String telefonoMovil;
        private String email;

        /**
         * Eight Strings in a row: swapping two of them, for example fechaCita and hora, compiles
         * and sends wrong data.
         */
        public RequestGrabarCitaSime(String idPaciente,
                                     String idMedico,
                                     String idCentroMedico,
                                     String idEspecialidad,
                                     String fechaCita,
                                     String hora,
                                     String telefonoMovil,
                                     String email) {
            this.idPaciente = idPaciente;
            this.idMedico = idMedico;
            this.idCentroMedico = idCentroMedico;
            this.idEspecialidad = idEspecialidad;
            this.fechaCita = fechaCita;
            this.hora = hora;
            this.telefonoMovil = telefonoMovil;
            this.email = email;
        }
    }
}
