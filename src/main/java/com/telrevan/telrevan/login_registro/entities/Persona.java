/*
 * Mutable holder for one person's profile, kept as strings, plus the list of Empresa plans linked
 * to that person. Several accessors are named unlike the fields they touch, so the property names
 * seen from outside differ from the field names.
 */
package com.telrevan.telrevan.login_registro.entities;

import java.util.List;

public class Persona {
    private String identificacion, nombreCompleto, sexo, fechaNacimiento;
    private String email, telefonoMovil, telefonoFijo, estado;
    private String ciudad, rucEmpresa, nEmpresa;
    /**
     * Capitalised field name; read and written only through getEmpresas and setEmpresas.
     */
    private List<Empresa> Empresas;

    public Persona(){ }

    /**
     * Reads and writes identificacion; in the same way getNombres maps to nombreCompleto,
     * getCorreo to email, getFnacimiento to fechaNacimiento and getCelular to telefonoMovil.
     */
    public String getCi() { return identificacion; }

    public void setCi(String identificacion) { this.identificacion = identificacion; }

    public String getNombres() { return nombreCompleto; }

    public void setNombres(String nombreCompleto) { this.nombreCompleto = nombreCompleto; }

    public String getCorreo() { return email; }

    public void setCorreo(String email) { this.email = email; }

    public String getSexo() { return sexo; }

    public void setSexo(String sexo) { this.sexo = sexo; }

    public String getFnacimiento() { return fechaNacimiento; }

    public void setFnacimiento(String fechaNacimiento) { this.fechaNacimiento = fechaNacimiento; }

    public String getCelular() { return telefonoMovil; }

    public void setCelular(String telefonoMovil) { this.telefonoMovil = telefonoMovil; }

    public String getTelefonoFijo() { return telefonoFijo; }

    public void setTelefonoFijo(String telefonoFijo) { this.telefonoFijo = telefonoFijo; }

    public String getCiudad() { return ciudad; }

    public void setCiudad(String ciudad) { this.ciudad = ciudad; }

    public String getRucEmpresa() { return rucEmpresa; }

    public void setRucEmpresa(String rucEmpresa) { this.rucEmpresa = rucEmpresa; }

    public String getnEmpresa() { return nEmpresa; }

    public void setnEmpresa(String nEmpresa) { this.nEmpresa = nEmpresa; }

    public String getEstado() { return estado; }

    public void setEstado(String estado) { this.estado = estado;}

    /**
     * Returns the stored list itself, not a copy, so edits through it change this Persona; it is
     * null until setEmpresas runs.
     */
    public List<Empresa> getEmpresas() { return Empresas; }

    /**
     * Keeps the caller's list reference as is, null included.
     */
    public void setEmpresas(List<Empresa> empresas) { Empresas = empresas; }
}
