package com.telrevan.telrevan.planesSalud.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One movement of a dependent in a plan, stored by ORMLite in the table "dependientes". The person
 * fields repeat on every movement row. There is no id column, so the same instance can be created
 * again after its movement fields change, giving one row per movement. fechaNacimiento is
 * dd/MM/yyyy.
 */
@DatabaseTable(tableName = "dependientes")
public class Dependiente {
    @DatabaseField
    private String cedula;
    @DatabaseField
    private String nombre;
    @DatabaseField
    private String fechaNacimiento;
    @DatabaseField
    private String edad;
    @DatabaseField
    private String parentesco;
    @DatabaseField
    private String codigoParentesco;
    @DatabaseField
    private String condicion;
    @DatabaseField
    private String descripcion;
    @DatabaseField
    private String fechaMovimiento;
    @DatabaseField
    private String estado;
    @DatabaseField
    private String codigoPlan;

    /**
     * ORMLite builds rows through a no-argument constructor.
     */
    public Dependiente() {
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getFechaNacimiento() {
        return fechaNacimiento;
    }

    public void setFechaNacimiento(String fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public String getEdad() {
        return edad;
    }

    public void setEdad(String edad) {
        this.edad = edad;
    }

    public String getParentesco() {
        return parentesco;
    }

    public void setParentesco(String parentesco) {
        this.parentesco = parentesco;
    }

    public void setCodigoParentesco(String codigoParentesco) {
        this.codigoParentesco = codigoParentesco;
    }

    public void setCondicion(String condicion) {
        this.condicion = condicion;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getFechaMovimiento() {
        return fechaMovimiento;
    }

    public void setFechaMovimiento(String fechaMovimiento) {
        this.fechaMovimiento = fechaMovimiento;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getCodigoPlan() {
        return codigoPlan;
    }

    public void setCodigoPlan(String codigoPlan) {
        this.codigoPlan = codigoPlan;
    }
}
