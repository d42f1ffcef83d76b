// Stand-in for the api host's catalogs: the provinces of Ecuador with their cities
// (stubs/datos/catalogos.json), and those of its provinces and cities where the health
// or vehicle providers of Proveedores are.
package com.telrevan.stubs;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Catalogos {

    /** Set by a test: the next call to datos_provincias/ answers an empty province list, once. */
    public volatile boolean provinciasVaciasUnaVez;
    public final List<Map<String, Object>> provincias;

    Catalogos(ServidorLocal servidor) {
        Map<String, List<Map<String, Object>>> datos = servidor.datos("catalogos",
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        provincias = datos.get("provincias");
        servidor.ruta("GET", "api/v1/datos_provincias/", this::provincias);
        servidor.ruta("GET", "api/v1/datos_provincias_salud/", p -> provinciasCon(p, servidor.area(Proveedores.class).salud));
        servidor.ruta("GET", "api/v1/datos_provincias_vehiculos/", p -> provinciasCon(p, servidor.area(Proveedores.class).vehiculos));
    }

    /** Provinces: {success, data: [{codigoProv, nombreProv, listaCiudades: [{codigoCiu, nombreCiu}]}]}. */
    private void provincias(ServidorLocal.Peticion p) throws IOException {
        List<Map<String, Object>> lista = provincias;
        if (provinciasVaciasUnaVez) {
            provinciasVaciasUnaVez = false;
            lista = List.of();
        }
        p.responder(ServidorLocal.json("success", true, "data", lista));
    }

    /**
     * Provinces of health or vehicle providers: as datos_provincias/, only the provinces and cities
     * where one of these providers is.
     */
    private void provinciasCon(ServidorLocal.Peticion p, List<Map<String, Object>> proveedores) throws IOException {
        Set<String> ciudades = new HashSet<>();
        for (Map<String, Object> proveedor : proveedores) ciudades.add(proveedor.get("codigoProv") + "/" + proveedor.get("codigoCiu"));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> provincia : provincias) {
            List<Object> lista = new ArrayList<>();
            for (Object ciudad : (List<?>) provincia.get("listaCiudades")) {
                if (ciudades.contains(provincia.get("codigoProv") + "/" + ((Map<?, ?>) ciudad).get("codigoCiu"))) lista.add(ciudad);
            }
            if (!lista.isEmpty()) {
                data.add(ServidorLocal.json("codigoProv", provincia.get("codigoProv"), "nombreProv", provincia.get("nombreProv"), "listaCiudades", lista));
            }
        }
        p.responder(ServidorLocal.json("success", true, "data", data));
    }
}
