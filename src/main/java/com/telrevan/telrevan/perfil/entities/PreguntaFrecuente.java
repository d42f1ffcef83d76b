package com.telrevan.telrevan.perfil.entities;

/**
 * One question and its answer, filled by Gson from the keys titulo and descripcion. selected is the
 * expanded state of the row and is not sent by the server.
 */
public class PreguntaFrecuente {
    private String titulo;
    private String descripcion;
    private boolean selected;

    public String getTitulo() {
        return titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
