/*
 * ORMLite table entity that extends Ciudad; the copy constructor takes city code, province code,
 * name and the selected flag from a given Ciudad.
 */
package com.telrevan.telrevan.ciudades.entities;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class CiudadProvVehiculo extends Ciudad {

    public CiudadProvVehiculo() {
    }

    public CiudadProvVehiculo(Ciudad ciudad) {
        super();
        setCodigoCiu(ciudad.getCodigoCiu());
        setCodigoProv(ciudad.getCodigoProv());
        setNombreCiu(ciudad.getNombreCiu());
        setSelected(ciudad.isSelected());
    }

}
