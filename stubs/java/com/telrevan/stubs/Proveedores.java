// Stand-in for the api host's health and vehicle providers (stubs/datos/proveedores.json):
// vercat-all (health provider categories), filtro-proveedores-test (health providers of one
// insurer, province, city and category) and filtro-proveedores-vehiculos-test (workshops of one
// insurer, province and city). Catalogos builds its provider provinces from these providers' cities.
package com.telrevan.stubs;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Proveedores {

    /** Keys of a provider that only the server uses to filter. */
    private static final List<String> SOLO_SERVIDOR = List.of("codigoProv", "codigoCiu", "categoria", "aseguradoras");

    public final List<Map<String, Object>> categorias;
    /** Providers {codigo_proveedor, nombre_proveedor, codigoProv, codigoCiu, categoria (health only),
     *  aseguradoras [insurer codes], telefonoprincipal, otroscontactos, direccion, horarios, latitud, longitud}. */
    public final List<Map<String, Object>> salud, vehiculos;

    Proveedores(ServidorLocal servidor) {
        Map<String, List<Map<String, Object>>> datos = servidor.datos("proveedores",
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        categorias = datos.get("categorias");
        salud = datos.get("salud");
        vehiculos = datos.get("vehiculos");
        servidor.ruta("GET", "rs/vercat-all/", p -> p.responder(ServidorLocal.json("success", true, "data", categorias)));
        servidor.ruta("POST", "api/v1/filtro-proveedores-test/", p -> filtrar(p, salud, p.campo("categoria")));
        servidor.ruta("POST", "api/v1/filtro-proveedores-vehiculos-test/", p -> filtrar(p, vehiculos, null));
    }

    /**
     * Health providers and workshops: form ciudad, provincia (codes), codigoaseguradora and, for
     * health, categoria (id).
     */
    private void filtrar(ServidorLocal.Peticion p, List<Map<String, Object>> proveedores, String categoria) throws IOException {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> proveedor : proveedores) {
            if (!p.campo("provincia").equalsIgnoreCase((String) proveedor.get("codigoProv"))
                    || !p.campo("ciudad").equalsIgnoreCase((String) proveedor.get("codigoCiu"))
                    || !((List<?>) proveedor.get("aseguradoras")).contains(p.campo("codigoaseguradora"))
                    || categoria != null && !categoria.equals(String.valueOf(proveedor.get("categoria")))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>(proveedor);
            item.keySet().removeAll(SOLO_SERVIDOR);
            item.put("provincia", proveedor.get("codigoProv"));
            item.put("ciudad", proveedor.get("codigoCiu"));
            data.add(item);
        }
        p.responder(ServidorLocal.json("success", true, "data", data));
    }
}
