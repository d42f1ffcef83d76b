// Stand-in for the medical host's appointment scheduling (URL_BASE_SIME, gt/api/v1/) and its token
// service (URL_BASE_GOCTORS_TOKEN, the root), from stubs/datos/citas.json and kept state:
// token (a plain sign-in stand-in: a password grant for the credentials the app sends;
// tokens expire), medical centres, branches, specialities of a branch, professionals of a
// branch and speciality, visit reasons, a professional's free slots (his weekly hours from
// tomorrow on for two weeks, less the appointments still to attend), a patient's profile and
// family, a patient's policies, booking a free slot, the patients of a cédula, a patient's
// appointments and cancelling one (which frees its slot); and the centres'
// logos, which the app fetches from the logos' host (Utils.URL_IMAGENES_GOCTORS). The Schedule* calls
// answer a missing or expired token with {success:false,error:{code:401}}, the others with HTTP 401.
package com.telrevan.stubs;

import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static com.telrevan.stubs.ServidorLocal.json;

public class Citas {

    /** How many days ahead, from tomorrow on, the free slots are offered. */
    private static final int DIAS_AGENDA = 14;
    private static final long SEGUNDOS_TOKEN = 3600;
    public static final String POR_ATENDER = "POR ATENDER";

    static class Sucursal {
        int id;
        String medicalCenterName, ciudad;
        List<Integer> especialidades;
    }

    static class Centro {
        int id;
        String baseLegalName, baseLegalAddress, imageProfile;
        List<Sucursal> sucursales;
    }

    static class Profesional {
        int employeeId, baseLegalEmployeeId, sucursal, especialidad, minutosTurno;
        String fullName;
        /** Day of the week (MONDAY…) → hour ranges "08:00-10:00". */
        Map<String, List<String>> horario;
    }

    static class Paciente {
        int id, tutorId, familyBondId;
        String name, surname, identity, familyBondName;
        boolean hasActivePolicy;
        List<Map<String, Object>> polizas;

        String nombres() {
            return name + " " + surname;
        }
    }

    /** A seeded appointment: "dia" counts its professional's working days from today. */
    static class CitaDato {
        String codigoCita, estado, hora;
        int idPaciente, employeeId, dia;
    }

    public static class Cita {
        public String codigoCita, estado;
        public int idPaciente, employeeId;
        public LocalDate fecha;
        public LocalTime hora;
    }

    /** Shape of citas.json. */
    static class Datos {
        Map<String, String> credenciales;
        Map<Integer, String> especialidades;
        List<Centro> centros;
        List<Profesional> profesionales;
        List<Map<String, Object>> razones;
        List<Paciente> pacientes;
        List<CitaDato> citas;
    }

    /** Every JSON body these routes read, in one shape (absent keys stay 0 / null). */
    static class Cuerpo {
        int id, specialityId, mcId, profDoctorId, baseLegalEmployeeId, patientId;
        String identity, codigoCita, idPaciente, idMedico, idCentroMedico, idEspecialidad, fechaCita, hora;
    }

    private final Datos datos;
    /** The appointments: the seeded ones, then the booked ones. */
    public final List<Cita> citas = new ArrayList<>();
    /** Each token issued and when it expires. */
    private final Map<String, Instant> tokens = new HashMap<>();
    private int ultimoCodigo = 2000;
    /** The server's date, taken at each reset: the slots and the seeded appointments count from it. */
    private final LocalDate hoy = LocalDate.now();

