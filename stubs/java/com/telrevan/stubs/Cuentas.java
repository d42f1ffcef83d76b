// Stand-in for the api host's accounts: E-01 validar-user (login, which also records the phone's
// push token) and E-02 ver-user (a user by cédula). Users, and people known to the national
// registry who have no account yet, come from stubs/datos/cuentas.json.
// For now segurosalud, segurovehiculo and placas_guardadas are plain data of each user; they can be
// derived from the plans and vehicles once those areas exist.
package com.telrevan.stubs;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cuentas {

    /** The keys of a user that E-02 shows (the password included, as the app shows it). */
    private static final List<String> DATOS_VER_USER = List.of("id", "cedula", "nombres", "clave", "genero",
            "fechanacimiento", "correo", "celular", "ciudad", "imgperfil");
    /** The keys of a user that E-01 sends in data. */
    private static final List<String> DATOS_LOGIN = List.of("id", "nombres", "fechanacimiento", "celular",
            "correo", "ciudad", "genero", "imgperfil");

    public final List<Map<String, Object>> usuarios;
    public final List<Map<String, Object>> personas;

    Cuentas(ServidorLocal servidor) {
        Map<String, List<Map<String, Object>>> datos = servidor.datos("cuentas",
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        usuarios = datos.get("usuarios");
        personas = datos.get("personas");
        servidor.ruta("POST", "rs/api/v1/validar-user/", this::validarUser);
        servidor.ruta("POST", "rs/api/v1/ver-user/", this::verUser);
    }

    /** The registered user with that cédula, or null. */
    public synchronized Map<String, Object> usuario(String cedula) {
        for (Map<String, Object> u : usuarios) {
            if (cedula.equals(u.get("cedula"))) return u;
        }
        return null;
    }

    /**
     * Records the phone's push token under the user: token_previo is dropped, token is kept with
     * its estadotoken. Answers whether a token was recorded (the app's token_register).
     */
    @SuppressWarnings("unchecked")
    synchronized boolean guardarToken(Map<String, Object> usuario, ServidorLocal.Peticion p) {
        Map<String, Object> tokens = (Map<String, Object>) usuario.computeIfAbsent("tokens", k -> new LinkedHashMap<>());
        tokens.remove(p.campo("token_previo"));
        if (p.campo("token").isEmpty()) return false;
        tokens.put(p.campo("token"), p.campo("estadotoken"));
        return true;
    }

    /** E-01: a right password gives data as an object; anything else success false (the app's wrong password). */
    private void validarUser(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> u = usuario(p.campo("cedula"));
        if (u == null || !p.campo("clave").equals(u.get("clave"))) {
            p.responder(ServidorLocal.json("success", false, "data", List.of()));
        } else {
            p.responder(ServidorLocal.json("success", true, "token_register", guardarToken(u, p),
                    "segurosalud", u.get("segurosalud"), "segurovehiculo", u.get("segurovehiculo"),
                    "placas_guardadas", u.get("placas_guardadas"), "data", copia(u, DATOS_LOGIN)));
        }
    }

    /** E-02: data holds the user, or nothing for an unknown cédula. */
    private void verUser(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> u = usuario(p.campo("cedula"));
        p.responder(ServidorLocal.json("success", true, "data", u == null ? List.of() : List.of(copia(u, DATOS_VER_USER))));
    }

    private synchronized Map<String, Object> copia(Map<String, Object> u, List<String> claves) {
        Map<String, Object> c = new LinkedHashMap<>();
        for (String clave : claves) c.put(clave, u.get(clave));
        return c;
    }
}
