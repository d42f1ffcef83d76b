/*
 * ORMLite table entity that extends Provincia; the copy constructor copies the code, the name, the
 * selected flag and the list returned by getListaCiudades.
 */
package com.telrevan.telrevan.ciudades.entities;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ProvinciaProvSalud extends Provincia {

    public ProvinciaProvSalud() {
    }

    public ProvinciaProvSalud(Provincia provincia) {
        super();
        setCodigoProv(provincia.getCodigoProv());
        setNombreProv(provincia.getNombreProv());
        setListaCiudades(provincia.getListaCiudades());
        setSelected(provincia.isSelected());
    }

}
