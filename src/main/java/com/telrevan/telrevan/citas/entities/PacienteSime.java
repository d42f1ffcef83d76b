package com.telrevan.telrevan.citas.entities;

/**
 * Patient registered for a user, filled by Gson from the keys idPaciente, nombres and cedula.
 * corners and selected are display state of the list row and are not sent by the server.
 */
public class PacienteSime {
    private String idPaciente;
    private String nombres;
    private String cedula;
    private int corners;
    private boolean selected;

    public String getIdPaciente() {
        return idPaciente;
    }

    public String getNombres() {
        return nombres;
    }

    public String getCedula() {
        return cedula;
    }

    public int getCorners() {
        return corners;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
