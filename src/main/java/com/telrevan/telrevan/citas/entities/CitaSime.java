package com.telrevan.telrevan.citas.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrevan.telrevan.utils.Utils;

/**
 * One appointment of the history, filled by Gson (the field names are the JSON keys) and passed to
 * the detail screen as a Parcelable. fecha is the ISO date-time the server sends.
 */
public class CitaSime implements Parcelable {
    private String codigoCita;
    private String nombre_doctor;
    private String especialidad;
    private String fecha;
    private String hora;
    private String centroMedico;
    private String ciudad;
    private String nombrePaciente;
    private String cedula;
    private String estado;

    /**
     * Gson builds instances through this constructor.
     */
    public CitaSime() {
    }

    /**
     * An appointment just booked, from the choices of the booking form; fecha is year-month-day.
     */
    public CitaSime(String nombre_doctor, String especialidad, String fecha, String hora, String centroMedico, String nombrePaciente, String cedula) {
        this.nombre_doctor = nombre_doctor;
        this.especialidad = especialidad;
        this.fecha = fecha;
        this.hora = hora;
        this.centroMedico = centroMedico;
        this.nombrePaciente = nombrePaciente;
        this.cedula = cedula;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them.
     */
    protected CitaSime(Parcel in) {
        codigoCita = in.readString();
        nombre_doctor = in.readString();
        especialidad = in.readString();
        fecha = in.readString();
        hora = in.readString();
        centroMedico = in.readString();
        ciudad = in.readString();
        nombrePaciente = in.readString();
        cedula = in.readString();
        estado = in.readString();
    }

    public static final Creator<CitaSime> CREATOR = new Creator<CitaSime>() {
        @Override
        public CitaSime createFromParcel(Parcel in) {
            return new CitaSime(in);
        }

        @Override
        public CitaSime[] newArray(int size) {
            return new CitaSime[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codigoCita);
        dest.writeString(nombre_doctor);
        dest.writeString(especialidad);
        dest.writeString(fecha);
        dest.writeString(hora);
        dest.writeString(centroMedico);
        dest.writeString(ciudad);
        dest.writeString(nombrePaciente);
        dest.writeString(cedula);
        dest.writeString(estado);
    }

    public String getCodigoCita() {
        return codigoCita;
    }

    public String getNombre_doctor() {
        return nombre_doctor;
    }

    public String getEspecialidad() {
        return especialidad;
    }

    public String getFecha() {
        return fecha;
    }

    /**
     * fecha as dd/MM/yyyy, or "" when it is not an ISO date-time.
     */
    public String getFechaFormatted() {
        return Utils.parseDateNotZoneCitas(fecha);
    }

    public String getHora() {
        return hora;
    }

    public String getCentroMedico() {
        return centroMedico;
    }

    public String getCiudad() {
        return ciudad;
    }

    public String getNombrePaciente() {
        return nombrePaciente;
    }

    public String getCedula() {
        return cedula;
    }

    public String getEstado() {
        return estado;
    }
}
