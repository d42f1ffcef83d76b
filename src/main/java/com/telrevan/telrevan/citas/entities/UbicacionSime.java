/*
 * Plain holder for a location: a medical center id and a description, which UbicacionSimeAdapter
 * shows upper-cased.
 */
package com.telrevan.telrevan.citas.entities;

public class UbicacionSime {
    private int IdCentroMedico;
    private String Descripcion;

    public int getIdCentroMedico() {
        return IdCentroMedico;
    }

    public void setIdCentroMedico(int idCentroMedico) {
        IdCentroMedico = idCentroMedico;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }
}
