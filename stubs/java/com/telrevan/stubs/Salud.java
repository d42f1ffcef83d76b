// Stand-in for the api host's health area, all from stubs/datos/salud.json and kept state:
// consulta_banners (banners per section, their images drawn here as solid PNGs),
// datos_polizasalud (plans of a cédula by employer RUC), datos_dependientes (dependents
// under one RUC with their movements), datos_cobertura and datos_beneficios (per policy),
// the page detalles_salud/{cedula}/{ruc}/{plan} that the PDF service (Pdf) converts,
// datos_reclamos (insurers' claim forms, served here as PDFs), dependientes-en-plan and
// notificar-reclamo-vida (claim notices, checked and stored with a new number),
// datos_reembolsos and detalle_reembolso, and cotizacion_salud (stored requests).
package com.telrevan.stubs;

import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;


public class Salud {

    /** Shape of salud.json. */
    static class Datos {
        /** cédula → groups {rucEmpresa, planes[]}. */
        Map<String, List<Map<String, Object>>> planes;
        /** cédula → rucEmpresa → dependents, each with movimientos[]. */
        Map<String, Map<String, List<Map<String, Object>>>> dependientes;
        /** codigoPlan → coverage rows / benefit rows. */
        Map<String, List<Map<String, Object>>> coberturas, beneficios;
        /** cédula → ruc → reimbursements, each with its detail rows under "detalle". */
        Map<String, Map<String, List<Map<String, Object>>>> reembolsos;
        /** Claim forms {codigoaseguradora, tipo, nombreaseguradora, descripcion, texto (HTML of the form)}. */
        List<Map<String, Object>> formularios;
        /** Banners {seccion, imagen (name of the drawn PNG), color}. */
        List<Map<String, Object>> banners;
    }

    private static final Set<String> DOCUMENTOS_OBLIGATORIOS = Set.of("formulario", "factura", "receta");
    private static final long LIMITE_ADJUNTOS = 10_000_000;

    private final ServidorLocal servidor;
    private final Datos datos;
    /** Stored claim notices {numero, cedula, idPlan, codigoPlan, dependiente, valorTotal, region, archivos[{nombre, tipo, bytes}]}. */
    public final List<Map<String, Object>> reclamosNotificados = Collections.synchronizedList(new ArrayList<>());
    /** Stored quote requests {cedula, nombres, celular, correo}. */
    public final List<Map<String, Object>> cotizaciones = Collections.synchronizedList(new ArrayList<>());

    Salud(ServidorLocal servidor) {
        this.servidor = servidor;
        datos = servidor.datos("salud", new TypeToken<Datos>() {}.getType());
        servidor.ruta("POST", "api/v1/consulta_banners/", this::banners);
        servidor.ruta("GET", "banners/{imagen}", this::imagenBanner);
        servidor.ruta("POST", "api/v1/datos_polizasalud/", this::planes);
        servidor.ruta("POST", "api/v1/datos_dependientes/", this::dependientes);
        servidor.ruta("POST", "api/v1/datos_cobertura/", p -> porPoliza(p, datos.coberturas, "cobertura"));
        servidor.ruta("POST", "api/v1/datos_beneficios/", p -> porPoliza(p, datos.beneficios, "beneficios"));
        servidor.ruta("GET", "detalles_salud/{cedula}/{ruc}/{plan}", this::paginaPlan);
        servidor.ruta("POST", "rs/api/v1/datos_reclamos/", this::reclamo);
        servidor.ruta("GET", "formularios_reclamo/{codigo}/{archivo}", this::formulario);
        servidor.ruta("GET", "api/v2/dependientes-en-plan/{idPlan}", this::dependientesEnPlan);
        servidor.ruta("POST", "api/v2/notificar-reclamo-vida/", this::notificarReclamo);
        servidor.ruta("POST", "api/v1/datos_reembolsos/", this::reembolsos);
        servidor.ruta("POST", "api/v1/detalle_reembolso/", this::detalleReembolso);
        servidor.ruta("POST", "api/v1/cotizacion_salud/", this::cotizacion);
    }

