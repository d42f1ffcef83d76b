package com.telrevan.telrevan.citas.entities;

/**
 * One dependent inside the patient validation request. Gson writes the fields under their own
 * names; fechaNacimiento goes as yyyy-MM-dd.
 */
public class DependienteSime {
    private String cedula;
    private String fechaNacimiento;
    private String genero;
    private String nombres;

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public void setFechaNacimiento(String fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public void setGenero(String genero) {
        this.genero = genero;
    }

    public void setNombres(String nombres) {
        this.nombres = nombres;
    }
}
