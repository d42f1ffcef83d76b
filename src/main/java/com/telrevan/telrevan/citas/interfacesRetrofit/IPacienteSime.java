/*
 * Declares a form-encoded POST to "pacientes" that sends the cedula as a field and the token as
 * the Authorization header. The reply fills success, a message and the patient list.
 */
package com.telrevan.telrevan.citas.interfacesRetrofit;

import com.telrevan.telrevan.citas.entities.PacienteSime;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Patients registered for the user with the given cedula.
 */
public interface IPacienteSime {

    @FormUrlEncoded
    @POST("pacientes")
    Call<RPacienteSime> getPacientesSime(@Header("Authorization") String token,
                                         @Field("cedula") String cedula);

    /**
     * The message key is msj, as in IValidarPacienteSime.
     */
    class RPacienteSime {
        private boolean success;
        private String msj;
        /**
         * Gson leaves this null when the reply has no pacientes key, so callers must check it
         * before reading it.
         */
        private List<PacienteSime> pacientes;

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

        public List<PacienteSime> getPacientes() {
            return pacientes;
        }

        public void setPacientes(List<PacienteSime> pacientes) {
            this.pacientes = pacientes;
        }
    }
}
