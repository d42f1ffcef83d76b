package com.telrevan.telrevan.planesVehiculos.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One vehicle claim of the claims list, kept by ORMLite in the table "reclamos_vehiculo" so the
 * list can be redrawn on return from a detail. id is the server's claim id (a plain column, not a
 * generated key); numero is the claim number shown. fechaSiniestro is dd-MM-yyyy.
 */
@DatabaseTable(tableName = "reclamos_vehiculo")
public class ReclamoVehiculo implements Comparable<ReclamoVehiculo> {
    @DatabaseField
    private int id;
    @DatabaseField
    private int numero;
    @DatabaseField
    private String placa;
    @DatabaseField
    private String fechaCreacion;
    @DatabaseField
    private String fechaSiniestro;
    @DatabaseField
    private String estado;

    /**
     * ORMLite builds rows through a no-argument constructor.
     */
    public ReclamoVehiculo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public String getFechaSiniestro() {
        return fechaSiniestro;
    }

    public void setFechaSiniestro(String fechaSiniestro) {
        this.fechaSiniestro = fechaSiniestro;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    /**
     * Newest first: claim numbers grow over time, so a higher number comes first.
     */
    @Override
    public int compareTo(ReclamoVehiculo otro) {
        return Integer.compare(otro.numero, numero);
    }
}
