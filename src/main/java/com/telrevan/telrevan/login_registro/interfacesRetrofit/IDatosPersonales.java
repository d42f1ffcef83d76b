/*
 * Retrofit service for two form-encoded POSTs: reading a person's data by cedula and registering a
 * new user. Each method returns a Call that sends nothing until it is executed or enqueued. Its
 * paths are relative to the base URL of the Retrofit instance that builds the service. The nested
 * classes are the response shapes the converter fills: RDatosPersonales for the lookup and
 * RRegistro for the registration.
 */
package com.telrevan.telrevan.login_registro.interfacesRetrofit;

import com.telrevan.telrevan.login_registro.entities.Persona;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IDatosPersonales {
    @FormUrlEncoded
    @POST("datos_personales/")
    Call<RDatosPersonales> getDatosPersonales(
            @Field("cedula")String cedula
    );

    @FormUrlEncoded
    @POST("nuevo-user/")
    Call<RRegistro> registrarUsuario(
            @Field("nombres") String nombre_comleto,
            @Field("cedula") String cedula,
            @Field("clave") String clave,
            @Field("genero") String genero,
            @Field("fechanacimiento") String fecha_nacimiento,
            @Field("correo") String correo_electronico,
            @Field("celular") String telefono_movil,
            @Field("ciudad") String ciudad,
            @Field("plansalud") String numero_plan_salud,
            @Field("planvehiculo") String numero_plan_vehiculo,
            @Field("imgperfil") String imagen_perfil,
            @Field("estado") String estado,
            @Field("resetclave") String resetear_clave,

            @Field("token") String token_seguridad,
            @Field("estadotoken") String estadotoken,
            @Field("sistema_dispositivo") String sistemaOperativo,
            @Field("modelo_dispositivo") String modeloDispositivo,
            @Field("version_app") String version_app

    );

    class RRegistro{
        private boolean success;
        private String mensaje;
        private int codigo;

        public boolean isSuccess() {return success;}
        public void setSuccess(boolean success) {this.success = success;}

        public String getMensaje() {return mensaje;}
        public void setMensaje(String mensaje) {this.mensaje = mensaje;}

        public int getCodigo() {return codigo; }
        public void setCodigo(int codigo) { this.codigo = codigo; }
    }

    /**
     * data is a list even for a single cedula, so callers must cope with a null or empty list; the
     * two booleans default to false when never set.
     */
    class RDatosPersonales{
        private boolean success;
        private List<Persona> data;
        private boolean segurovehiculos;
        private boolean segurosalud;


        public boolean isSuccess() {return success;}
        public void setSuccess(boolean success) {this.success = success;}

        public List<Persona> getData() { return data; }
        public void setData(List<Persona> data) { this.data = data; }

        public boolean isSegurovehiculos() {return segurovehiculos; }
        public void setSegurovehiculos(boolean segurovehiculos) { this.segurovehiculos = segurovehiculos; }

        public boolean isSegurosalud() { return segurosalud; }
        public void setSegurosalud(boolean segurosalud) { this.segurosalud = segurosalud; }
    }
}
