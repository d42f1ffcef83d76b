package com.telrevan.telrevan.login_registro.entities;

/**
 * User record as the server sends it; Gson fills the fields by name, so each field name is a JSON
 * key. clave is the stored password, shown in the profile edit form.
 */
public class Usuario {
    private String cedula;
    private String nombres;
    private String clave;
    private String genero;
    private String fechanacimiento;
    private String correo;
    private String celular;
    private String ciudad;
    private String imgperfil;

    public String getCedula() {
        return cedula;
    }

    public String getNombres() {
        return nombres;
    }

    public String getClave() {
        return clave;
    }

    public String getGenero() {
        return genero;
    }

    public String getFechanacimiento() {
        return fechanacimiento;
    }

    public String getCorreo() {
        return correo;
    }

    public String getCelular() {
        return celular;
    }

    public String getCiudad() {
        return ciudad;
    }

    public String getImgperfil() {
        return imgperfil;
    }
}
