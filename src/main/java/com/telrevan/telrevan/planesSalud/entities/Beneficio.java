package com.telrevan.telrevan.planesSalud.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One benefit of a health plan, stored by ORMLite in the table "beneficios" under the code of its
 * policy (poliza). Every value is kept as the text received.
 */
@DatabaseTable(tableName = "beneficios")
public class Beneficio {
    @DatabaseField
    private String codigo;
    @DatabaseField
    private String mensaje;
    @DatabaseField
    private String titulo;
    @DatabaseField
    private String descripcion;
    @DatabaseField
    private String indice;
    @DatabaseField
    private String poliza;
    /**
     * Expanded state of the row only; it is not a column.
     */
    private boolean selected;

    /**
     * ORMLite builds rows through a no-argument constructor; an empty instance is also the list's
     * search row.
     */
    public Beneficio() {
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setIndice(String indice) {
        this.indice = indice;
    }

    public String getPoliza() {
        return poliza;
    }

    public void setPoliza(String poliza) {
        this.poliza = poliza;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
