/*
 * Mutable holder for one plan record linked to a Persona: code, name, category, deductible,
 * insurer, previous and current category, plan status and condition. Every field is a String with
 * a plain getter and setter, and nothing here validates, trims or converts a value.
 */
package com.telrevan.telrevan.login_registro.entities;

public class Empresa {
    /**
     * The deductible is kept as text too, so any arithmetic on it needs a parse by the caller,
     * which must handle null and non-numeric values.
     */
    private String codigoPlan, nombrePlan, categoriaPlan, deducible, aseguradora;
    private String categoriaAnterior, categoriaActual, estadoPlan, condicion;

    /**
     * Leaves every field null; values arrive only through the setters.
     */
    public Empresa(){ }

    public String getCodigoPlan() { return codigoPlan; }

    public void setCodigoPlan(String codigoPlan) { this.codigoPlan = codigoPlan; }

    public String getNombrePlan() { return nombrePlan; }

    public void setNombrePlan(String nombrePlan) { this.nombrePlan = nombrePlan;}

    public String getCategoriaPlan() { return categoriaPlan; }

    public void setCategoriaPlan(String categoriaPlan) { this.categoriaPlan = categoriaPlan; }

    public String getDeducible() { return deducible; }

    public void setDeducible(String deducible) { this.deducible = deducible; }

    public String getAseguradora() { return aseguradora; }

    public void setAseguradora(String aseguradora) { this.aseguradora = aseguradora; }

    public String getCategoriaAnterior() { return categoriaAnterior; }

    public void setCategoriaAnterior(String categoriaAnterior) { this.categoriaAnterior = categoriaAnterior; }

    public String getCategoriaActual() { return categoriaActual; }

    public void setCategoriaActual(String categoriaActual) { this.categoriaActual = categoriaActual; }

    public String getEstadoPlan() { return estadoPlan; }

    public void setEstadoPlan(String estadoPlan) { this.estadoPlan = estadoPlan; }

    public String getCondicion() { return condicion; }

    public void setCondicion(String condicion) { this.condicion = condicion; }
}
