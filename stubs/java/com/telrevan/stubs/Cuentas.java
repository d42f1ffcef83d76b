// Stand-in for the api host's accounts: validar-user (login, which also records the phone's push
// token), ver-user (a user by cédula), datos_personales (the national registry's data of a person,
// to prefill the sign-up form), nuevo-user (sign-up), resetear-clave (a new password, which the
// real host e-mails; here it is only stored), validar-token (push token on or off), update-user
// (profile and photo; the photo is served back from memory), datos_terminos and datos_preguntas.
// Users with their passwords and tokens, the registry's people, the terms and the FAQ come from
// stubs/datos/cuentas.json; users change in memory. The log-in's segurosalud, segurovehiculo and
// placas_guardadas come from the Salud and Vehiculos areas.
package com.telrevan.stubs;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cuentas {

    /** The keys of a user that the user lookup shows (the password included, as the app shows it). */
    private static final List<String> DATOS_VER_USER = List.of("id", "cedula", "nombres", "clave", "genero",
            "fechanacimiento", "correo", "celular", "ciudad", "imgperfil");
    /** The keys of a user that the log-in sends in data. */
    private static final List<String> DATOS_LOGIN = List.of("id", "nombres", "fechanacimiento", "celular",
            "correo", "ciudad", "genero", "imgperfil");
    /**
     * The keys that the sign-up takes for a new user and the profile update changes (when sent
     * non-empty).
     */
    private static final List<String> DATOS_EDITABLES = List.of("nombres", "clave", "genero", "fechanacimiento",
            "correo", "celular", "ciudad");

    private final ServidorLocal servidor;
    private final SecureRandom azar = new SecureRandom();
    public final List<Map<String, Object>> usuarios;
    public final List<Map<String, Object>> personas;
    public final String terminos;
    public final List<Map<String, Object>> preguntas;
    /** Profile photos sent by the profile update, by file name. */
    private final Map<String, ServidorLocal.Parte> fotos = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    Cuentas(ServidorLocal servidor) {
        this.servidor = servidor;
        Map<String, Object> datos = servidor.datos("cuentas", new TypeToken<Map<String, Object>>() {}.getType());
        usuarios = (List<Map<String, Object>>) datos.get("usuarios");
        personas = (List<Map<String, Object>>) datos.get("personas");
        terminos = (String) datos.get("terminos");
        preguntas = (List<Map<String, Object>>) datos.get("preguntas");
        servidor.ruta("POST", "rs/api/v1/validar-user/", this::validarUser);
        servidor.ruta("POST", "rs/api/v1/ver-user/", this::verUser);
        servidor.ruta("POST", "api/v1/datos_personales/", this::datosPersonales);
        servidor.ruta("POST", "rs/api/v1/nuevo-user/", this::nuevoUser);
        servidor.ruta("POST", "rs/api/v1/resetear-clave/", this::resetearClave);
        servidor.ruta("POST", "rs/api/v1/validar-token/", this::validarToken);
        servidor.ruta("POST", "rs/api/v1/update-user/", this::updateUser);
        servidor.ruta("GET", "rs/imgperfil/{nombre}", this::foto);
        servidor.ruta("GET", "api/v1/datos_terminos", p -> p.responder(ServidorLocal.json("success", true,
                "data", ServidorLocal.json("terminosyC", terminos))));
        servidor.ruta("GET", "api/v1/datos_preguntas", p -> p.responder(ServidorLocal.json("success", true,
                "data", ServidorLocal.json("preguntas", preguntas))));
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
     * its estadotoken ("1" active, "0" inactive). Answers whether a token was recorded (the app's
     * token_register).
     */
    @SuppressWarnings("unchecked")
    synchronized boolean guardarToken(Map<String, Object> usuario, ServidorLocal.Peticion p) {
        Map<String, Object> tokens = (Map<String, Object>) usuario.computeIfAbsent("tokens", k -> new LinkedHashMap<>());
        tokens.remove(p.campo("token_previo"));
        if (p.campo("token").isEmpty()) return false;
        tokens.put(p.campo("token"), p.campo("estadotoken"));
        return true;
    }

    /**
     * Log-in: a right password gives data as an object; anything else success false (the app's wrong
     * password).
     */
    private void validarUser(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> u = usuario(p.campo("cedula"));
        if (u == null || !p.campo("clave").equals(u.get("clave"))) {
            p.responder(ServidorLocal.json("success", false, "data", List.of()));
        } else {
            String cedula = p.campo("cedula");
            Vehiculos vehiculos = servidor.area(Vehiculos.class);
            p.responder(ServidorLocal.json("success", true, "token_register", guardarToken(u, p),
                    "segurosalud", servidor.area(Salud.class).tieneSalud(cedula),
                    "segurovehiculo", vehiculos.tieneVehiculo(cedula),
                    "placas_guardadas", vehiculos.tienePlacasGuardadas(cedula), "data", copia(u, DATOS_LOGIN)));
        }
    }

    /** User lookup: data holds the user, or nothing for an unknown cédula. */
    private void verUser(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> u = usuario(p.campo("cedula"));
        p.responder(ServidorLocal.json("success", true, "data", u == null ? List.of() : List.of(copia(u, DATOS_VER_USER))));
    }

    /** Registry lookup: the registry's record of that cédula, or an empty list. */
    private void datosPersonales(ServidorLocal.Peticion p) throws IOException {
        for (Map<String, Object> persona : personas) {
            if (p.campo("cedula").equals(persona.get("identificacion"))) {
                p.responder(ServidorLocal.json("success", true, "data", List.of(persona)));
                return;
            }
        }
        p.responder(ServidorLocal.json("success", true, "data", List.of()));
    }

    /** Stores a new user with the sent data and push token; a cédula already registered is refused. */
    private void nuevoUser(ServidorLocal.Peticion p) throws IOException {
        String cedula = p.campo("cedula");
        String mensaje;
        int codigo;
        synchronized (this) {
            if (cedula.isEmpty() || p.campo("clave").isEmpty() || p.campo("nombres").isEmpty()) {
                mensaje = "Faltan la cédula, los nombres o la contraseña";
                codigo = 400;
            } else if (usuario(cedula) != null) {
                mensaje = "La cédula " + cedula + " ya tiene una cuenta registrada";
                codigo = 409;
            } else {
                long id = 0;
                for (Map<String, Object> u : usuarios) id = Math.max(id, ((Number) u.get("id")).longValue());
                Map<String, Object> u = ServidorLocal.json("id", id + 1, "cedula", cedula);
                for (String clave : DATOS_EDITABLES) u.put(clave, p.campo(clave));
                u.put("imgperfil", "");
                guardarToken(u, p);
                usuarios.add(u);
                mensaje = "Usuario registrado correctamente";
                codigo = 200;
            }
        }
        p.responder(ServidorLocal.json("success", codigo == 200, "mensaje", mensaje, "codigo", codigo));
    }

    /** Gives the user a new password that meets the app's rules (8 characters, upper, lower, digit). */
    private void resetearClave(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> u = usuario(p.campo("cedula"));
        if (u == null) {
            p.responder(ServidorLocal.json("success", false, "mensaje", "Usuario no encontrado"));
            return;
        }
        StringBuilder clave = new StringBuilder().append((char) ('A' + azar.nextInt(26)));
        for (int i = 0; i < 4; i++) clave.append((char) ('a' + azar.nextInt(26)));
        for (int i = 0; i < 3; i++) clave.append(azar.nextInt(10));
        synchronized (this) {
            u.put("clave", clave.toString());
        }
        p.responder(ServidorLocal.json("success", true, "mensaje", "Hemos enviado una nueva contraseña a " + u.get("correo")));
    }

    /** Push token: turns the phone's push token on (estadotoken "1") or off ("0") for a known user. */
    private void validarToken(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> u = usuario(p.campo("cedula"));
        if (u == null) {
            p.responder(ServidorLocal.json("success", false, "token_register", false));
        } else {
            p.responder(ServidorLocal.json("success", true, "token_register", guardarToken(u, p)));
        }
    }

    /**
     * Profile update (multipart): changes the user's sent, non-empty data; a photo part imgperfil
     * becomes its imgperfil URL.
     */
    private void updateUser(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> u = usuario(p.campo("cedula"));
        if (u == null) {
            p.responder(ServidorLocal.json("success", false, "mensaje", "Usuario no encontrado"));
            return;
        }
        ServidorLocal.Parte foto = p.archivo("imgperfil");
        synchronized (this) {
            for (String clave : DATOS_EDITABLES) {
                if (!p.campo(clave).isEmpty()) u.put(clave, p.campo(clave));
            }
            if (foto != null) {
                String nombre = u.get("cedula") + "-" + (fotos.size() + 1) + foto.archivo.substring(Math.max(0, foto.archivo.lastIndexOf('.')));
                fotos.put(nombre, foto);
                u.put("imgperfil", servidor.urlBase() + "rs/imgperfil/" + nombre);
            }
        }
        p.responder(ServidorLocal.json("success", true, "mensaje", "Datos actualizados"));
    }

    /** The photos of the profile update, at the URL it gave them. */
    private void foto(ServidorLocal.Peticion p) throws IOException {
        ServidorLocal.Parte foto;
        synchronized (this) {
            foto = fotos.get(p.parametros.get("nombre"));
        }
        if (foto == null) {
            p.responder(404, ServidorLocal.json("success", false, "mensaje", "Imagen no encontrada"));
        } else {
            p.responder(200, foto.tipo == null ? "application/octet-stream" : foto.tipo, foto.datos);
        }
    }

    private synchronized Map<String, Object> copia(Map<String, Object> u, List<String> claves) {
        Map<String, Object> c = new LinkedHashMap<>();
        for (String clave : claves) c.put(clave, u.get(clave));
        return c;
    }
}
