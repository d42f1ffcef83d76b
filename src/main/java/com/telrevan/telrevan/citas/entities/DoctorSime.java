/*
 * Plain holder for a doctor: numeric id, doctor name and a document string, each set and read as
 * given through getters and setters, with no checks.
 */
package com.telrevan.telrevan.citas.entities;

public class DoctorSime {
    private int IdMedico;
    private String NombreMedico;
    private String documento;

    public int getIdMedico() {
        return IdMedico;
    }

    public void setIdMedico(int idMedico) {
        IdMedico = idMedico;
    }

    public String getNombreMedico() {
        return NombreMedico;
    }

    public void setNombreMedico(String nombreMedico) {
        NombreMedico = nombreMedico;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }
}
