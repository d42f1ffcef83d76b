/*
 * Collects the policy holder's data through setters only. Having no getters, its values leave the
 * object only as fields of the serialized request.
 */
package com.telrevan.telrevan.citas.entities;

import java.util.List;

/**
 * Policy holder inside the patient validation request. Gson writes the fields under their own
 * names; fechaNacimiento goes as yyyy-MM-dd.
 */
public class TitularSime {
    private String nombres;
    private String cedula;
    /**
     * The setter stores the text unchanged, so the caller must format it.
     */
    private String fechaNacimiento;
    private String genero;
    private String email;
    private String celular;
    /**
     * Each element becomes one entry of a nested list in the request; if never set, the field
     * stays null.
     */
    private List<AseguradoraRequestSime> aseguradoras;

    public void setNombres(String nombres) {
        this.nombres = nombres;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public void setFechaNacimiento(String fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public void setGenero(String genero) {
        this.genero = genero;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public void setAseguradoras(List<AseguradoraRequestSime> aseguradoras) {
        this.aseguradoras = aseguradoras;
    }
}
