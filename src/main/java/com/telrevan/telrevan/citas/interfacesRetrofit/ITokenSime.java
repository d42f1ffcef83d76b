package com.telrevan.telrevan.citas.interfacesRetrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Token requests. getTokenSime goes through the Sime adapter with a JSON body; getTokenGoctors goes
 * through the scalars adapter, whose String body is an already encoded password grant, so the
 * content type is set to form encoding here.
 */
public interface ITokenSime {

    @POST("login")
    Call<RLoginSime> getTokenSime(@Body RequestTokenSime requestTokenSime);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("token")
    Call<ResponseBody> getTokenGoctors(@Body String body);

    /**
     * There are no getters, so the converter reads the fields directly and their names are the
     * body keys.
     */
    class RequestTokenSime {
        private String usuario;
        private String clave;

        public RequestTokenSime(String usuario, String clave) {
            this.usuario = usuario;
            this.clave = clave;
        }
    }

    class RLoginSime {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
