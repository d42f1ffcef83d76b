/*
 * Declares a Retrofit call that POSTs a date, a medical-center id and a doctor id to "disp" and
 * gets back a list of HorarioSime slots with a success flag and a message. The date goes out
 * exactly as the caller formats it, and Retrofit's converter builds RHorarioSime from the reply.
 */
package com.telrevan.telrevan.citas.interfacesRetrofit;

import com.telrevan.telrevan.citas.entities.HorarioSime;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface IHorarioSime {

    @POST("disp")
    Call<RHorarioSime> getHorariosSime(@Header("Authorization") String token, @Body RequestHorarioSime requestMedicoSime);

    class RequestHorarioSime {
        private String fecha;
        private int idCentroMedico;
        private int idMedico;

        public RequestHorarioSime(String fecha, int idCentroMedico, int idMedico) {
            this.fecha = fecha;
            this.idCentroMedico = idCentroMedico;
            this.idMedico = idMedico;
        }
    }

    /**
     * success and horarios come from the same reply, so check isSuccess before using the list.
     */
    class RHorarioSime {
        private boolean success;
        private String mensaje;
        private List<HorarioSime> horarios;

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

        public List<HorarioSime> getHorarios() {
            return horarios;
        }

        public void setHorarios(List<HorarioSime> horarios) {
            this.horarios = horarios;
        }
    }

}