    Citas(ServidorLocal servidor) {
        datos = servidor.datos("citas", new TypeToken<Datos>() {}.getType());
        for (CitaDato d : datos.citas) {
            Cita c = new Cita();
            c.codigoCita = d.codigoCita;
            c.estado = d.estado;
            c.idPaciente = d.idPaciente;
            c.employeeId = d.employeeId;
            c.fecha = diaDeTrabajo(profesional(d.employeeId), d.dia);
            c.hora = LocalTime.parse(d.hora);
            citas.add(c);
        }
        servidor.ruta("POST", "token", this::token);
        String sime = "gt/api/v1/";
        servidor.ruta("POST", sime + "ScheduleSearch/MedicalCenters", this::centros);
        servidor.ruta("POST", sime + "ScheduleSearch/Branches", this::sucursales);
        servidor.ruta("POST", sime + "Schedule/SpecialitiesByMcId", this::especialidades);
        servidor.ruta("POST", sime + "Schedule/AllBySpecialityAndMc", this::profesionales);
        servidor.ruta("POST", sime + "ScheduleTurn/VisitReasons", p -> resultado(p, datos.razones));
        servidor.ruta("POST", sime + "ScheduleCalendar/ProfCalendarFree", this::turnos);
        servidor.ruta("POST", sime + "Schedule/Profile", this::perfil);
        servidor.ruta("POST", sime + "ScheduleInsurance/ActivePoliceByPatient", this::polizas);
        servidor.ruta("POST", sime + "grabacita/values", this::grabarCita);
        servidor.ruta("POST", sime + "pacientes", this::pacientes);
        servidor.ruta("POST", sime + "historialCitas", this::historial);
        servidor.ruta("POST", sime + "cancelarCita", this::cancelar);
        servidor.ruta("GET", "imagenes/centros/{imagen}", this::logo);
    }

    /** A centre's logo, at its imageProfile path: a PNG of one colour of its own. */
    private void logo(ServidorLocal.Peticion p) throws IOException {
        for (Centro c : datos.centros) {
            if (c.imageProfile.equals("/imagenes/centros/" + p.parametros.get("imagen"))) {
                p.responder(200, "image/png", ServidorLocal.png(96, 96, Color.getHSBColor(c.id * 0.37f, 0.6f, 0.8f)));
                return;
            }
        }
        p.responder(404, json("success", false, "mensaje", "Imagen no encontrada"));
    }

    /** Lets every token issued so far expire, as time would. */
    public synchronized void expirarTokens() {
        tokens.replaceAll((t, vence) -> Instant.EPOCH);
    }

    /** The free slots of a professional by date: his weekly hours, less the appointments to attend. */
    public synchronized Map<LocalDate, List<LocalTime>> turnosLibres(int employeeId) {
        Map<LocalDate, List<LocalTime>> libres = new TreeMap<>();
        Profesional pr = profesional(employeeId);
        if (pr == null) return libres;
        for (int d = 1; d <= DIAS_AGENDA; d++) {
            LocalDate fecha = hoy.plusDays(d);
            for (LocalTime hora : turnos(pr, fecha)) {
                if (citaEn(employeeId, fecha, hora) == null) libres.computeIfAbsent(fecha, f -> new ArrayList<>()).add(hora);
            }
        }
        return libres;
    }

    // Token service: OAuth-style password grant, form fields userName, password, grant_type.
    private synchronized void token(ServidorLocal.Peticion p) throws IOException {
        if (!"password".equals(p.campo("grant_type")) || !datos.credenciales.get("userName").equals(p.campo("userName"))
                || !datos.credenciales.get("password").equals(p.campo("password"))) {
            p.responder(400, json("error", "invalid_grant", "error_description", "Usuario o clave incorrectos"));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, Instant.now().plusSeconds(SEGUNDOS_TOKEN));
        p.responder(json("access_token", token, "token_type", "bearer", "expires_in", SEGUNDOS_TOKEN));
    }

    /** Whether the request carries a live token, as "Bearer x" or "bearer x". */
    private synchronized boolean autorizado(ServidorLocal.Peticion p) {
        String cabecera = p.cabecera("Authorization");
        if (cabecera == null || !cabecera.regionMatches(true, 0, "bearer ", 0, 7)) return false;
        Instant vence = tokens.get(cabecera.substring(7).trim());
        return vence != null && Instant.now().isBefore(vence);
    }

