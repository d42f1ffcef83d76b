/*
 * Holds the name and date text of one tracking step. SeguimientosAdapter capitalizes the name for
 * its header row and adds a colon to it for item rows, showing the date beside it.
 */
package com.telrevan.telrevan.planesVehiculos.entities;

public class Seguimiento {

    private String nombreSeguimiento;
    private String fechaSeguimiento;

    /**
     * Leaves both fields null until the setters are called.
     */
    public Seguimiento() {
    }

    public Seguimiento(String nombreSeguimiento, String fechaSeguimiento) {
        this.nombreSeguimiento = nombreSeguimiento;
        this.fechaSeguimiento = fechaSeguimiento;
    }

    public String getNombreSeguimiento() {
        return nombreSeguimiento;
    }

    public void setNombreSeguimiento(String nombreSeguimiento) {
        this.nombreSeguimiento = nombreSeguimiento;
    }

    public String getFechaSeguimiento() {
        return fechaSeguimiento;
    }

    public void setFechaSeguimiento(String fechaSeguimiento) {
        this.fechaSeguimiento = fechaSeguimiento;
    }
}
