package com.telrevan.telrevan;

/**
 * One page of the tutorial: its text, its title and its image, given as a "drawable://" resource
 * URI for the image loader.
 */
public class ItemTutorial {
    private String texto;
    private String titulo;
    private String resourceId;

    public ItemTutorial(String texto, String titulo, String resourceId) {
        this.texto = texto;
        this.titulo = titulo;
        this.resourceId = resourceId;
    }

    public String getTexto() {
        return texto;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getResourceId() {
        return resourceId;
    }
}
