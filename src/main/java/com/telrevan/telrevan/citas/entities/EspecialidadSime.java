/*
 * Plain holder for a specialty: a numeric id and its description text, with getters and setters
 * and no checks.
 */
package com.telrevan.telrevan.citas.entities;

public class EspecialidadSime {
    private int IdEspecialidad;
    private String Descripcion;

    public int getIdEspecialidad() {
        return IdEspecialidad;
    }

    public void setIdEspecialidad(int idEspecialidad) {
        IdEspecialidad = idEspecialidad;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }
}