    /**
     * Answers {success:true, result}; a bad token gets the 401 error of the Schedule* calls, no result
     * (the patient profile) a 409.
     */
    private void resultado(ServidorLocal.Peticion p, Object resultado) throws IOException {
        if (!autorizado(p)) {
            p.responder(json("success", false, "error", json("code", 401, "message", "Token no valido o expirado")));
        } else if (resultado == null) {
            p.responder(json("success", false, "error", json("code", 409, "message", "No se encuentra el cliente")));
        } else {
            p.responder(json("success", true, "result", resultado));
        }
    }

    // Medical centres
    private void centros(ServidorLocal.Peticion p) throws IOException {
        List<Map<String, Object>> lista = new ArrayList<>();
        for (Centro c : datos.centros) {
            lista.add(json("id", c.id, "baseLegalName", c.baseLegalName, "baseLegalAddress", c.baseLegalAddress,
                    "imageProfile", c.imageProfile));
        }
        resultado(p, lista);
    }

    // Branches: {id: centre}
    private void sucursales(ServidorLocal.Peticion p) throws IOException {
        int centro = cuerpo(p).id;
        List<Map<String, Object>> lista = new ArrayList<>();
        for (Centro c : datos.centros) {
            if (c.id != centro) continue;
            for (Sucursal s : c.sucursales) lista.add(json("id", s.id, "medicalCenterName", s.medicalCenterName));
        }
        resultado(p, lista);
    }

    // Specialities of a branch: {id: branch}
    private void especialidades(ServidorLocal.Peticion p) throws IOException {
        Sucursal s = sucursal(cuerpo(p).id);
        List<Map<String, Object>> lista = new ArrayList<>();
        for (int id : s == null ? List.<Integer>of() : s.especialidades) {
            lista.add(json("id", id, "description", datos.especialidades.get(id)));
        }
        resultado(p, lista);
    }

    // Professionals: {specialityId, mcId}
    private void profesionales(ServidorLocal.Peticion p) throws IOException {
        Cuerpo c = cuerpo(p);
        List<Map<String, Object>> lista = new ArrayList<>();
        for (Profesional pr : datos.profesionales) {
            if (pr.sucursal == c.mcId && pr.especialidad == c.specialityId) {
                lista.add(json("employeeId", pr.employeeId, "baseLegalEmployeeId", pr.baseLegalEmployeeId, "fullName", pr.fullName));
            }
        }
        resultado(p, lista);
    }

    // Free slots: {profDoctorId, baseLegalEmployeeId, ...}; one entry per date with its turns.
    private void turnos(ServidorLocal.Peticion p) throws IOException {
        Cuerpo c = cuerpo(p);
        Profesional pr = profesional(c.profDoctorId);
        List<Map<String, Object>> lista = new ArrayList<>();
        if (pr != null && pr.baseLegalEmployeeId == c.baseLegalEmployeeId) {
            turnosLibres(pr.employeeId).forEach((fecha, horas) -> {
                List<Map<String, Object>> turnos = new ArrayList<>();
                for (LocalTime h : horas) {
                    turnos.add(json("startTurn", fecha.atTime(h).toString() + ":00",
                            "endTurn", fecha.atTime(h.plusMinutes(pr.minutosTurno)).toString() + ":00"));
                }
                lista.add(json("date", fecha.toString(), "turns", turnos));
            });
        }
        resultado(p, lista);
    }

