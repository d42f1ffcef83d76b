/*
 * Pairs a content Uri with a document type string and gives rows a fixed order by that type, so a
 * list of rows can be sorted with Collections.sort.
 */
package com.telrevan.telrevan.planesSalud.entities;

import android.net.Uri;

public class FormRow implements Comparable<FormRow> {

    /**
     * These three constants are the only type values compareTo ranks; matching uses exact,
     * case-sensitive equals.
     */
    private static final String OPCION_ORDEN = "receta";
    private static final String OPCION_FACTURA = "factura";
    private static final String OPCION_FORMULARIO = "formulario";

    private Uri uri;
    private String type;

    public FormRow(Uri uri, String type) {
        this.uri = uri;
        this.type = type;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "tipo: " + type+ " ; uri:" + uri;
    }

    @Override
    public int compareTo(FormRow row) {
        // Ascending order is formulario, then factura, then receta, then any other type. For
        // example, [receta, otro, formulario, factura] sorts to [formulario, factura, receta,
        // otro]. Both types must be non-null: switching on a null String, or calling equals on a
        // null row.type, throws NullPointerException.
        switch(type) {
            case OPCION_ORDEN:
                if (row.type.equals(OPCION_FORMULARIO) || row.type.equals(OPCION_FACTURA))
                    return 1;
                else if (row.type.equals(OPCION_ORDEN))
                    return 0;
                else
                    return -1;
            case OPCION_FORMULARIO:
                return row.type.equals(OPCION_FORMULARIO) ? 0 : -1;
            case OPCION_FACTURA:
                if (row.type.equals(OPCION_FORMULARIO)) {
                    return 1;
                } else if (row.type.equals(OPCION_FACTURA)) {
                    return 0;
                } else {
                    return -1;
                }
            // Unknown types sort after all three known ones and compare equal to each other, so a
            // stable sort keeps them in their input order.
            default:
                return (row.type.equals(OPCION_ORDEN) || row.type.equals(OPCION_FORMULARIO)
                        || row.type.equals(OPCION_FACTURA)) ? 1 : 0;
        }
    }
}
