package com.telrevan.telrevan.perfil.entities;

/**
 * One office shown on the contacts screen. Everything is text: urlImagen is a "drawable://<id>"
 * address, latitud and longitud go to the map as they are, and an empty pobox hides that row.
 */
public class Contacto {
    private String titulo;
    private String direccion;
    /**
     * Numbers as shown to the user; numeroALlamar is the one dialled.
     */
    private String telefono;
    private String pobox;
    private String urlImagen;
    private String latitud;
    private String longitud;
    private String numeroALlamar;

    public Contacto(String titulo, String direccion, String telefono, String pobox, String urlImagen,
                    String latitud, String longitud, String numeroALlamar) {
        this.titulo = titulo;
        this.direccion = direccion;
        this.telefono = telefono;
        this.pobox = pobox;
        this.urlImagen = urlImagen;
        this.latitud = latitud;
        this.longitud = longitud;
        this.numeroALlamar = numeroALlamar;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getPobox() {
        return pobox;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getNumeroALlamar() {
        return numeroALlamar;
    }
}
