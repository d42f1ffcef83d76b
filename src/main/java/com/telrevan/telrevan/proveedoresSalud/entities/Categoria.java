package com.telrevan.telrevan.proveedoresSalud.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Provider category, stored by ORMLite in the table "categorias". id is the server's category id
 * (a plain column, not a generated key) and is sent back when filtering providers.
 */
@DatabaseTable(tableName = "categorias")
public class Categoria {
    @DatabaseField
    private int id;
    @DatabaseField
    private String codigo_categoria;
    @DatabaseField
    private String nombre_categoria;
    @DatabaseField
    private String tipo;
    /**
     * Carousel selection state only; it is not a column.
     */
    private boolean selected;

    /**
     * ORMLite builds rows through a no-argument constructor; an empty instance is also a blank
     * carousel cell.
     */
    public Categoria() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCodigo_categoria(String codigo_categoria) {
        this.codigo_categoria = codigo_categoria;
    }

    public String getNombre_categoria() {
        return nombre_categoria;
    }

    public void setNombre_categoria(String nombre_categoria) {
        this.nombre_categoria = nombre_categoria;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
