/*
 * Declares two Retrofit GET calls, datos_terminos and datos_politicas, that share one reply type.
 * That type is RTerminos: a success flag plus a Termino whose single terminosyC string holds the
 * returned text.
 */
package com.telrevan.telrevan.perfil.interfacesRetrofit;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ITerminos {

    @GET("datos_terminos")
    Call<RTerminos> getTerminos();

    @GET("datos_politicas")
    Call<RTerminos> getPoliticas();

    /**
     * Classes nested in an interface are implicitly static, so this wrapper can be created without
     * any ITerminos instance.
     */
    public class RTerminos {
        private boolean success;
        private Termino data;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public Termino getData() {
            return data;
        }

        public void setData(Termino data) {
            this.data = data;
        }
    }

    /**
     * Both endpoints are typed with this class, so the policies text arrives in terminosyC as
     * well.
     */
    public class Termino {
        String terminosyC;

        public String getTerminosyC() {
            return terminosyC;
        }

        public void setTerminosyC(String terminosyC) {
            this.terminosyC = terminosyC;
        }
    }

}
