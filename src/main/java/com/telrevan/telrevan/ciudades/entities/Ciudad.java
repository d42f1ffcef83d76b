package com.telrevan.telrevan.ciudades.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * City read by Gson inside Provincia.listaCiudades and stored by ORMLite in the table "ciudades".
 * The subclasses CiudadProvSalud and CiudadProvVehiculo inherit these columns for their own
 * tables. Natural ordering is by name.
 */
@DatabaseTable(tableName = "ciudades")
public class Ciudad implements Comparable<Ciudad> {
    @DatabaseField
    private String codigoCiu;
    @DatabaseField
    private String codigoProv;
    @DatabaseField
    private String nombreCiu;
    /**
     * Carousel selection state only; it is not a column.
     */
    private boolean selected;

    public Ciudad() {
    }

    public String getCodigoCiu() {
        return codigoCiu;
    }

    public void setCodigoCiu(String codigoCiu) {
        this.codigoCiu = codigoCiu;
    }

    public String getCodigoProv() {
        return codigoProv;
    }

    public void setCodigoProv(String codigoProv) {
        this.codigoProv = codigoProv;
    }

    public String getNombreCiu() {
        return nombreCiu;
    }

    public void setNombreCiu(String nombreCiu) {
        this.nombreCiu = nombreCiu;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Alphabetical by name, ignoring case. Both names must be non-null, as they are after
     * Utils.filterCiudadWithNull.
     */
    @Override
    public int compareTo(Ciudad otra) {
        return nombreCiu.compareToIgnoreCase(otra.nombreCiu);
    }
}
