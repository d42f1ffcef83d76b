/*
 * Mutable holder for one dependent's details: name, birth date, identity number, email and
 * relationship, all kept as plain strings. Each field is read and written only through its getter
 * and setter pair, with no validation, trimming or conversion on the way in or out.
 */
package com.telrevan.telrevan.planesSalud.entities;

public class DependienteReembolso {

    private String nombreDependiente;
    /**
     * The birth date is stored as raw text and never parsed here, so any format checks must happen
     * in callers.
     */
    private String fechaNacimientoDependiente;
    private String cedulaDependiente;
    private String emailDependiente;
    private String parentescoDependiente;

    public String getNombreDependiente() {
        return nombreDependiente;
    }

    public void setNombreDependiente(String nombreDependiente) {
        this.nombreDependiente = nombreDependiente;
    }

    public String getFechaNacimientoDependiente() {
        return fechaNacimientoDependiente;
    }

    public void setFechaNacimientoDependiente(String fechaNacimientoDependiente) {
        this.fechaNacimientoDependiente = fechaNacimientoDependiente;
    }

    public String getCedulaDependiente() {
        return cedulaDependiente;
    }

    public void setCedulaDependiente(String cedulaDependiente) {
        this.cedulaDependiente = cedulaDependiente;
    }

    public String getEmailDependiente() {
        return emailDependiente;
    }

    public void setEmailDependiente(String emailDependiente) {
        this.emailDependiente = emailDependiente;
    }

    public String getParentescoDependiente() {
        return parentescoDependiente;
    }

    public void setParentescoDependiente(String parentescoDependiente) {
        this.parentescoDependiente = parentescoDependiente;
    }
}
