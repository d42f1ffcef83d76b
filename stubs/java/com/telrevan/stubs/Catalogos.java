// Stand-in for the api host's catalogs: E-09, the provinces of Ecuador with their cities
// (stubs/datos/catalogos.json).
package com.telrevan.stubs;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class Catalogos {

    /** Set by a test: the next E-09 answers an empty province list, once. */
    public volatile boolean provinciasVaciasUnaVez;
    public final List<Map<String, Object>> provincias;

    Catalogos(ServidorLocal servidor) {
        Map<String, List<Map<String, Object>>> datos = servidor.datos("catalogos",
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        provincias = datos.get("provincias");
        servidor.ruta("GET", "api/v1/datos_provincias/", this::provincias);
    }

    /** E-09: {success, data: [{codigoProv, nombreProv, listaCiudades: [{codigoCiu, nombreCiu}]}]}. */
    private void provincias(ServidorLocal.Peticion p) throws IOException {
        List<Map<String, Object>> lista = provincias;
        if (provinciasVaciasUnaVez) {
            provinciasVaciasUnaVez = false;
            lista = List.of();
        }
        p.responder(ServidorLocal.json("success", true, "data", lista));
    }
}
