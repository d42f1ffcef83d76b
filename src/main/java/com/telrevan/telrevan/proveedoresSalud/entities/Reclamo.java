package com.telrevan.telrevan.proveedoresSalud.entities;

/**
 * A kind of health claim (descripcion: AMBULATORIO or HOSPITALARIO). The claim screen builds its
 * pages from instances holding the HTML texto; the server's copy, read by Gson under the same
 * field names, supplies linkpdf, the address of the insurer's claim form.
 */
public class Reclamo {
    private String descripcion;
    private String nombreaseguradora;
    private String texto;
    private String linkpdf;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setNombreaseguradora(String nombreaseguradora) {
        this.nombreaseguradora = nombreaseguradora;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getLinkpdf() {
        return linkpdf;
    }
}
