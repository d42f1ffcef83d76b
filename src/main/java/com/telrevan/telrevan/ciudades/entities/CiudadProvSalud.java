/*
 * ORMLite table entity that extends Ciudad; the copy constructor copies city code, province code,
 * name and the selected flag from an existing Ciudad.
 */
package com.telrevan.telrevan.ciudades.entities;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class CiudadProvSalud extends Ciudad {

    public CiudadProvSalud() {
    }

    public CiudadProvSalud(Ciudad ciudad) {
        super();
        setCodigoCiu(ciudad.getCodigoCiu());
        setCodigoProv(ciudad.getCodigoProv());
        setNombreCiu(ciudad.getNombreCiu());
        setSelected(ciudad.isSelected());
    }

}
