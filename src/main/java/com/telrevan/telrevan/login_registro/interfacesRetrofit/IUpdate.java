/*
 * Retrofit service with four ways to send a user profile update. The first is a PUT to
 * update-user/{cedula} that mixes path, query and form data. The second is a form POST to
 * Resupload.php, and the last two are multipart POSTs, to update-user/ and upload2.php, that also
 * carry an image part. Three methods return RUpdate, parsed by the instance's converter, while
 * actualizarUsuarios4 returns the raw ResponseBody. Of the four, only actualizarUsuarios3 also
 * sends the token and device fields.
 */
package com.telrevan.telrevan.login_registro.interfacesRetrofit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IUpdate {
    /**
     * The cedula goes out twice: as the path segment from ci and as a query value. Retrofit
     * rejects a null path value, while a null query value is simply left out. The password travels
     * in a form body, kept out of the URL; the other data travels in the query string.
     */
    @FormUrlEncoded
    @PUT("update-user/{cedula}")
    Call<RUpdate> actualizarUsuario(
            @Path("cedula") String ci,
            @Query("nombres") String nombre_completo,
            @Query("cedula") String cedula,
            @Field("clave") String clave,
            @Query("genero") String genero,
            @Query("fechanacimiento") String fecha_nacimiento,
            @Query("correo") String email,
            @Query("celular") String telefono_movil,
            @Query("ciudad") String ciudad,
            @Query("plansalud") String numero_plan_salud,
            @Query("planvehiculo") String numero_plan_vehiculo,
            @Query("imgperfil") String imagen_perfil,
            @Query("estado") String estado,
            @Query("resetclave") String resetear_clave

    );



    /**
     * Sends the same thirteen values as actualizarUsuario, but every one as a form field in the
     * body, with no cedula path segment; null values are left out of the form.
     */
    @FormUrlEncoded
    @POST("Resupload.php")
    Call<RUpdate> actualizarUsuarios(
            @Field("nombres") String nombre_completo,
            @Field("cedula") String cedula,
            @Field("clave") String clave,
            @Field("genero") String genero,
            @Field("fechanacimiento") String fecha_nacimiento,
            @Field("correo") String email,
            @Field("celular") String telefono_movil,
            @Field("ciudad") String ciudad,
            @Field("plansalud") String numero_plan_salud,
            @Field("planvehiculo") String numero_plan_vehiculo,
            @Field("imgperfil") String imagen_perfil,
            @Field("estado") String estado,
            @Field("resetclave") String resetear_clave
    );

























    @Multipart
    @POST("update-user/")
    Call<RUpdate> actualizarUsuarios3(
            @Part MultipartBody.Part imagen,
            @Part("nombres") RequestBody nombre_completo,
            @Part("cedula") RequestBody cedula,
            @Part("clave") RequestBody clave,
            @Part("genero") RequestBody genero,
            @Part("fechanacimiento") RequestBody fecha_nacimiento,
            @Part("correo") RequestBody email,
            @Part("celular") RequestBody telefono_movil,
            @Part("ciudad") RequestBody ciudad,
            @Part("plansalud") RequestBody numero_plan_salud,
            @Part("planvehiculo") RequestBody numero_plan_vehiculo,
            @Part("estado") RequestBody estado,
            @Part("resetclave") RequestBody resetear_clave,

            @Part("token") RequestBody token_seguridad,
            @Part("estadotoken") RequestBody estadotoken,
            @Part("sistema_dispositivo") RequestBody sistemaOperativo,
            @Part("modelo_dispositivo") RequestBody modeloDispositivo,
            @Part("version_app") RequestBody version_app

    );

    /**
     * Sends the same image and profile parts as actualizarUsuarios3, without the token and device
     * parts. The raw ResponseBody is handed back unparsed, so the caller reads it and must close
     * it to release the connection.
     */
    @Multipart
    @POST("upload2.php")
    Call<ResponseBody> actualizarUsuarios4(
            @Part MultipartBody.Part imagen,
            @Part("nombres") RequestBody nombre_completo,
            @Part("cedula") RequestBody cedula,
            @Part("clave") RequestBody clave,
            @Part("genero") RequestBody genero,
            @Part("fechanacimiento") RequestBody fecha_nacimiento,
            @Part("correo") RequestBody email,
            @Part("celular") RequestBody telefono_movil,
            @Part("ciudad") RequestBody ciudad,
            @Part("plansalud") RequestBody numero_plan_salud,
            @Part("planvehiculo") RequestBody numero_plan_vehiculo,
            @Part("estado") RequestBody estado,
            @Part("resetclave") RequestBody resetear_clave
    );


    /**
     * Response shape for the update calls: only success and mensaje, with no codigo field as in
     * RRegistro; success defaults to false when unset.
     */
    class RUpdate{
        private boolean success;
        private String mensaje;


        public boolean isSuccess() {return success;}
        public void setSuccess(boolean success) {this.success = success;}

        public String getMensaje() {return mensaje;}
        public void setMensaje(String mensaje) {this.mensaje = mensaje;}
    }
}
