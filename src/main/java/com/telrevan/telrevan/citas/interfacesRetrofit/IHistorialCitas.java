package com.telrevan.telrevan.citas.interfacesRetrofit;

import com.telrevan.telrevan.citas.entities.CitaSime;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Appointment history of one patient, in every state; the caller keeps the ones still pending.
 */
public interface IHistorialCitas {

    @FormUrlEncoded
    @POST("historialCitas")
    Call<RHistorialCitasSime> getHistorialCitas(@Header("Authorization") String token,
                                                @Field("idPaciente") String idPaciente);

    /**
     * The appointments arrive under historial, not data.
     */
    class RHistorialCitasSime {
        private boolean success;
        private List<CitaSime> historial;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public List<CitaSime> getHistorial() {
            return historial;
        }

        public void setHistorial(List<CitaSime> historial) {
            this.historial = historial;
        }
    }
}
