/*
 * Plain holder for a city: a numeric id and a description, set and read through getters and
 * setters with no checks.
 */
package com.telrevan.telrevan.citas.entities;

public class CiudadSime {
    private int IdCiudad;
    private String Descripcion;

    public int getIdCiudad() {
        return IdCiudad;
    }

    public void setIdCiudad(int idCiudad) {
        IdCiudad = idCiudad;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }
}
