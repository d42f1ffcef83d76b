package com.telrevan.telrevan.login_registro.interfacesRetrofit;

import com.telrevan.telrevan.login_registro.entities.Usuario;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Looks up the user registered under a cedula.
 */
public interface IVerUser {

    @FormUrlEncoded
    @POST("ver-user/")
    Call<RVerUser> getDatosUsuario(@Field("cedula") String cedula);

    /**
     * The user exists when success is true and data holds a record with a cedula; callers read
     * only the first element.
     */
    class RVerUser {
        private boolean success;
        private List<Usuario> data;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public List<Usuario> getData() {
            return data;
        }

        public void setData(List<Usuario> data) {
            this.data = data;
        }
    }
}
