/*
 * Declares a Retrofit call that POSTs a medical-center id and a specialty id to the "medico" path
 * and receives a success flag, a message and a list of DoctorSime entries. Callers build a
 * RequestDoctorSime, pass the Authorization header value exactly as it should be sent, and read
 * RDoctorSime once the Call is executed or enqueued.
 */
package com.telrevan.telrevan.citas.interfacesRetrofit;

import com.telrevan.telrevan.citas.entities.DoctorSime;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface IDoctorSime {

    @POST("medico")
    Call<RDoctorSime> getDoctoresSime(@Header("Authorization") String token, @Body RequestDoctorSime requestDoctorSime);

    /**
     * Body object with no getters: its private fields are read only when Retrofit's configured
     * converter serializes the request, so renaming them can change what the server receives.
     */
    class RequestDoctorSime {
        private int idCentroMedico;
        private int idEspecialidad;

        public RequestDoctorSime(int idCentroMedico, int idEspecialidad) {
            this.idCentroMedico = idCentroMedico;
            this.idEspecialidad = idEspecialidad;
        }
    }

    class RDoctorSime {
        private boolean success;
        private String mensaje;
        private List<DoctorSime> sucursalMedico;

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

        public List<DoctorSime> getSucursalMedico() {
            return sucursalMedico;
        }

        public void setSucursalMedico(List<DoctorSime> sucursalMedico) {
            this.sucursalMedico = sucursalMedico;
        }
    }

}
