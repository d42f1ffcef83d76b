/*
 * Holds one vehicle policy record, persisted by ORMLite in the planes_vehiculos table and passed
 * between Android components as a Parcelable. Only fields marked @DatabaseField become columns, so
 * codigo and selected are not stored. writeToParcel writes codigo and the 23 annotated fields in a
 * fixed order. The protected constructor, invoked through CREATOR, reads them back in that same
 * order. selected is never parcelled, so rebuilt copies start with it false.
 */
package com.telrevan.telrevan.planesVehiculos.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "planes_vehiculos")
public class PlanVehiculo implements Parcelable {

    /**
     * Not annotated, so it is not saved to the table, but it is the first int written to and read
     * from the parcel.
     */
    private int codigo;
    @DatabaseField
    private String codigoPoliza;
    @DatabaseField
    private int codigoAseguradora;
    @DatabaseField
    private String aseguradora;
    @DatabaseField
    private String asegurado;
    @DatabaseField
    private String ramoPoliza;
    @DatabaseField
    private String npoliza;
    @DatabaseField
    private String coberturasPol;
    @DatabaseField
    private String deduciblesPol;
    @DatabaseField
    private String clausulasPol;
    @DatabaseField
    private String garantiasPol;
    @DatabaseField
    private String amparosAdicionalesPol;
    /**
     * Policy start and end dates are kept as text; no parsing or format check happens in this
     * class.
     */
    @DatabaseField
    private String fechaDesdePol;
    @DatabaseField
    private String fechaHastaPol;
    /**
     * Kept as an int, the same as codigo and codigoAseguradora, so both the parcel write and read
     * use the int calls for it.
     */
    @DatabaseField
    private int totalobjetos;
    @DatabaseField
    private String tipo;
    @DatabaseField
    private String marca;
    @DatabaseField
    private String modelo;
    @DatabaseField
    private String matricula;
    @DatabaseField
    private String propietario;
    @DatabaseField
    private String color;
    @DatabaseField
    private String nombreCortoAseguradora;
    @DatabaseField
    private String anio;
    /**
     * Stored as text rather than a number, so any arithmetic needs the caller to parse it first.
     */
    @DatabaseField
    private String valorAseguradoCascoVeh;
    /**
     * Held only in memory: it is neither a column nor part of the parcel, so it defaults to false
     * after a database load or unparcelling.
     */
    private boolean selected;

    /**
     * ORMLite needs a no-argument constructor to create instances when it maps query rows.
     */
    public PlanVehiculo() {
    }

