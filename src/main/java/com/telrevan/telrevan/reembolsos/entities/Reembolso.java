/*
 * Reimbursement record that is stored with ORMLite in the "reembolsos" table, passed between
 * Android components as a Parcelable, and ordered by its settlement date. Every value except
 * fValorPagado is kept as a String. The Parcel constructor and writeToParcel share a fixed field
 * order and must stay in step. compareTo parses fechaLiquidacion as day/month/year text, so
 * sorting depends on that format. DetalleReembolsoFragment receives an instance through its
 * arguments Bundle, or builds one from the service header.
 */
package com.telrevan.telrevan.reembolsos.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "reembolsos")
public class Reembolso implements Comparable<Reembolso>, Parcelable {

    @DatabaseField
    private String numero;
    @DatabaseField
    private String dependiente;
    @DatabaseField
    private String incapacidad;
    @DatabaseField
    private String valorPresentado;
    @DatabaseField
    private String valorPagado;
    @DatabaseField
    private String valorDeducible;
    @DatabaseField
    private String aseguradora;
    @DatabaseField
    private String numeroAseguradora;
    @DatabaseField
    private String rutaArchivos;
    @DatabaseField
    private String ejecutivo;
    @DatabaseField
    private String fechaPresentacion;
    @DatabaseField
    private String estado;
    @DatabaseField
    private String planAseguramiento;
    @DatabaseField
    private String fechaLiquidacion;
    @DatabaseField
    private String plan;
    @DatabaseField
    private String titular;
    /**
     * Numeric copy of valorPagado, kept beside the String. The fragment sets it with
     * Float.parseFloat, and it stays 0 when that parse fails, so only this field is usable for
     * numeric work.
     */
    @DatabaseField
    private float fValorPagado;
    @DatabaseField
    private String nombrePlanAseguramiento;

    public Reembolso() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field means
     * changing both methods at the same position, or later values shift into the wrong fields. The
     * float is 17th and must be read with readFloat.
     */
    protected Reembolso(Parcel in) {
        numero = in.readString();
        dependiente = in.readString();
        incapacidad = in.readString();
        valorPresentado = in.readString();
        valorPagado = in.readString();
        valorDeducible = in.readString();
        aseguradora = in.readString();
        numeroAseguradora = in.readString();
        rutaArchivos = in.readString();
        ejecutivo = in.readString();
        fechaPresentacion = in.readString();
        estado = in.readString();
        planAseguramiento = in.readString();
        fechaLiquidacion = in.readString();
        plan = in.readString();
        titular = in.readString();
        fValorPagado = in.readFloat();
        nombrePlanAseguramiento = in.readString();
    }

    /**
     * Parcelable needs this factory so that Bundle.getParcelable("reembolso") in the fragment can
     * rebuild the object.
     */
    public static final Creator<Reembolso> CREATOR = new Creator<Reembolso>() {
        @Override
        public Reembolso createFromParcel(Parcel in) {
            return new Reembolso(in);
        }

        @Override
        public Reembolso[] newArray(int size) {
            return new Reembolso[size];
        }
    };

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getDependiente() {
        return dependiente;
    }

    public void setDependiente(String dependiente) {
        this.dependiente = dependiente;
    }

    public String getIncapacidad() {
        return incapacidad;
    }

    public void setIncapacidad(String incapacidad) {
        this.incapacidad = incapacidad;
    }

    public String getValorPresentado() {
        return valorPresentado;
    }

    public void setValorPresentado(String valorPresentado) {
        this.valorPresentado = valorPresentado;
    }

    public String getValorPagado() {
        return valorPagado;
    }

    public void setValorPagado(String valorPagado) {
        this.valorPagado = valorPagado;
    }

    public String getValorDeducible() {
        return valorDeducible;
    }

    public void setValorDeducible(String valorDeducible) {
        this.valorDeducible = valorDeducible;
    }

    public String getAseguradora() {
        return aseguradora;
    }

    public void setAseguradora(String aseguradora) {
        this.aseguradora = aseguradora;
    }

    public String getNumeroAseguradora() {
        return numeroAseguradora;
    }

    public void setNumeroAseguradora(String numeroAseguradora) {
        this.numeroAseguradora = numeroAseguradora;
    }

    public String getRutaArchivos() {
        return rutaArchivos;
    }

    public void setRutaArchivos(String rutaArchivos) {
        this.rutaArchivos = rutaArchivos;
    }

    public String getEjecutivo() {
        return ejecutivo;
    }

    public void setEjecutivo(String ejecutivo) {
        this.ejecutivo = ejecutivo;
    }

    public String getFechaPresentacion() {
        return fechaPresentacion;
    }

    public void setFechaPresentacion(String fechaPresentacion) {
        this.fechaPresentacion = fechaPresentacion;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getPlanAseguramiento() {
        return planAseguramiento;
    }

    public void setPlanAseguramiento(String planAseguramiento) {
        this.planAseguramiento = planAseguramiento;
    }

    public String getFechaLiquidacion() {
        return fechaLiquidacion;
    }

    public void setFechaLiquidacion(String fechaLiquidacion) {
        this.fechaLiquidacion = fechaLiquidacion;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getTitular() {
        return titular;
    }

    public void setTitular(String titular) {
        this.titular = titular;
    }

    public float getfValorPagado() {
        return fValorPagado;
    }

    public void setfValorPagado(float fValorPagado) {
        this.fValorPagado = fValorPagado;
    }

    public String getNombrePlanAseguramiento() { return nombrePlanAseguramiento; }

    public void setNombrePlanAseguramiento(String plan) { this.nombrePlanAseguramiento = plan; }

    @Override
    public int compareTo(Reembolso o) {
        try {
            String[] sFechaLiquidacion = this.fechaLiquidacion.split("/");
            String[] sFechaLiquidacionOtro = o.getFechaLiquidacion().split("/");

            // Index 2 is the year and index 0 is the day. A value with fewer than three "/" parts
            // throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
            // NumberFormatException. Both land in the catch.
            int year1 = Integer.parseInt(sFechaLiquidacion[2]);
            int monthOfYear1 = Integer.parseInt(sFechaLiquidacion[1]);
            int dayOfMonth1 = Integer.parseInt(sFechaLiquidacion[0]);

            int year2 = Integer.parseInt(sFechaLiquidacionOtro[2]);
            int monthOfYear2 = Integer.parseInt(sFechaLiquidacionOtro[1]);
            int dayOfMonth2 = Integer.parseInt(sFechaLiquidacionOtro[0]);

            if (year1 > year2) {
                return 1;
            } else if (year1 < year2) {
                return -1;
            } else if (monthOfYear1 > monthOfYear2) {
                return 1;
            } else if (monthOfYear1 < monthOfYear2) {
                return -1;
            } else {
                return Integer.compare(dayOfMonth1, dayOfMonth2);
            }
        }catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(numero);
        dest.writeString(dependiente);
        dest.writeString(incapacidad);
        dest.writeString(valorPresentado);
        dest.writeString(valorPagado);
        dest.writeString(valorDeducible);
        dest.writeString(aseguradora);
        dest.writeString(numeroAseguradora);
        dest.writeString(rutaArchivos);
        dest.writeString(ejecutivo);
        dest.writeString(fechaPresentacion);
        dest.writeString(estado);
        dest.writeString(planAseguramiento);
        dest.writeString(fechaLiquidacion);
        dest.writeString(plan);
        dest.writeString(titular);
        dest.writeFloat(fValorPagado);
        dest.writeString(nombrePlanAseguramiento);
    }
}
