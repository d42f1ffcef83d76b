/*
 * Plain holder for one vehicle's details: owner identity and contact data, plate, make, model,
 * year, engine and chassis numbers, registration date, city, color and two insured values, plus a
 * message string. Every field except codigo and itemVeh is a String, so years, dates and amounts
 * are kept exactly as supplied with no parsing or validation. Unlike PlanVehiculo it carries no
 * ORMLite annotations and does not implement Parcelable, so it cannot be stored through those
 * annotations or put directly into an Intent. Values move in and out only through the getters and
 * setters.
 */
package com.telrevan.telrevan.planesVehiculos.entities;

public class Vehiculo {

    /**
     * Integer code, 0 until set.
     */
    private int codigo;
    private String codigoFilPol;
    private String propietarioVeh;
    private String identificacionPropietarioVeh;
    private String telefonoPropietarioVeh;
    private String direccionPropietarioVeh;
    /**
     * Integer item number; it defaults to 0 when never assigned.
     */
    private int itemVeh;
    private String placaVeh;
    private String marcaVeh;
    private String modeloVeh;
    /**
     * Year kept as text, the same type as anio in PlanVehiculo.
     */
    private String anioVeh;
    private String motorVeh;
    private String chasisVeh;
    /**
     * Registration date kept as text; its format is whatever the code filling this object
     * supplies.
     */
    private String fechaRegistroVeh;
    private String ciudadVeh;
    private String colorVeh;
    /**
     * Shares its name and String type with the field in PlanVehiculo, so values can be copied
     * between the two by direct assignment without conversion.
     */
    private String valorAseguradoCascoVeh;
    private String valorAseguradoExtrasVeh;
    /**
     * Free text carried alongside the vehicle data; no other member of this class reads or changes
     * it.
     */
    private String mensaje;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    /**
     * Returns the message text, or null if it was never set.
     */
    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getCodigoFilPol() {
        return codigoFilPol;
    }

    public void setCodigoFilPol(String codigoFilPol) {
        this.codigoFilPol = codigoFilPol;
    }

    public String getPropietarioVeh() {
        return propietarioVeh;
    }

    public void setPropietarioVeh(String propietarioVeh) {
        this.propietarioVeh = propietarioVeh;
    }

    public String getIdentificacionPropietarioVeh() {
        return identificacionPropietarioVeh;
    }

    public void setIdentificacionPropietarioVeh(String identificacionPropietarioVeh) {
        this.identificacionPropietarioVeh = identificacionPropietarioVeh;
    }

    public String getTelefonoPropietarioVeh() {
        return telefonoPropietarioVeh;
    }

    public void setTelefonoPropietarioVeh(String telefonoPropietarioVeh) {
        this.telefonoPropietarioVeh = telefonoPropietarioVeh;
    }

    public String getDireccionPropietarioVeh() {
        return direccionPropietarioVeh;
    }

    public void setDireccionPropietarioVeh(String direccionPropietarioVeh) {
        this.direccionPropietarioVeh = direccionPropietarioVeh;
    }

    public int getItemVeh() {
        return itemVeh;
    }

    public void setItemVeh(int itemVeh) {
        this.itemVeh = itemVeh;
    }

    public String getPlacaVeh() {
        return placaVeh;
    }

    public void setPlacaVeh(String placaVeh) {
        this.placaVeh = placaVeh;
    }

    public String getMarcaVeh() {
        return marcaVeh;
    }

    public void setMarcaVeh(String marcaVeh) {
        this.marcaVeh = marcaVeh;
    }

    public String getModeloVeh() {
        return modeloVeh;
    }

    public void setModeloVeh(String modeloVeh) {
        this.modeloVeh = modeloVeh;
    }

    public String getAnioVeh() {
        return anioVeh;
    }

    public void setAnioVeh(String anioVeh) {
        this.anioVeh = anioVeh;
    }

    public String getMotorVeh() {
        return motorVeh;
    }

    public void setMotorVeh(String motorVeh) {
        this.motorVeh = motorVeh;
    }

    public String getChasisVeh() {
        return chasisVeh;
    }

    public void setChasisVeh(String chasisVeh) {
        this.chasisVeh = chasisVeh;
    }

    public String getFechaRegistroVeh() {
        return fechaRegistroVeh;
    }

    public void setFechaRegistroVeh(String fechaRegistroVeh) {
        this.fechaRegistroVeh = fechaRegistroVeh;
    }

    public String getCiudadVeh() {
        return ciudadVeh;
    }

    public void setCiudadVeh(String ciudadVeh) {
        this.ciudadVeh = ciudadVeh;
    }

    public String getColorVeh() {
        return colorVeh;
    }

    public void setColorVeh(String colorVeh) {
        this.colorVeh = colorVeh;
    }

    public String getValorAseguradoCascoVeh() {
        return valorAseguradoCascoVeh;
    }

    public void setValorAseguradoCascoVeh(String valorAseguradoCascoVeh) {
        this.valorAseguradoCascoVeh = valorAseguradoCascoVeh;
    }

    /**
     * Returns the extras insured value as text; it is null when unset, with no numeric conversion.
     */
    public String getValorAseguradoExtrasVeh() {
        return valorAseguradoExtrasVeh;
    }

    public void setValorAseguradoExtrasVeh(String valorAseguradoExtrasVeh) {
        this.valorAseguradoExtrasVeh = valorAseguradoExtrasVeh;
    }
}