    /** Whether the cédula holds a health plan in force (condicion INCLUIDO, estadoPlan PLAN ACTIVO). */
    public synchronized boolean tieneSalud(String cedula) {
        for (Map<String, Object> grupo : datos.planes.getOrDefault(cedula, List.of())) {
            for (Map<String, Object> plan : planesDe(grupo)) {
                if (vigente(plan)) return true;
            }
        }
        return false;
    }

    /** The live reimbursements of a cédula under a RUC (a test may re-date them), or an empty list. */
    public synchronized List<Map<String, Object>> reembolsosDe(String cedula, String ruc) {
        return datos.reembolsos.getOrDefault(cedula, Map.of()).getOrDefault(ruc, List.of());
    }

    private static boolean vigente(Map<String, Object> plan) {
        return "INCLUIDO".equals(plan.get("condicion")) && "PLAN ACTIVO".equals(plan.get("estadoPlan"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> planesDe(Map<String, Object> grupo) {
        return (List<Map<String, Object>>) grupo.getOrDefault("planes", List.of());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lista(Map<String, Object> objeto, String clave) {
        return (List<Map<String, Object>>) objeto.getOrDefault(clave, List.of());
    }

    /** The plan whose key (codigoPlan or idPlan) has that value, as {cedula, ruc, plan}; or null. */
    private Map<String, Object> buscarPlan(String clave, String valor) {
        for (Map.Entry<String, List<Map<String, Object>>> titular : datos.planes.entrySet()) {
            for (Map<String, Object> grupo : titular.getValue()) {
                for (Map<String, Object> plan : planesDe(grupo)) {
                    if (valor.equals(plan.get(clave))) {
                        return ServidorLocal.json("cedula", titular.getKey(), "ruc", grupo.get("rucEmpresa"), "plan", plan);
                    }
                }
            }
        }
        return null;
    }

    /** The dependents whose latest movement in that plan is an inclusion. */
    private List<Map<String, Object>> incluidos(String cedula, String ruc, String codigoPlan) {
        List<Map<String, Object>> resultado = new ArrayList<>();
        for (Map<String, Object> dep : datos.dependientes.getOrDefault(cedula, Map.of()).getOrDefault(ruc, List.of())) {
            String ultimaFecha = "";
            String ultima = "";
            for (Map<String, Object> mov : lista(dep, "movimientos")) {
                String fecha = String.valueOf(mov.get("fechaMovimiento"));
                if (codigoPlan.equals(mov.get("codigoPlan")) && fecha.compareTo(ultimaFecha) > 0) {
                    ultimaFecha = fecha;
                    ultima = String.valueOf(mov.get("descripcion"));
                }
            }
            if (ultima.contains("INCLUS")) resultado.add(dep);
        }
        return resultado;
    }

    // Banners, plans, dependents and coverage are never changed after loading, so the two handlers
    // that also ask Cuentas read them without taking this area's lock (Cuentas asks this area too).

    /** The banners of every section, for a registered user. */
    private void banners(ServidorLocal.Peticion p) throws IOException {
        if (servidor.area(Cuentas.class).usuario(p.campo("cedula")) == null) {
            p.responder(ServidorLocal.json("success", false, "data", List.of()));
            return;
        }
        List<Map<String, Object>> lista = new ArrayList<>();
        for (Map<String, Object> b : datos.banners) {
            lista.add(ServidorLocal.json("seccion", b.get("seccion"), "urlbanner", servidor.urlBase() + "banners/" + b.get("imagen") + ".png"));
        }
        p.responder(ServidorLocal.json("success", true, "data", lista));
    }

    /** A banner's image: a solid PNG in the banner's colour. */
    private synchronized void imagenBanner(ServidorLocal.Peticion p) throws IOException {
        for (Map<String, Object> b : datos.banners) {
            if ((b.get("imagen") + ".png").equals(p.parametros.get("imagen"))) {
                p.responder(200, "image/png", ServidorLocal.png(360, 160, Color.decode(String.valueOf(b.get("color")))));
                return;
            }
        }
        p.responder(404, ServidorLocal.json("success", false, "mensaje", "Imagen no encontrada"));
    }

    /** Every plan of the cédula, old ones too (the app keeps those in force); none ⇒ success false. */
    private synchronized void planes(ServidorLocal.Peticion p) throws IOException {
        List<Map<String, Object>> grupos = datos.planes.get(p.campo("cedula"));
        if (grupos == null) {
            p.responder(ServidorLocal.json("success", false, "mensaje", "Datos no encontrados"));
        } else {
            p.responder(ServidorLocal.json("success", true, "data", grupos));
        }
    }

    /** The dependents of the cédula under that RUC; none ⇒ success false. */
    private synchronized void dependientes(ServidorLocal.Peticion p) throws IOException {
        List<Map<String, Object>> lista = datos.dependientes.getOrDefault(p.campo("cedula"), Map.of())
                .get(p.campo("rucEmpresa"));
        if (lista == null) {
            p.responder(ServidorLocal.json("success", false, "mensaje", "Sin dependientes"));
        } else {
            p.responder(ServidorLocal.json("success", true, "data", List.of(ServidorLocal.json("dependientes", lista))));
        }
    }

    /**
     * Coverage and benefits: the rows of that policy under the given key; an unknown policy ⇒
     * success false.
     */
    private synchronized void porPoliza(ServidorLocal.Peticion p, Map<String, List<Map<String, Object>>> filas, String clave) throws IOException {
        List<Map<String, Object>> lista = filas.get(p.campo("poliza"));
        if (lista == null) {
            p.responder(ServidorLocal.json("success", false, "mensaje", "No hay datos"));
        } else {
            p.responder(ServidorLocal.json("success", true, "data", List.of(ServidorLocal.json(clave, lista))));
        }
    }

    /** The HTML page of a user's plan (the PDF service converts it); 404 when it isn't that user's plan under that RUC. */
    private void paginaPlan(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> hallado = buscarPlan("codigoPlan", p.parametros.get("plan"));
        if (hallado == null || !hallado.get("cedula").equals(p.parametros.get("cedula"))
                || !hallado.get("ruc").equals(p.parametros.get("ruc"))) {
            p.responder(404, "text/html; charset=utf-8", "<html><body>Plan no encontrado</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> plan = (Map<String, Object>) hallado.get("plan");
        StringBuilder html = new StringBuilder("<html><head><title>").append(plan.get("nombrePlan")).append("</title></head><body>")
                .append("<h1>").append(plan.get("nombrePlan")).append("</h1>")
                .append("<p>Titular: ").append(servidor.area(Cuentas.class).usuario((String) hallado.get("cedula")).get("nombres"))
                .append(" (").append(hallado.get("cedula")).append(")</p>")
                .append("<p>Aseguradora: ").append(plan.get("aseguradora")).append("</p>")
                .append("<p>Plan: ").append(plan.get("codigoPlan")).append(" - Póliza ").append(plan.get("numeroPolizaPlan")).append("</p>")
                .append("<p>Vigente desde: ").append(plan.get("vigenciaDesdePlan")).append(" - Deducible: USD ").append(plan.get("deducible")).append("</p>")
                .append("<h2>Dependientes</h2><table>");
        for (Map<String, Object> dep : incluidos((String) hallado.get("cedula"), (String) hallado.get("ruc"), (String) plan.get("codigoPlan"))) {
            html.append("<tr><td>").append(dep.get("nombre")).append("</td><td>").append(dep.get("parentesco")).append("</td></tr>");
        }
        html.append("</table><h2>Cobertura</h2><table>");
        for (Map<String, Object> c : datos.coberturas.getOrDefault(plan.get("codigoPlan"), List.of())) {
            html.append("<tr><td>").append(c.get("titulo")).append("</td><td>").append(c.get("monto")).append("</td></tr>");
        }
        html.append("</table></body></html>");
        p.responder(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The insurer's form for that kind of claim, its link on this server; none ⇒ an empty list. */
    private synchronized void reclamo(ServidorLocal.Peticion p) throws IOException {
        List<Map<String, Object>> lista = new ArrayList<>();
        for (Map<String, Object> f : datos.formularios) {
            if (f.get("codigoaseguradora").equals(p.campo("codigoaseguradora")) && f.get("tipo").equals(p.campo("tipo"))) {
                lista.add(ServidorLocal.json("linkpdf", servidor.urlBase() + "formularios_reclamo/" + f.get("codigoaseguradora") + "/" + f.get("tipo") + ".pdf",
                        "descripcion", f.get("descripcion"), "nombreaseguradora", f.get("nombreaseguradora"), "texto", f.get("descripcion")));
            }
        }
        p.responder(ServidorLocal.json("success", true, "data", lista));
    }

    /** The PDF of a claim form named by a datos_reclamos link. */
    private synchronized void formulario(ServidorLocal.Peticion p) throws IOException {
        for (Map<String, Object> f : datos.formularios) {
            if (f.get("codigoaseguradora").equals(p.parametros.get("codigo")) && (f.get("tipo") + ".pdf").equals(p.parametros.get("archivo"))) {
                p.responder(200, "application/pdf", Pdf.texto((String) f.get("texto")));
                return;
            }
        }
        p.responder(404, ServidorLocal.json("success", false, "mensaje", "Formulario no encontrado"));
    }

    /** The dependents included in the plan with that idPlan (the app adds the holder). */
    private synchronized void dependientesEnPlan(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> hallado = buscarPlan("idPlan", p.parametros.get("idPlan"));
        if (hallado == null) {
            p.responder(ServidorLocal.json("success", false, "code", 404, "message", "Plan no encontrado"));
            return;
        }
        @SuppressWarnings("unchecked")
        String codigoPlan = (String) ((Map<String, Object>) hallado.get("plan")).get("codigoPlan");
        List<Map<String, Object>> lista = new ArrayList<>();
        for (Map<String, Object> dep : incluidos((String) hallado.get("cedula"), (String) hallado.get("ruc"), codigoPlan)) {
            lista.add(ServidorLocal.json("nombreDependiente", dep.get("nombre"), "fechaNacimientoDependiente", dep.get("fechaNacimiento"),
                    "cedulaDependiente", dep.get("cedula"), "emailDependiente", dep.get("email"), "parentescoDependiente", dep.get("parentesco")));
        }
        p.responder(ServidorLocal.json("success", true, "code", 200, "message", "",
                "data", ServidorLocal.json("codigo", 200, "mensaje", "", "listaDependientes", lista)));
    }

    /**
     * A claim notice on a plan in force, for its holder ("") or an included dependent (by
     * parentesco), with a total above 0, a region, at least one formulario, factura and receta, and
     * files (pdf, jpg, png) under 10 MB in all. It is stored with the next number.
     */
    private synchronized void notificarReclamo(ServidorLocal.Peticion p) throws IOException {
        Map<String, Object> cuerpo = p.json(new TypeToken<Map<String, Object>>() {}.getType());
        Map<String, Object> hallado = buscarPlan("idPlan", String.valueOf(cuerpo.get("idPlan")));
        String error = null;
        @SuppressWarnings("unchecked")
        Map<String, Object> plan = hallado == null ? null : (Map<String, Object>) hallado.get("plan");
        if (plan == null || !vigente(plan)) error = "Plan no vigente";
        String dependiente = String.valueOf(cuerpo.getOrDefault("dependiente", ""));
        if (error == null && !dependiente.isEmpty()) {
            boolean esDependiente = false;
            for (Map<String, Object> dep : incluidos((String) hallado.get("cedula"), (String) hallado.get("ruc"), (String) plan.get("codigoPlan"))) {
                esDependiente |= dependiente.equals(dep.get("parentesco"));
            }
            if (!esDependiente) error = "Paciente no incluido en el plan";
        }
        double total;
        try {
            total = Double.parseDouble(String.valueOf(cuerpo.get("valorTotal")));
        } catch (NumberFormatException e) {
            total = 0;
        }
        if (error == null && !(total > 0)) error = "El valor total debe ser mayor a 0";
        if (error == null && !List.of("SIERRA", "COSTA").contains(String.valueOf(cuerpo.get("region")))) error = "Región no válida";
        List<Map<String, Object>> archivos = new ArrayList<>();
        long bytes = 0;
        for (Map<String, Object> a : lista(cuerpo, "archivos")) {
            if (error != null) break;
            String nombre = String.valueOf(a.get("nombre")).toLowerCase();
            byte[] contenido;
            try {
                contenido = Base64.getMimeDecoder().decode(String.valueOf(a.get("archivo")));
            } catch (IllegalArgumentException e) {
                contenido = new byte[0];
            }
            if (contenido.length == 0 || !(nombre.endsWith(".pdf") || nombre.endsWith(".jpg") || nombre.endsWith(".png"))) {
                error = "Archivo no válido: " + a.get("nombre");
            }
            bytes += contenido.length;
            archivos.add(ServidorLocal.json("nombre", a.get("nombre"), "tipo", a.get("tipo"), "bytes", contenido.length));
        }
        for (String tipo : DOCUMENTOS_OBLIGATORIOS) {
            if (error == null && archivos.stream().noneMatch(a -> tipo.equals(a.get("tipo")))) error = "Falta el documento: " + tipo;
        }
        if (error == null && bytes >= LIMITE_ADJUNTOS) error = "Los documentos superan 10 MB";
        if (error != null) {
            p.responder(400, ServidorLocal.json("success", false, "mensaje", error));
            return;
        }
        String numero = String.format("NR-%06d", reclamosNotificados.size() + 1);
        reclamosNotificados.add(ServidorLocal.json("numero", numero, "cedula", hallado.get("cedula"), "idPlan", plan.get("idPlan"),
                "codigoPlan", plan.get("codigoPlan"), "dependiente", dependiente, "valorTotal", total,
                "region", cuerpo.get("region"), "archivos", archivos));
        p.responder(ServidorLocal.json("success", true, "data", ServidorLocal.json("numeroReclamo", numero)));
    }

    /** A reimbursement as the app reads it: without its detail rows. */
    private static Map<String, Object> cabecera(Map<String, Object> reembolso) {
        Map<String, Object> copia = new LinkedHashMap<>(reembolso);
        copia.remove("detalle");
        return copia;
    }

    /** The reimbursements of the cédula under that RUC; none ⇒ success false. */
    private synchronized void reembolsos(ServidorLocal.Peticion p) throws IOException {
        List<Map<String, Object>> lista = datos.reembolsos.getOrDefault(p.campo("cedula"), Map.of()).get(p.campo("ruc"));
        if (lista == null) {
            p.responder(ServidorLocal.json("success", false, "mensaje", "No hay reembolsos"));
            return;
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> r : lista) data.add(cabecera(r));
        p.responder(ServidorLocal.json("success", true, "data", data));
    }

    /** One reimbursement of the cédula, by number, with its rows; not found ⇒ success false. */
    private synchronized void detalleReembolso(ServidorLocal.Peticion p) throws IOException {
        for (List<Map<String, Object>> lista : datos.reembolsos.getOrDefault(p.campo("cedula"), Map.of()).values()) {
            for (Map<String, Object> r : lista) {
                if (r.get("numero").equals(p.campo("numero"))) {
                    p.responder(ServidorLocal.json("success", true, "header", cabecera(r), "data", lista(r, "detalle")));
                    return;
                }
            }
        }
        p.responder(ServidorLocal.json("success", false, "mensaje", "Reembolso no encontrado"));
    }

    /** A health quote request needs a cédula, names, a mobile number (09 and 8 digits, or 5939 or +5939 and 8) and an e-mail address. */
    private synchronized void cotizacion(ServidorLocal.Peticion p) throws IOException {
        if (p.campo("cedula").isEmpty() || p.campo("nombres").isEmpty() || !p.campo("celular").matches("(09|\\+?5939)\\d{8}")
                || !p.campo("correo").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            p.responder(ServidorLocal.json("success", false, "mensaje", "Datos incompletos"));
            return;
        }
        cotizaciones.add(ServidorLocal.json("cedula", p.campo("cedula"), "nombres", p.campo("nombres"),
                "celular", p.campo("celular"), "correo", p.campo("correo")));
        p.responder(ServidorLocal.json("success", true, "mensaje", "Cotización recibida"));
    }
}
