/*
 * Holds one alert record as a flat set of text fields plus an int id, and lets it travel between
 * Android components as a Parcelable. writeToParcel writes id first, then 26 strings in a fixed
 * order, and the Parcel constructor reads them back in exactly that order; CREATOR is the entry
 * point the framework uses for that read. Every field besides id is a plain String, including
 * dates and ranges, so no parsing or checks happen here. The getters and setters only copy values
 * in and out.
 */
package com.telrevan.telrevan.alertas.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemAlerta implements Parcelable {
    /**
     * id is the only primitive field, so an empty instance holds 0 here and null in every other
     * field.
     */
    private int id;
    private String codigo;
    private String tipo;
    private String subtipo;
    private String aseguradora;
    private String proveedor;
    private String estadoprogramado;
    /**
     * Dates, times and city lists are kept as raw text; callers parse them if they need to.
     */
    private String fechayhora;
    private String ciudades;
    private String alcance;
    private String genero;
    /**
     * The range bounds are Strings too, so comparing them as text would not give numeric order.
     */
    private String rangodesde;
    private String rangohasta;
    private String tipoaseguradora;
    private String imagen;
    private String titulo;
    private String descripcioncorta;
    private String descripcionlarga;
    private String estadonotificacion;
    private String fechaactualizacion;
    /**
     * The two action groups follow the same pattern, each with a button field, a type field and an
     * action field, numbered 1 and 2.
     */
    private String accionboton1;
    private String acciontipo1;
    private String accion1;
    private String accionboton2;
    private String acciontipo2;
    private String accion2;
    private String logo;

    /**
     * Leaves all fields at their defaults; values are filled in afterwards through the setters.
     */
    public ItemAlerta() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; Parcel stores no field names, so
     * adding, removing or reordering a field here without the same change in writeToParcel shifts
     * every later value into the wrong field.
     */
    protected ItemAlerta(Parcel in) {
        id = in.readInt();
        codigo = in.readString();
        tipo = in.readString();
        subtipo = in.readString();
        aseguradora = in.readString();
        proveedor = in.readString();
        estadoprogramado = in.readString();
        fechayhora = in.readString();
        ciudades = in.readString();
        alcance = in.readString();
        genero = in.readString();
        rangodesde = in.readString();
        rangohasta = in.readString();
        tipoaseguradora = in.readString();
        imagen = in.readString();
        titulo = in.readString();
        descripcioncorta = in.readString();
        descripcionlarga = in.readString();
        estadonotificacion = in.readString();
        fechaactualizacion = in.readString();
        accionboton1 = in.readString();
        acciontipo1 = in.readString();
        accion1 = in.readString();
        accionboton2 = in.readString();
        acciontipo2 = in.readString();
        accion2 = in.readString();
        logo = in.readString();
    }

    /**
     * The Parcelable contract requires a public static CREATOR, which Android uses to rebuild
     * instances and arrays from a Parcel.
     */
    public static final Creator<ItemAlerta> CREATOR = new Creator<ItemAlerta>() {
        @Override
        public ItemAlerta createFromParcel(Parcel in) {
            return new ItemAlerta(in);
        }

        @Override
        public ItemAlerta[] newArray(int size) {
            // Returns an array of nulls; the framework fills it with createFromParcel results.
            return new ItemAlerta[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getSubtipo() {
        return subtipo;
    }

    public void setSubtipo(String subtipo) {
        this.subtipo = subtipo;
    }

    public String getAseguradora() {
        return aseguradora;
    }

    public void setAseguradora(String aseguradora) {
        this.aseguradora = aseguradora;
    }

    public String getProveedor() {
        return proveedor;
    }

    public void setProveedor(String proveedor) {
        this.proveedor = proveedor;
    }

    public String getEstadoprogramado() {
        return estadoprogramado;
    }

    public void setEstadoprogramado(String estadoprogramado) {
        this.estadoprogramado = estadoprogramado;
    }

    public String getFechayhora() {
        return fechayhora;
    }

    public void setFechayhora(String fechayhora) {
        this.fechayhora = fechayhora;
    }

    public String getCiudades() {
        return ciudades;
    }

    public void setCiudades(String ciudades) {
        this.ciudades = ciudades;
    }

    public String getAlcance() {
        return alcance;
    }

    public void setAlcance(String alcance) {
        this.alcance = alcance;
    }

    public String getGenero() {
        return genero;
    }

    public void setGenero(String genero) {
        this.genero = genero;
    }

    public String getRangodesde() {
        return rangodesde;
    }

    public void setRangodesde(String rangodesde) {
        this.rangodesde = rangodesde;
    }

    public String getRangohasta() {
        return rangohasta;
    }

    public void setRangohasta(String rangohasta) {
        this.rangohasta = rangohasta;
    }

    /**
     * Like the other accessors, getters return the stored reference and setters store whatever
     * they get, null included, with no checks.
     */
    public String getTipoaseguradora() {
        return tipoaseguradora;
    }

    public void setTipoaseguradora(String tipoaseguradora) {
        this.tipoaseguradora = tipoaseguradora;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcioncorta() {
        return descripcioncorta;
    }

    public void setDescripcioncorta(String descripcioncorta) {
        this.descripcioncorta = descripcioncorta;
    }

    public String getDescripcionlarga() {
        return descripcionlarga;
    }

    public void setDescripcionlarga(String descripcionlarga) {
        this.descripcionlarga = descripcionlarga;
    }

    public String getEstadonotificacion() {
        return estadonotificacion;
    }

    public void setEstadonotificacion(String estadonotificacion) {
        this.estadonotificacion = estadonotificacion;
    }

    public String getFechaactualizacion() {
        return fechaactualizacion;
    }

    public void setFechaactualizacion(String fechaactualizacion) {
        this.fechaactualizacion = fechaactualizacion;
    }

    public String getAccionboton1() {
        return accionboton1;
    }

    public void setAccionboton1(String accionboton1) {
        this.accionboton1 = accionboton1;
    }

    public String getAcciontipo1() {
        return acciontipo1;
    }

    public void setAcciontipo1(String acciontipo1) {
        this.acciontipo1 = acciontipo1;
    }

    public String getAccion1() {
        return accion1;
    }

    public void setAccion1(String accion1) {
        this.accion1 = accion1;
    }

    public String getAccionboton2() {
        return accionboton2;
    }

    public void setAccionboton2(String accionboton2) {
        this.accionboton2 = accionboton2;
    }

    public String getAcciontipo2() {
        return acciontipo2;
    }

    public void setAcciontipo2(String acciontipo2) {
        this.acciontipo2 = acciontipo2;
    }

    public String getAccion2() {
        return accion2;
    }

    public void setAccion2(String accion2) {
        this.accion2 = accion2;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * 0 means no special objects such as file descriptors are packed in this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null and readString gives null back, so unset fields survive a round
     * trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor: id as an int first, then the strings
        // from codigo through logo.
        dest.writeInt(id);
        dest.writeString(codigo);
        dest.writeString(tipo);
        dest.writeString(subtipo);
        dest.writeString(aseguradora);
        dest.writeString(proveedor);
        dest.writeString(estadoprogramado);
        dest.writeString(fechayhora);
        dest.writeString(ciudades);
        dest.writeString(alcance);
        dest.writeString(genero);
        dest.writeString(rangodesde);
        dest.writeString(rangohasta);
        dest.writeString(tipoaseguradora);
        dest.writeString(imagen);
        dest.writeString(titulo);
        dest.writeString(descripcioncorta);
        dest.writeString(descripcionlarga);
        dest.writeString(estadonotificacion);
        dest.writeString(fechaactualizacion);
        dest.writeString(accionboton1);
        dest.writeString(acciontipo1);
        dest.writeString(accion1);
        dest.writeString(accionboton2);
        dest.writeString(acciontipo2);
        dest.writeString(accion2);
        // logo is both the last write and the last read; a new field must go at the same spot in
        // both methods.
        dest.writeString(logo);
    }
}
