/*
 * Persists one banner row in the ORMLite table "banners": a section key and an image URL string,
 * each read and written through plain getters and setters with no checks.
 */
package com.telrevan.telrevan.home.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "banners")
public class Banner {
    @DatabaseField
    private String seccion;
    @DatabaseField
    private String urlbanner;

    public String getSeccion() {
        return seccion;
    }

    public void setSeccion(String seccion) {
        this.seccion = seccion;
    }

    public String getUrlbanner() {
        return urlbanner;
    }

    public void setUrlbanner(String urlbanner) {
        this.urlbanner = urlbanner;
    }
}
