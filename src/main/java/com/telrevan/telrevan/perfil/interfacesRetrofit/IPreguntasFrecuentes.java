/*
 * Declares the Retrofit GET call for the frequently asked questions and the two Gson holders its
 * reply is read into: an outer envelope with a success flag, wrapping an inner holder of the
 * question list.
 */
package com.telrevan.telrevan.perfil.interfacesRetrofit;

import com.telrevan.telrevan.perfil.entities.PreguntaFrecuente;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Frequently asked questions. The list sits one level down, in data.preguntas.
 */
public interface IPreguntasFrecuentes {

    @GET("datos_preguntas")
    Call<RPreguntasFrecuentes> getPreguntasFrecuentes();

    /**
     * Gson leaves an absent success at false and an absent data at null, so a caller has to test
     * both before reading the list.
     */
    class RPreguntasFrecuentes {
        private boolean success;
        private DataPreguntas data;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public DataPreguntas getData() {
            return data;
        }

        public void setData(DataPreguntas data) {
            this.data = data;
        }
    }

    /**
     * preguntas is null when the reply leaves it out.
     */
    class DataPreguntas {
        private List<PreguntaFrecuente> preguntas;

        public List<PreguntaFrecuente> getPreguntas() {
            return preguntas;
        }

        public void setPreguntas(List<PreguntaFrecuente> preguntas) {
            this.preguntas = preguntas;
        }
    }
}