    // Patient profile: {identity}; the holder and his family, or 409 when he is no patient here.
    private void perfil(ServidorLocal.Peticion p) throws IOException {
        String cedula = cuerpo(p).identity;
        Paciente titular = null;
        for (Paciente pa : datos.pacientes) {
            if (pa.tutorId == 0 && pa.identity.equals(cedula)) titular = pa;
        }
        List<Map<String, Object>> familia = new ArrayList<>();
        for (Paciente pa : titular == null ? List.<Paciente>of() : familia(titular)) {
            familia.add(json("userTutorId", pa.tutorId, "userDependentName", pa.nombres(), "familyBondName", pa.familyBondName,
                    "userDependentIdentity", pa.identity, "profile", "", "status", "APROBADO",
                    "hasActivePolicy", pa.hasActivePolicy, "userId", pa.id, "tutorId", pa.tutorId,
                    "familyBondId", pa.familyBondId, "typeOfLink", "FAMILIAR", "channel", "Telrevan"));
        }
        resultado(p, titular == null ? null : json("id", titular.id, "name", titular.name, "surname", titular.surname,
                "identity", titular.identity, "imageProfile", "", "hasActivePolicy", titular.hasActivePolicy,
                "status", "ACTIVO", "channel", "Telrevan", "approvedFamilyBond", familia));
    }

    // A patient's policies: {patientId, ...}
    private void polizas(ServidorLocal.Peticion p) throws IOException {
        Paciente pa = paciente(cuerpo(p).patientId);
        resultado(p, pa == null ? List.of() : pa.polizas);
    }

    // Booking: {idPaciente, idMedico, idCentroMedico, idEspecialidad, fechaCita, hora "HH:mm - HH:mm", ...}
    private synchronized void grabarCita(ServidorLocal.Peticion p) throws IOException {
        if (!autorizado(p)) {
            p.responder(401, json("success", false, "mensaje", "Token no valido o expirado"));
            return;
        }
        Cuerpo c = cuerpo(p);
        Paciente pa = paciente(entero(c.idPaciente));
        Profesional pr = profesional(entero(c.idMedico));
        if (pa == null || pr == null || pr.sucursal != entero(c.idCentroMedico) || pr.especialidad != entero(c.idEspecialidad)) {
            p.responder(json("success", false, "mensaje", "Los datos de la cita no son validos"));
            return;
        }
        LocalDate fecha;
        LocalTime hora;
        try {
            fecha = LocalDate.parse(c.fechaCita);
            hora = LocalTime.parse(c.hora.split(" - ")[0].trim());
        } catch (DateTimeParseException | NullPointerException e) {
            p.responder(json("success", false, "mensaje", "La fecha u hora de la cita no son validas"));
            return;
        }
        if (!turnosLibres(pr.employeeId).getOrDefault(fecha, List.of()).contains(hora)) {
            p.responder(json("success", false, "mensaje", "El horario elegido ya no esta disponible"));
            return;
        }
        Cita cita = new Cita();
        cita.codigoCita = "C-" + (++ultimoCodigo);
        cita.idPaciente = pa.id;
        cita.employeeId = pr.employeeId;
        cita.fecha = fecha;
        cita.hora = hora;
        cita.estado = POR_ATENDER;
        citas.add(cita);
        p.responder(json("success", true, "mensaje", "Cita agendada " + cita.codigoCita));
    }

    // Patients of a cédula: form cedula; the holder first, then his family.
    private void pacientes(ServidorLocal.Peticion p) throws IOException {
        if (!autorizado(p)) {
            p.responder(401, json("success", false, "msj", "Token no valido o expirado"));
            return;
        }
        List<Map<String, Object>> lista = new ArrayList<>();
        for (Paciente pa : datos.pacientes) {
            if (pa.tutorId == 0 && pa.identity.equals(p.campo("cedula"))) {
                lista.add(json("idPaciente", String.valueOf(pa.id), "nombres", pa.nombres(), "cedula", pa.identity));
                for (Paciente f : familia(pa)) {
                    lista.add(json("idPaciente", String.valueOf(f.id), "nombres", f.nombres(), "cedula", f.identity));
                }
            }
        }
        p.responder(json("success", !lista.isEmpty(), "msj", lista.isEmpty() ? "No hay pacientes" : "", "pacientes", lista));
    }

