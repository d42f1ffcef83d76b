package com.telrevan.telrevan.citas.entities;

/**
 * One insurer of the holder inside the patient validation request. Gson writes the fields under
 * their own names.
 */
public class AseguradoraRequestSime {
    private String nombre;
    private String plan;
    private String poliza;

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public void setPoliza(String poliza) {
        this.poliza = poliza;
    }
}
