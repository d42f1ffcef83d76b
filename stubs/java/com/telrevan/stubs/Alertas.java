// Stand-in for the api host's alerts, benefits, promotions and suggestions: a user's alert history
// and an alert's detail (rs/), promotions (a user's list, a detail), benefits (the general list, a
// detail) and the questions and suggestions it receives and keeps.
// Data: stubs/datos/alertas.json.
package com.telrevan.stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Alertas {

    static class Datos {
        List<Map<String, Object>> notificaciones, beneficios, promociones;
        Map<String, List<Number>> alertas, promocionesPorUsuario;
        List<Map<String, Object>> sugerencias;
    }

    private final ServidorLocal servidor;
    private final Datos datos;
    /** The suggestions received, each with the fields the app sent. */
    public final List<Map<String, Object>> sugerencias;

    Alertas(ServidorLocal servidor) {
        this.servidor = servidor;
        datos = servidor.datos("alertas", Datos.class);
        sugerencias = datos.sugerencias;
        servidor.ruta("POST", "rs/api/v1/historial-notificaciones/", this::historial);
        servidor.ruta("POST", "rs/consulta_notificaciones/", p -> detalle(p, datos.notificaciones, p.campo("codigo")));
        servidor.ruta("GET", "api/v1/dataPromocion", p -> detalle(p, datos.promociones, p.query.get("id")));
        servidor.ruta("GET", "api/v1/dataBeneficio", p -> detalle(p, datos.beneficios, p.query.get("id")));
        servidor.ruta("POST", "api/v1/datos_promociones/", this::promociones);
        servidor.ruta("GET", "api/v1/datos_beneficios_generales", p ->
                p.responder(ServidorLocal.json("success", true, "data", filas(datos.beneficios))));
        servidor.ruta("POST", "api/v1/sugerencias/", this::sugerencia);
    }

    /** Alert history: one row per alert of the user, in the stored order (the app sorts them by fecha). */
    private void historial(ServidorLocal.Peticion p) throws IOException {
        List<Map<String, Object>> filas = new ArrayList<>();
        for (Number id : datos.alertas.getOrDefault(p.campo("cedula"), List.of())) {
            Map<String, Object> n = buscar(datos.notificaciones, String.valueOf(id));
            Map<String, Object> fila = ServidorLocal.json("id_notificaciones", String.valueOf(id), "titulo", n.get("titulo"),
                    "descripcion", n.get("descripcioncorta"), "fecha", n.get("fecha"));
            for (String clave : List.of("imagen", "logo")) {
                if (n.containsKey(clave)) fila.put(clave, n.get(clave));
            }
            filas.add(fila);
        }
        p.responder(ServidorLocal.json("success", true, "data", filas));
    }

    /**
     * Alert, promotion and benefit details: the record with that id as data [record]; an unknown id
     * gives success false.
     */
    private void detalle(ServidorLocal.Peticion p, List<Map<String, Object>> registros, String id) throws IOException {
        Map<String, Object> r = buscar(registros, id);
        if (r == null) {
            p.responder(ServidorLocal.json("success", false, "data", List.of()));
        } else {
            Map<String, Object> copia = new LinkedHashMap<>(r);
            copia.remove("fecha");
            p.responder(ServidorLocal.json("success", true, "data", List.of(copia)));
        }
    }

    /** The promotions offered to that cédula (none for an unknown one). */
    private void promociones(ServidorLocal.Peticion p) throws IOException {
        List<Map<String, Object>> suyas = new ArrayList<>();
        for (Number id : datos.promocionesPorUsuario.getOrDefault(p.campo("cedula"), List.of())) {
            suyas.add(buscar(datos.promociones, String.valueOf(id)));
        }
        p.responder(ServidorLocal.json("success", true, "data", filas(suyas)));
    }

    /** The list keys of benefits and promotions: id, logo (when there is one), titulo, descripcionCorta. */
    private static List<Map<String, Object>> filas(List<Map<String, Object>> registros) {
        List<Map<String, Object>> filas = new ArrayList<>();
        for (Map<String, Object> r : registros) {
            Map<String, Object> fila = ServidorLocal.json("id", r.get("id"), "titulo", r.get("titulo"), "descripcionCorta", r.get("descripcionCorta"));
            if (r.containsKey("logo")) fila.put("logo", r.get("logo"));
            filas.add(fila);
        }
        return filas;
    }

    /**
     * Keeps the question or suggestion of a registered user (cedula carries the user's id);
     * an unknown id or an empty comment is refused.
     */
    private void sugerencia(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> usuario = null;
        for (Map<String, Object> u : servidor.area(Cuentas.class).usuarios) {
            if (String.valueOf(u.get("id")).equals(p.campo("cedula"))) usuario = u;
        }
        if (usuario == null) {
            p.responder(404, ServidorLocal.json("mensaje", "Usuario no registrado"));
        } else if (p.campo("comentario").isBlank()) {
            p.responder(400, ServidorLocal.json("mensaje", "El comentario está vacío"));
        } else {
            Map<String, Object> s = new LinkedHashMap<>(p.campos);
            s.put("cedulaUsuario", usuario.get("cedula"));
            synchronized (sugerencias) {
                sugerencias.add(s);
            }
            p.responder(ServidorLocal.json("mensaje", "Gracias " + p.campo("nombres") + ", recibimos tu consulta o sugerencia."));
        }
    }

    private static Map<String, Object> buscar(List<Map<String, Object>> registros, String id) {
        for (Map<String, Object> r : registros) {
            if (String.valueOf(r.get("id")).equals(id)) return r;
        }
        return null;
    }
}