    // Appointments: form idPaciente; all his appointments, by date and hour.
    private synchronized void historial(ServidorLocal.Peticion p) throws IOException {
        if (!autorizado(p)) {
            p.responder(401, json("success", false));
            return;
        }
        Paciente pa = paciente(entero(p.campo("idPaciente")));
        List<Cita> suyas = new ArrayList<>();
        for (Cita c : citas) {
            if (pa != null && c.idPaciente == pa.id) suyas.add(c);
        }
        suyas.sort(Comparator.comparing((Cita c) -> c.fecha).thenComparing(c -> c.hora));
        List<Map<String, Object>> lista = new ArrayList<>();
        for (Cita c : suyas) {
            Profesional pr = profesional(c.employeeId);
            Sucursal s = sucursal(pr.sucursal);
            lista.add(json("codigoCita", c.codigoCita, "nombre_doctor", pr.fullName,
                    "especialidad", datos.especialidades.get(pr.especialidad), "fecha", c.fecha + "T00:00:00",
                    "hora", c.hora.toString(), "centroMedico", s.medicalCenterName, "ciudad", s.ciudad,
                    "nombrePaciente", pa.nombres(), "cedula", pa.identity, "estado", c.estado));
        }
        p.responder(json("success", !lista.isEmpty(), "historial", lista));
    }

    // Cancelling an appointment: {codigoCita}
    private synchronized void cancelar(ServidorLocal.Peticion p) throws IOException {
        if (!autorizado(p)) {
            p.responder(401, json("success", false));
            return;
        }
        String codigo = cuerpo(p).codigoCita;
        for (Cita c : citas) {
            if (c.codigoCita.equals(codigo) && POR_ATENDER.equals(c.estado)) {
                c.estado = "CANCELADA";
                p.responder(json("success", true));
                return;
            }
        }
        p.responder(json("success", false));
    }

    /** The hours a professional's turns start at on a date, from his weekly hours. */
    private static List<LocalTime> turnos(Profesional pr, LocalDate fecha) {
        List<LocalTime> horas = new ArrayList<>();
        for (String rango : pr.horario.getOrDefault(fecha.getDayOfWeek().name(), List.of())) {
            String[] r = rango.split("-");
            LocalTime fin = LocalTime.parse(r[1]);
            for (LocalTime h = LocalTime.parse(r[0]); !h.plusMinutes(pr.minutosTurno).isAfter(fin); h = h.plusMinutes(pr.minutosTurno)) {
                horas.add(h);
            }
        }
        return horas;
    }

    /** The n-th day from today on which the professional works (n < 0: before today). */
    private LocalDate diaDeTrabajo(Profesional pr, int n) {
        LocalDate fecha = hoy;
        for (int contados = 0; contados < Math.abs(n); ) {
            fecha = fecha.plusDays(Integer.signum(n));
            if (pr.horario.containsKey(fecha.getDayOfWeek().name())) contados++;
        }
        return fecha;
    }

    private Cita citaEn(int employeeId, LocalDate fecha, LocalTime hora) {
        for (Cita c : citas) {
            if (c.employeeId == employeeId && c.fecha.equals(fecha) && c.hora.equals(hora) && POR_ATENDER.equals(c.estado)) return c;
        }
        return null;
    }

    private List<Paciente> familia(Paciente titular) {
        List<Paciente> familia = new ArrayList<>();
        for (Paciente pa : datos.pacientes) {
            if (pa.tutorId == titular.id) familia.add(pa);
        }
        return familia;
    }

    private Paciente paciente(int id) {
        for (Paciente pa : datos.pacientes) {
            if (pa.id == id) return pa;
        }
        return null;
    }

    private Profesional profesional(int employeeId) {
        for (Profesional pr : datos.profesionales) {
            if (pr.employeeId == employeeId) return pr;
        }
        return null;
    }

    private Sucursal sucursal(int id) {
        for (Centro c : datos.centros) {
            for (Sucursal s : c.sucursales) {
                if (s.id == id) return s;
            }
        }
        return null;
    }

    private static Cuerpo cuerpo(ServidorLocal.Peticion p) {
        return p.json(Cuerpo.class);
    }

    private static int entero(String texto) {
        try {
            return Integer.parseInt(texto.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