    /**
     * Reads must follow writeToParcel exactly in order and type. For example, the first value is
     * an int (codigo) and the second a string (codigoPoliza); reordering either side shifts every
     * later field into the wrong slot.
     */
    protected PlanVehiculo(Parcel in) {
        codigo = in.readInt();
        codigoPoliza = in.readString();
        codigoAseguradora = in.readInt();
        aseguradora = in.readString();
        asegurado = in.readString();
        ramoPoliza = in.readString();
        npoliza = in.readString();
        coberturasPol = in.readString();
        deduciblesPol = in.readString();
        clausulasPol = in.readString();
        garantiasPol = in.readString();
        amparosAdicionalesPol = in.readString();
        fechaDesdePol = in.readString();
        fechaHastaPol = in.readString();
        totalobjetos = in.readInt();
        tipo = in.readString();
        marca = in.readString();
        modelo = in.readString();
        matricula = in.readString();
        propietario = in.readString();
        color = in.readString();
        nombreCortoAseguradora = in.readString();
        anio = in.readString();
        valorAseguradoCascoVeh = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel. newArray only allocates an empty
     * typed array of the requested size.
     */
    public static final Creator<PlanVehiculo> CREATOR = new Creator<PlanVehiculo>() {
        @Override
        public PlanVehiculo createFromParcel(Parcel in) {
            return new PlanVehiculo(in);
        }

        @Override
        public PlanVehiculo[] newArray(int size) {
            return new PlanVehiculo[size];
        }
    };

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getCodigoPoliza() {
        return codigoPoliza;
    }

    public void setCodigoPoliza(String codigoPoliza) {
        this.codigoPoliza = codigoPoliza;
    }

    public int getCodigoAseguradora() {
        return codigoAseguradora;
    }

    public void setCodigoAseguradora(int codigoAseguradora) {
        this.codigoAseguradora = codigoAseguradora;
    }

    public String getAseguradora() {
        return aseguradora;
    }

    public void setAseguradora(String aseguradora) {
        this.aseguradora = aseguradora;
    }

    public String getAsegurado() {
        return asegurado;
    }

    public void setAsegurado(String asegurado) {
        this.asegurado = asegurado;
    }

    public String getRamoPoliza() {
        return ramoPoliza;
    }

    public void setRamoPoliza(String ramoPoliza) {
        this.ramoPoliza = ramoPoliza;
    }

    public String getNpoliza() {
        return npoliza;
    }

    public void setNpoliza(String npoliza) {
        this.npoliza = npoliza;
    }

    public String getCoberturasPol() {
        return coberturasPol;
    }

    public void setCoberturasPol(String coberturasPol) {
        this.coberturasPol = coberturasPol;
    }

    public String getDeduciblesPol() {
        return deduciblesPol;
    }

    public void setDeduciblesPol(String deduciblesPol) {
        this.deduciblesPol = deduciblesPol;
    }

    public String getClausulasPol() {
        return clausulasPol;
    }

    public void setClausulasPol(String clausulasPol) {
        this.clausulasPol = clausulasPol;
    }

    public String getGarantiasPol() {
        return garantiasPol;
    }

    public String getAmparosAdicionalesPol() {
        return amparosAdicionalesPol;
    }

    public void setAmparosAdicionalesPol(String amparosAdicionalesPol) {
        this.amparosAdicionalesPol = amparosAdicionalesPol;
    }

    public void setGarantiasPol(String garantiasPol) {
        this.garantiasPol = garantiasPol;
    }

    public String getFechaDesdePol() {
        return fechaDesdePol;
    }

    public void setFechaDesdePol(String fechaDesdePol) {
        this.fechaDesdePol = fechaDesdePol;
    }

    public String getFechaHastaPol() {
        return fechaHastaPol;
    }

    public void setFechaHastaPol(String fechaHastaPol) {
        this.fechaHastaPol = fechaHastaPol;
    }

    public int getTotalobjetos() {
        return totalobjetos;
    }

    public void setTotalobjetos(int totalobjetos) {
        this.totalobjetos = totalobjetos;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    /**
     * Selection flag accessors; the value survives only as long as this same instance is kept.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPropietario() {
        return propietario;
    }

    public void setPropietario(String propietario) {
        this.propietario = propietario;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getNombreCortoAseguradora() {
        return nombreCortoAseguradora;
    }

    public void setNombreCortoAseguradora(String nombreCortoAseguradora) {
        this.nombreCortoAseguradora = nombreCortoAseguradora;
    }

    public String getAnio() {
        return anio;
    }

    public void setAnio(String anio) {
        this.anio = anio;
    }

    public String getValorAseguradoCascoVeh() {
        return valorAseguradoCascoVeh;
    }

    public void setValorAseguradoCascoVeh(String valorAseguradoCascoVeh) {
        this.valorAseguradoCascoVeh = valorAseguradoCascoVeh;
    }

    /**
     * Returns 0 because only ints and strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 24 values, codigo first and then every annotated field in declaration order, leaving
     * out selected. Any field added here must also be read at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(codigo);
        dest.writeString(codigoPoliza);
        dest.writeInt(codigoAseguradora);
        dest.writeString(aseguradora);
        dest.writeString(asegurado);
        dest.writeString(ramoPoliza);
        dest.writeString(npoliza);
        dest.writeString(coberturasPol);
        dest.writeString(deduciblesPol);
        dest.writeString(clausulasPol);
        dest.writeString(garantiasPol);
        dest.writeString(amparosAdicionalesPol);
        dest.writeString(fechaDesdePol);
        dest.writeString(fechaHastaPol);
        dest.writeInt(totalobjetos);
        dest.writeString(tipo);
        dest.writeString(marca);
        dest.writeString(modelo);
        dest.writeString(matricula);
        dest.writeString(propietario);
        dest.writeString(color);
        dest.writeString(nombreCortoAseguradora);
        dest.writeString(anio);
        dest.writeString(valorAseguradoCascoVeh);
    }
}
