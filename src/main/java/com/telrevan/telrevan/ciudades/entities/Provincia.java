package com.telrevan.telrevan.ciudades.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * Province read by Gson with its cities and stored by ORMLite in the table "provincias". The cities
 * are not a column: DatabaseUtils writes them to their own table. Natural ordering is by name.
 */
@DatabaseTable(tableName = "provincias")
public class Provincia implements Comparable<Provincia> {
    @DatabaseField
    private String codigoProv;
    @DatabaseField
    private String nombreProv;
    private List<Ciudad> listaCiudades;
    /**
     * Carousel selection state only; it is not a column.
     */
    private boolean selected;

    public Provincia() {
    }

    public Provincia(String codigoProv, String nombreProv) {
        this.codigoProv = codigoProv;
        this.nombreProv = nombreProv;
    }

    public String getCodigoProv() {
        return codigoProv;
    }

    public void setCodigoProv(String codigoProv) {
        this.codigoProv = codigoProv;
    }

    public String getNombreProv() {
        return nombreProv;
    }

    public void setNombreProv(String nombreProv) {
        this.nombreProv = nombreProv;
    }

    public List<Ciudad> getListaCiudades() {
        return listaCiudades;
    }

    public void setListaCiudades(List<Ciudad> listaCiudades) {
        this.listaCiudades = listaCiudades;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Alphabetical by name, ignoring case. Both names must be non-null, as they are after
     * Utils.filterProvWithNull.
     */
    @Override
    public int compareTo(Provincia otra) {
        return nombreProv.compareToIgnoreCase(otra.nombreProv);
    }
}
