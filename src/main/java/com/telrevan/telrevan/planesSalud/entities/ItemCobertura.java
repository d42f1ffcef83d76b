package com.telrevan.telrevan.planesSalud.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One coverage line of a health plan, stored by ORMLite in the table "coberturas" under the code of
 * its policy (poliza). monto is kept as the text received.
 */
@DatabaseTable(tableName = "coberturas")
public class ItemCobertura {
    @DatabaseField
    private String indice;
    @DatabaseField
    private String titulo;
    @DatabaseField
    private String monto;
    @DatabaseField
    private String poliza;

    /**
     * ORMLite builds rows through a no-argument constructor; an empty instance is also the list's
     * search row.
     */
    public ItemCobertura() {
    }

    public void setIndice(String indice) {
        this.indice = indice;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public void setPoliza(String poliza) {
        this.poliza = poliza;
    }
}
