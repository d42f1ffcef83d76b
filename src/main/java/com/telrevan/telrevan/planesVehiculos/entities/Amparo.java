/*
 * Plain data holder pairing an integer code with a text description, both read and written only
 * through getters and setters.
 */
package com.telrevan.telrevan.planesVehiculos.entities;

public class Amparo {

    private int codigoAmparo;
    private String descripcionAmparo;

    public int getCodigoAmparo() {
        return codigoAmparo;
    }

    public void setCodigoAmparo(int codigoAmparo) {
        this.codigoAmparo = codigoAmparo;
    }

    public String getDescripcionAmparo() {
        return descripcionAmparo;
    }

    public void setDescripcionAmparo(String descripcionAmparo) {
        this.descripcionAmparo = descripcionAmparo;
    }
}
