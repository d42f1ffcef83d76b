// Stand-in for the app's servers (the api host under api/v1/, api/v2/, rs/api/v1/ and rs/, and the
// medical host under gt/api/v1/ and its token root), all on one local port. This class holds what
// every area needs: routes by method and path, form/multipart/JSON/query parsing, JSON replies,
// the data files stubs/datos/<area>.json, and reiniciar(), which reloads them and drops all state.
// Each area (Cuentas, Catalogos, ...) is a class that reads its data and registers its routes.
package com.telrevan.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class ServidorLocal {

    /** The areas: one line each; each is built anew by reiniciar(). */
    private static final List<Function<ServidorLocal, Object>> AREAS = List.of(
            Cuentas::new,
            Catalogos::new,
            Pdf::new,
            Salud::new,
            Vehiculos::new,
            Proveedores::new,
            Alertas::new,
            Citas::new
    );

    /** Numbers read into maps stay whole (7, not 7.0). */
    public static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping()
            .create();

    public interface Manejador {
        void atender(Peticion p) throws IOException;
    }

    private static class Ruta {
        final String metodo;
        final String[] partes;
        final Manejador manejador;

        Ruta(String metodo, String ruta, Manejador manejador) {
            this.metodo = metodo;
            this.partes = ruta.split("/");
            this.manejador = manejador;
        }
    }

    private final HttpServer http;
    private final Path carpetaDatos;
    private List<Ruta> rutas = new ArrayList<>();
    private Map<Class<?>, Object> areas = new HashMap<>();

    public ServidorLocal(int puerto, Path carpetaDatos) throws IOException {
        this.carpetaDatos = carpetaDatos;
        reiniciar();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        http.createContext("/", this::atender);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "servidor-local");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public String urlBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Reloads every area's data and drops all in-memory state. */
    public synchronized void reiniciar() {
        rutas = new ArrayList<>();
        areas = new HashMap<>();
        for (Function<ServidorLocal, Object> area : AREAS) {
            Object a = area.apply(this);
            areas.put(a.getClass(), a);
        }
    }

    /** The live instance of an area, e.g. to set its state from a test. */
    public synchronized <T> T area(Class<T> tipo) {
        return tipo.cast(areas.get(tipo));
    }

    /** ruta is the full path without the leading "/", e.g. "rs/api/v1/ver-user/"; "{x}" takes one segment. */
    public synchronized void ruta(String metodo, String ruta, Manejador manejador) {
        rutas.add(new Ruta(metodo, ruta, manejador));
    }

    /** Reads stubs/datos/<area>.json into the given type (a Map, a List or a small class). */
    public <T> T datos(String area, Type tipo) {
        try (Reader r = Files.newBufferedReader(carpetaDatos.resolve(area + ".json"), StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, tipo);
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo leer " + area + ".json", e);
        }
    }

    /** An object for a JSON reply, its keys in the given order: json("success", true, "data", lista). */
    public static Map<String, Object> json(Object... clavesYValores) {
        Map<String, Object> objeto = new LinkedHashMap<>();
        for (int i = 0; i < clavesYValores.length; i += 2) objeto.put((String) clavesYValores[i], clavesYValores[i + 1]);
        return objeto;
    }

    /** An image of one solid colour, as PNG bytes. */
    public static byte[] png(int ancho, int alto, Color color) throws IOException {
        BufferedImage imagen = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = imagen.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, ancho, alto);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(imagen, "png", png);
        return png.toByteArray();
    }

    private void atender(HttpExchange ex) throws IOException {
        try {
            String[] partes = ex.getRequestURI().getPath().substring(1).split("/");
            Map<String, String> parametros = new HashMap<>();
            Manejador manejador = buscar(ex.getRequestMethod(), partes, parametros);
            Peticion p = new Peticion(ex, parametros);
            if (manejador == null) {
                p.responder(404, json("success", false, "mensaje", "Ruta no encontrada: " + ex.getRequestURI().getPath()));
            } else {
                manejador.atender(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private synchronized Manejador buscar(String metodo, String[] partes, Map<String, String> parametros) {
        for (Ruta r : rutas) {
            if (!r.metodo.equals(metodo) || r.partes.length != partes.length) continue;
            Map<String, String> encontrados = new HashMap<>();
            boolean coincide = true;
            for (int i = 0; i < partes.length && coincide; i++) {
                String parte = partes[i];
                if (r.partes[i].startsWith("{") && r.partes[i].endsWith("}")) {
                    encontrados.put(r.partes[i].substring(1, r.partes[i].length() - 1), parte);
                } else {
                    coincide = r.partes[i].equals(parte);
                }
            }
            if (coincide) {
                parametros.putAll(encontrados);
                return r.manejador;
            }
        }
        return null;
    }

    private static String decodificar(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** One request: its path parameters, query, form fields, multipart parts or JSON body, and its reply. */
    public static class Peticion {
        public final String metodo;
        public final Map<String, String> parametros;
        public final Map<String, String> query = new LinkedHashMap<>();
        /** Fields of a urlencoded form, and the parts of a multipart form that carry no file. */
        public final Map<String, String> campos = new LinkedHashMap<>();
        public final List<Parte> partes = new ArrayList<>();
        public final byte[] cuerpo;
        private final HttpExchange ex;

        Peticion(HttpExchange ex, Map<String, String> parametros) throws IOException {
            this.ex = ex;
            this.metodo = ex.getRequestMethod();
            this.parametros = parametros;
            this.cuerpo = ex.getRequestBody().readAllBytes();
            leerPares(ex.getRequestURI().getRawQuery(), query);
            String tipo = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (tipo.startsWith("application/x-www-form-urlencoded")) {
                leerPares(new String(cuerpo, StandardCharsets.UTF_8), campos);
            } else if (tipo.startsWith("multipart/form-data")) {
                leerPartes(tipo.substring(tipo.indexOf("boundary=") + 9).replace("\"", ""));
            }
        }

        /** A form field, "" when absent. */
        public String campo(String nombre) {
            return campos.getOrDefault(nombre, "");
        }

        /** A request header, or null. */
        public String cabecera(String nombre) {
            return ex.getRequestHeaders().getFirst(nombre);
        }

        /** The file part of that name, or null. */
        public Parte archivo(String nombre) {
            for (Parte parte : partes) {
                if (parte.nombre.equals(nombre) && parte.archivo != null) return parte;
            }
            return null;
        }

        /** The JSON body, into a Map, a List or a small class. */
        public <T> T json(Type tipo) {
            return GSON.fromJson(new String(cuerpo, StandardCharsets.UTF_8), tipo);
        }

        public void responder(Object json) throws IOException {
            responder(200, json);
        }

        public void responder(int estado, Object json) throws IOException {
            responder(estado, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        public void responder(int estado, String tipo, byte[] datos) throws IOException {
            ex.getResponseHeaders().set("Content-Type", tipo);
            ex.sendResponseHeaders(estado, datos.length == 0 ? -1 : datos.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(datos);
            }
        }

        private static void leerPares(String texto, Map<String, String> destino) {
            if (texto == null || texto.isEmpty()) return;
            for (String par : texto.split("&")) {
                int igual = par.indexOf('=');
                if (igual < 0) destino.put(decodificar(par), "");
                else destino.put(decodificar(par.substring(0, igual)), decodificar(par.substring(igual + 1)));
            }
        }

        private void leerPartes(String limite) {
            byte[] separador = ("--" + limite).getBytes(StandardCharsets.ISO_8859_1);
            int inicio = buscarBytes(cuerpo, separador, 0);
            while (inicio >= 0) {
                int desde = inicio + separador.length;
                if (desde + 1 < cuerpo.length && cuerpo[desde] == '-' && cuerpo[desde + 1] == '-') break;
                desde += 2; // CRLF after the boundary
                int finCabeceras = buscarBytes(cuerpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), desde);
                int siguiente = buscarBytes(cuerpo, separador, finCabeceras);
                if (finCabeceras < 0 || siguiente < 0) break;
                String cabeceras = new String(cuerpo, desde, finCabeceras - desde, StandardCharsets.UTF_8);
                byte[] datos = java.util.Arrays.copyOfRange(cuerpo, finCabeceras + 4, siguiente - 2);
                Parte parte = new Parte(valor(cabeceras, "name"), valor(cabeceras, "filename"), tipoDe(cabeceras), datos);
                partes.add(parte);
                if (parte.archivo == null) campos.put(parte.nombre, new String(datos, StandardCharsets.UTF_8));
                inicio = siguiente;
            }
        }

        private static String valor(String cabeceras, String clave) {
            String buscado = " " + clave + "=\"";
            int i = cabeceras.indexOf(buscado);
            if (i < 0) i = cabeceras.indexOf(";" + clave + "=\"");
            if (i < 0) return null;
            int desde = i + buscado.length();
            return cabeceras.substring(desde, cabeceras.indexOf('"', desde));
        }

        private static String tipoDe(String cabeceras) {
            for (String linea : cabeceras.split("\r\n")) {
                if (linea.toLowerCase().startsWith("content-type:")) return linea.substring(13).trim();
            }
            return null;
        }

        private static int buscarBytes(byte[] datos, byte[] buscado, int desde) {
            if (desde < 0) return -1;
            for (int i = desde; i <= datos.length - buscado.length; i++) {
                int j = 0;
                while (j < buscado.length && datos[i + j] == buscado[j]) j++;
                if (j == buscado.length) return i;
            }
            return -1;
        }
    }

    /** A part of a multipart form; archivo (the filename) is null for a plain field. */
    public static class Parte {
        public final String nombre, archivo, tipo;
        public final byte[] datos;

        Parte(String nombre, String archivo, String tipo, byte[] datos) {
            this.nombre = nombre;
            this.archivo = archivo;
            this.tipo = tipo;
            this.datos = datos;
        }
    }

    /** Starts the server for a person: args[0] is the port (8089 by default). */
    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ServidorLocal servidor = new ServidorLocal(puerto, Paths.get("stubs", "datos"));
        System.out.println("Servidor local en " + servidor.urlBase()
                + " (la app: -Dtelrevan.servidor=" + servidor.urlBase() + ")");
    }
}
