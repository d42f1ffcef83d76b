// Stand-in for the api host's vehicles, policies and claims. Data: stubs/datos/vehiculos.json.
// cotizacion_vehiculo/ (stored requests), ver-placa-guardada/, datos_vehiculo/, guardar-placa/,
// borrar-placa/, datos_siniestros/, detalles_capturar/ (stores the report, answers its PDF), the
// policy page detalles_vehiculos/{placa} that the PDF service (Pdf) turns into a PDF, and the claims
// of api/v2: lista-reclamos/, detalle-estado-reclamo/{id}, lista-documentos/{id} and
// reclamos/{id}/documentos (upload and download of a claim's documents, with the claim's token).
// Claim dates are days before hoy, the server's date (today unless a test sets it).
package com.telrevan.stubs;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Vehiculos {

    /** Keys of an insured vehicle that only the server uses. */
    private static final List<String> SOLO_SERVIDOR = List.of("cedulaAsegurado");
    /** Fields that an accident report (detalles_capturar/) must carry. */
    private static final List<String> REQUERIDOS_REPORTE = List.of("tipoaccidente", "nombres", "ciudad", "direccion",
            "correo", "celular", "placa", "fechasiniestro", "horasiniestro", "fechaenvio");
    private static final DateTimeFormatter DIA_MES_ANIO = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter DOCUMENTOS = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final ServidorLocal servidor;
    /** One row per plate and policy: the vehicle with that policy. */
    public final List<Map<String, Object>> vehiculos;
    /** The plates each cédula has saved, in the order saved. */
    public final Map<String, List<String>> placasGuardadas;
    public final List<Map<String, Object>> amparos;
    /** Claims: id, number, placa, diasSiniestro, diasCreacion, estado, pasos, documentos. */
    public final List<Map<String, Object>> reclamos;
    /** The accident reports received, their form fields and a numero. */
    public final List<Map<String, String>> reportes = new ArrayList<>();
    /** The quote requests received, their form fields. */
    public final List<Map<String, String>> cotizaciones = new ArrayList<>();
    /** The upload/download token of each claim (given by lista-documentos/). */
    private final Map<Long, String> tokens = new HashMap<>();
    /** The server's date; the claims' dates and the date in the claims list follow it. */
    public LocalDate hoy = LocalDate.now();

    @SuppressWarnings("unchecked")
    Vehiculos(ServidorLocal servidor) {
        this.servidor = servidor;
        Map<String, Object> datos = servidor.datos("vehiculos", new TypeToken<Map<String, Object>>() {}.getType());
        vehiculos = (List<Map<String, Object>>) datos.get("vehiculos");
        placasGuardadas = new LinkedHashMap<>();
        ((Map<String, List<String>>) datos.get("placasGuardadas")).forEach((c, l) -> placasGuardadas.put(c, new ArrayList<>(l)));
        amparos = (List<Map<String, Object>>) datos.get("amparos");
        reclamos = (List<Map<String, Object>>) datos.get("reclamos");
        for (Map<String, Object> r : reclamos) tokens.put((Long) r.get("id"), UUID.randomUUID().toString());
        servidor.ruta("POST", "rs/api/v1/ver-placa-guardada/", this::verPlacaGuardada);
        servidor.ruta("POST", "api/v1/datos_vehiculo/", this::datosVehiculo);
        servidor.ruta("POST", "rs/api/v1/guardar-placa/", this::guardarPlaca);
        servidor.ruta("POST", "rs/api/v1/borrar-placa/", this::borrarPlaca);
        servidor.ruta("GET", "api/v1/datos_siniestros/", p -> p.responder(ServidorLocal.json("success", true, "data", amparos)));
        servidor.ruta("POST", "api/v1/detalles_capturar/", this::reportarAccidente);
        servidor.ruta("POST", "api/v1/cotizacion_vehiculo/", this::cotizacion);
        servidor.ruta("GET", "detalles_vehiculos/{placa}", this::paginaPoliza);
        servidor.ruta("POST", "api/v2/lista-reclamos/", this::listaReclamos);
        servidor.ruta("GET", "api/v2/detalle-estado-reclamo/{id}", this::estadosReclamo);
        servidor.ruta("GET", "api/v2/lista-documentos/{id}", this::documentosReclamo);
        servidor.ruta("POST", "api/v2/reclamos/{id}/documentos", this::subirDocumento);
        servidor.ruta("GET", "api/v2/reclamos/{id}/documentos/{documento}", this::descargarDocumento);
    }

    /** Whether the cédula is the insured person of some vehicle policy (the log-in's segurovehiculo). */
    public synchronized boolean tieneVehiculo(String cedula) {
        for (Map<String, Object> v : vehiculos) {
            if (cedula.equals(v.get("cedulaAsegurado"))) return true;
        }
        return false;
    }

    /** Whether the cédula has saved any plate (the log-in's placas_guardadas). */
    public synchronized boolean tienePlacasGuardadas(String cedula) {
        return !placasGuardadas.getOrDefault(cedula, List.of()).isEmpty();
    }

    /** The policies of an insured plate, as the app reads them; empty for an unknown plate. */
    synchronized List<Map<String, Object>> polizas(String placa) {
        List<Map<String, Object>> polizas = new ArrayList<>();
        for (Map<String, Object> v : vehiculos) {
            if (v.get("placa").equals(placa)) {
                Map<String, Object> copia = new LinkedHashMap<>(v);
                copia.keySet().removeAll(SOLO_SERVIDOR);
                polizas.add(copia);
            }
        }
        return polizas;
    }

    /** Saved vehicles: every policy of every plate the user saved, in the order saved. */
    private void verPlacaGuardada(ServidorLocal.Peticion p) throws IOException {
        List<Map<String, Object>> data = new ArrayList<>();
        List<String> placas;
        synchronized (this) {
            placas = new ArrayList<>(placasGuardadas.getOrDefault(p.campo("cedula"), List.of()));
        }
        for (String placa : placas) data.addAll(polizas(placa));
        p.responder(ServidorLocal.json("success", true, "data", data));
    }

    /**
     * Plate lookup: the policies of the plate as typed (trimmed, any case); data is empty for an
     * uninsured plate.
     */
    private void datosVehiculo(ServidorLocal.Peticion p) throws IOException {
        p.responder(ServidorLocal.json("success", true, "data", polizas(p.campo("placa").trim().toUpperCase())));
    }

    /** A registered user saves an insured plate once. */
    private void guardarPlaca(ServidorLocal.Peticion p) throws IOException {
        String cedula = p.campo("cedula"), placa = p.campo("placa");
        if (servidor.area(Cuentas.class).usuario(cedula) == null || polizas(placa).isEmpty()) {
            p.responder(ServidorLocal.json("success", false, "mensaje", "Placa o usuario no registrado"));
            return;
        }
        synchronized (this) {
            List<String> placas = placasGuardadas.computeIfAbsent(cedula, c -> new ArrayList<>());
            if (!placas.contains(placa)) placas.add(placa);
        }
        p.responder(ServidorLocal.json("success", true, "mensaje", "Placa guardada"));
    }

    /** Deleting a plate: success only when the user had saved that plate. */
    private void borrarPlaca(ServidorLocal.Peticion p) throws IOException {
        boolean borrada;
        synchronized (this) {
            borrada = placasGuardadas.getOrDefault(p.campo("cedula"), new ArrayList<>()).remove(p.campo("placa"));
        }
        p.responder(ServidorLocal.json("success", borrada));
    }

    /** A vehicle quote request needs a cédula, names, the make, the model and the year. */
    private synchronized void cotizacion(ServidorLocal.Peticion p) throws IOException {
        for (String campo : List.of("cedula", "nombres", "marca", "modelo", "anio")) {
            if (p.campo(campo).isBlank()) {
                p.responder(ServidorLocal.json("success", false, "mensaje", "Falta " + campo));
                return;
            }
        }
        cotizaciones.add(new LinkedHashMap<>(p.campos));
        p.responder(ServidorLocal.json("success", true, "mensaje", "Cotización recibida"));
    }

    /** Stores a complete accident report and answers a PDF of it; 400 when a required field is blank. */
    private void reportarAccidente(ServidorLocal.Peticion p) throws IOException {
        for (String campo : REQUERIDOS_REPORTE) {
            if (p.campo(campo).isBlank()) {
                p.responder(400, ServidorLocal.json("success", false, "mensaje", "Falta " + campo));
                return;
            }
        }
        Map<String, String> reporte = new LinkedHashMap<>(p.campos);
        StringBuilder html = new StringBuilder();
        synchronized (this) {
            reporte.put("numero", String.valueOf(reportes.size() + 1));
            reportes.add(reporte);
        }
        html.append("<h1>Reporte de accidente N. ").append(reporte.get("numero")).append("</h1><table>");
        reporte.forEach((k, v) -> html.append("<tr><td>").append(k).append("</td><td>").append(v).append("</td></tr>"));
        p.responder(200, "application/pdf", Pdf.texto(html.append("</table>").toString()));
    }

    /** The page of a plate's policies that the PDF service converts; 404 for a plate that isn't insured. */
    private void paginaPoliza(ServidorLocal.Peticion p) throws IOException {
        List<Map<String, Object>> polizas = polizas(p.parametros.get("placa"));
        if (polizas.isEmpty()) {
            p.responder(404, "text/html; charset=utf-8", "<p>Placa no encontrada</p>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder html = new StringBuilder("<html><body>");
        for (Map<String, Object> v : polizas) {
            html.append("<h1>Póliza ").append(v.get("codigoFilPol")).append(" - ").append(v.get("aseguradoraPol")).append("</h1>")
                    .append("<p>Vehículo: ").append(v.get("placa")).append(" ").append(v.get("marca")).append(" ")
                    .append(v.get("modelo")).append(" ").append(v.get("anio")).append("</p>")
                    .append("<p>Asegurado: ").append(v.get("aseguradoPol")).append("</p>")
                    .append("<p>Vigencia: ").append(v.get("fechaDesdePol")).append(" a ").append(v.get("fechaHastaPol")).append("</p>")
                    .append("<p>Valor asegurado: ").append(v.get("valorAseguradoCascoVeh")).append("</p>");
            String[][] secciones = {{"Coberturas", "coberturasPol"}, {"Amparos adicionales", "amparosAdicionalesPol"},
                    {"Cláusulas", "clausulasPol"}, {"Deducibles", "deduciblesPol"}};
            for (String[] s : secciones) {
                html.append("<h2>").append(s[0]).append("</h2><p>")
                        .append(String.valueOf(v.get(s[1])).replace("\n", "<br>")).append("</p>");
            }
        }
        p.responder(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private LocalDate fecha(Object diasAntes) {
        return hoy.minusDays((Long) diasAntes);
    }

    /**
     * Claims list: the plate's claims whose accident falls between the two dates ("" = no bound),
     * and the server's date.
     */
    private void listaReclamos(ServidorLocal.Peticion p) throws IOException {
        Map<String, String> cuerpo = p.json(new TypeToken<Map<String, String>>() {}.getType());
        String placa = cuerpo.getOrDefault("vehicleLicensePlate", "");
        String desde = cuerpo.getOrDefault("incidenceStartDate", ""), hasta = cuerpo.getOrDefault("incidenceEndDate", "");
        List<Map<String, Object>> data = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> r : reclamos) {
                LocalDate siniestro = fecha(r.get("diasSiniestro"));
                if (!placa.equals(r.get("placa"))
                        || (!desde.isEmpty() && siniestro.isBefore(LocalDate.parse(desde)))
                        || (!hasta.isEmpty() && siniestro.isAfter(LocalDate.parse(hasta)))) continue;
                data.add(ServidorLocal.json("id", r.get("id"), "number", r.get("number"),
                        "creationDate", fecha(r.get("diasCreacion")).toString(),
                        "vehicle", ServidorLocal.json("licensePlate", placa),
                        "claimStatus", ServidorLocal.json("name", r.get("estado")),
                        "incidenceDate", List.of(siniestro.getYear(), siniestro.getMonthValue(), siniestro.getDayOfMonth())));
            }
        }
        p.responder(ServidorLocal.json("success", true, "date", hoy.toString(), "data", data));
    }

    private synchronized Map<String, Object> reclamo(String id) {
        for (Map<String, Object> r : reclamos) {
            if (String.valueOf(r.get("id")).equals(id)) return r;
        }
        return null;
    }

    /** The claim's status steps, newest first. */
    @SuppressWarnings("unchecked")
    private void estadosReclamo(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> r = reclamo(p.parametros.get("id"));
        if (r == null) {
            p.responder(404, ServidorLocal.json("success", false, "data", List.of()));
            return;
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> paso : (List<Map<String, Object>>) r.get("pasos")) {
            data.add(0, ServidorLocal.json("name", paso.get("name"), "date", fecha(paso.get("dias")).format(DIA_MES_ANIO)));
        }
        p.responder(ServidorLocal.json("success", true, "data", data));
    }

    /** The claim's documents, the claim's token and the absolute URLs of the upload and the download. */
    @SuppressWarnings("unchecked")
    private void documentosReclamo(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> r = reclamo(p.parametros.get("id"));
        if (r == null) {
            p.responder(404, ServidorLocal.json("success", false));
            return;
        }
        List<Map<String, Object>> data = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> d : (List<Map<String, Object>>) r.get("documentos")) {
                data.add(ServidorLocal.json("id", d.get("id"), "documentTypeName", d.get("documentTypeName"),
                        "documentName", d.get("documentName"),
                        "receptionDate", d.containsKey("diasRecepcion") ? fecha(d.get("diasRecepcion")).format(DOCUMENTOS) : "",
                        "requestDate", fecha(d.get("diasSolicitud")).format(DOCUMENTOS), "channelName", d.get("channelName")));
            }
        }
        String urlReclamo = servidor.urlBase() + "api/v2/reclamos/" + r.get("id") + "/documentos";
        p.responder(ServidorLocal.json("success", true, "token", tokens.get((Long) r.get("id")), "data", data,
                "url_add_file", urlReclamo, "url_download_file", urlReclamo + "/"));
    }

    /** The claim's document of that id, or null; the caller has checked the claim's token. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> documento(Map<String, Object> r, String id) {
        for (Map<String, Object> d : (List<Map<String, Object>>) r.get("documentos")) {
            if (String.valueOf(d.get("id")).equals(id)) return d;
        }
        return null;
    }

    /** The claim when the request carries its token, else null after answering 401/404. */
    private Map<String, Object> reclamoAutorizado(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> r = reclamo(p.parametros.get("id"));
        if (r == null) {
            p.responder(404, ServidorLocal.json("success", false, "mensaje", "Reclamo no encontrado"));
        } else if (!("Bearer " + tokens.get((Long) r.get("id"))).equals(p.cabecera("Authorization"))) {
            p.responder(401, ServidorLocal.json("success", false, "mensaje", "Token no válido"));
            return null;
        }
        return r;
    }

    /**
     * Document upload: part data names a pending document of the claim, part file is stored as it;
     * it is then received.
     */
    private void subirDocumento(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> r = reclamoAutorizado(p);
        if (r == null) return;
        ServidorLocal.Parte archivo = p.archivo("file");
        synchronized (this) {
            Map<String, Object> d = documento(r, p.campo("data"));
            if (d == null || d.containsKey("diasRecepcion") || archivo == null || archivo.datos.length == 0) {
                p.responder(400, ServidorLocal.json("success", false, "mensaje", "Documento o archivo no válido"));
                return;
            }
            d.put("documentName", archivo.archivo);
            d.put("tipo", archivo.tipo);
            d.put("archivo", archivo.datos);
            d.put("diasRecepcion", 0L);
        }
        p.responder(ServidorLocal.json("success", true));
    }

    /**
     * Document download: a received document's bytes; one received before the app (no stored file)
     * is a PDF of its record.
     */
    private void descargarDocumento(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> r = reclamoAutorizado(p);
        if (r == null) return;
        byte[] datos;
        String tipo;
        synchronized (this) {
            Map<String, Object> d = documento(r, p.parametros.get("documento"));
            if (d == null || !d.containsKey("diasRecepcion")) {
                p.responder(404, ServidorLocal.json("success", false, "mensaje", "Documento no recibido"));
                return;
            }
            datos = (byte[]) d.get("archivo");
            tipo = d.get("tipo") == null ? "application/octet-stream" : (String) d.get("tipo");
            if (datos == null) {
                datos = Pdf.texto("<h1>" + d.get("documentTypeName") + "</h1><p>Reclamo " + r.get("number") + ", placa "
                        + r.get("placa") + "</p><p>Archivo " + d.get("documentName") + "</p>");
                tipo = "application/pdf";
            }
        }
        p.responder(200, tipo, datos);
    }
}
