package com.telrevan.telrevan.alertas.entities;

import com.telrevan.telrevan.utils.Utils;

/**
 * One benefit or promotion of the list. Benefits arrive in this shape from Gson (the field names
 * are the JSON keys); promotions are copied in from ItemPromociones. id opens the detail.
 */
public class ItemPromoBeneficios implements Comparable<ItemPromoBeneficios> {
    private String id;
    private String logo;
    private String titulo;
    private String descripcionCorta;

    public ItemPromoBeneficios() {
    }

    public ItemPromoBeneficios(ItemPromociones promocion) {
        this.id = promocion.getId();
        this.logo = promocion.getLogo();
        this.titulo = promocion.getTitulo();
        this.descripcionCorta = promocion.getDescripcionCorta();
    }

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

    /**
     * Alphabetical by title, ignoring case; a missing title counts as "".
     */
    @Override
    public int compareTo(ItemPromoBeneficios otro) {
        return Utils.emptyIfNull(titulo).compareToIgnoreCase(Utils.emptyIfNull(otro.titulo));
    }
}
