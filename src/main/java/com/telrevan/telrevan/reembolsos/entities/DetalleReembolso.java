/*
 * Holds one line of a reimbursement breakdown, with every value kept as a String.
 * DetalleReembolsoFragment fills it from the JSON text, and it also reuses one instance as a
 * summary row whose fields carry other values.
 */
package com.telrevan.telrevan.reembolsos.entities;

public class DetalleReembolso {

    private String rubro;
    private String valorPresentado;
    private String valorNoCubierto;
    private String porcentajeCobertura;
    private String valorDeducible;

    /**
     * Every field starts null, and the fragment sets only the keys that are present in each JSON
     * object.
     */
    public DetalleReembolso() {
    }

    public String getRubro() {
        return rubro;
    }

    public void setRubro(String rubro) {
        this.rubro = rubro;
    }

    public String getValorPresentado() {
        return valorPresentado;
    }

    public void setValorPresentado(String valorPresentado) {
        this.valorPresentado = valorPresentado;
    }

    public String getValorNoCubierto() {
        return valorNoCubierto;
    }

    public void setValorNoCubierto(String valorNoCubierto) {
        this.valorNoCubierto = valorNoCubierto;
    }

    public String getPorcentajeCobertura() {
        return porcentajeCobertura;
    }

    public void setPorcentajeCobertura(String porcentajeCobertura) {
        this.porcentajeCobertura = porcentajeCobertura;
    }

    public String getValorDeducible() {
        return valorDeducible;
    }

    public void setValorDeducible(String valorDeducible) {
        this.valorDeducible = valorDeducible;
    }
}
