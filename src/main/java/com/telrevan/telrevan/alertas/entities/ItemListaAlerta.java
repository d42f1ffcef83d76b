package com.telrevan.telrevan.alertas.entities;

/**
 * One row of the alert history, filled field by field by JsonParseUtils. Every value is kept as
 * the text received; fecha is later replaced by its display form.
 */
public class ItemListaAlerta {
    private String id_notificaciones;
    private String titulo;
    private String descripcion;
    private String imagen;
    private String fecha;
    private String logo;

    public String getId_notificaciones() {
        return id_notificaciones;
    }

    public void setId_notificaciones(String id_notificaciones) {
        this.id_notificaciones = id_notificaciones;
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

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
