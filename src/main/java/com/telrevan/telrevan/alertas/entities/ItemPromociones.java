package com.telrevan.telrevan.alertas.entities;

/**
 * One promotion as Gson reads it; the field names are the JSON keys. It is shown through
 * ItemPromoBeneficios.
 */
public class ItemPromociones {
    private String id;
    private String logo;
    private String titulo;
    private String descripcionCorta;

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescripcionCorta() {
        return descripcionCorta;
    }
}
