/*
 * Holds one provider record in three forms: it is built from a JSON object, stored as an ORMLite
 * table row, and passed between Android components as a Parcelable. The JSON constructor and the
 * Parcel constructor fill the same fields, and writeToParcel must mirror the Parcel constructor
 * exactly. Items sort by the numeric distance fDistancia, which only a setter or a Parcel round
 * trip fills.
 */
package com.telrevan.telrevan.proveedoresSalud.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

@DatabaseTable public class ItemProveedores implements Parcelable,Comparable<ItemProveedores> {

	/**
	 * Set to -1 by the JSON constructor when the key is missing, so -1 marks a record without a
	 * server id.
	 */
	@DatabaseField private int id;
	@DatabaseField private String codigo_proveedor;
	@DatabaseField private String nombre_proveedor;
	@DatabaseField private String direccion;
	@DatabaseField private String otroscontactos;//telefono secundario
	@DatabaseField private String telefonoprincipal;//telefono principal
	@DatabaseField private String horarios;
	@DatabaseField private String provincia;
	@DatabaseField private String ciudad;
	@DatabaseField private String latitud;
	@DatabaseField private String longitud;
	@DatabaseField private String tipo_proveedor;
	@DatabaseField private String estado;
	/**
	 * The next three fields have no DatabaseField annotation, so ORMLite does not store them; only
	 * JSON and Parcel carry them. fDistancia has no JSON key and stays 0 until setfDistancia is
	 * called.
	 */
	private String distancia;
	private float fDistancia;
	private String link;

	public ItemProveedores() {};//Constructor vacio

	/**
	 * Every missing key becomes an empty string rather than null, so callers can concatenate or
	 * display fields without null checks; id falls back to -1.
	 */
	public ItemProveedores(JSONObject entrada){
		this.id = entrada.optInt("id", -1);
		this.codigo_proveedor = entrada.optString("codigo_proveedor", "");
		this.nombre_proveedor = entrada.optString("nombre_proveedor", "");
		this.direccion = entrada.optString("direccion", "");
		this.otroscontactos = entrada.optString("otroscontactos", "");
		this.telefonoprincipal = entrada.optString("telefonoprincipal", "");
		this.horarios = entrada.optString("horarios", "");
		this.provincia = entrada.optString("provincia", "");
		this.ciudad = entrada.optString("ciudad", "");
		this.latitud = entrada.optString("latitud", "");
		this.longitud = entrada.optString("longitud", "");
		this.tipo_proveedor = entrada.optString("tipo_proveedor", "");
		this.estado = entrada.optString("estado", "");
		this.distancia = entrada.optString("distancia", "");
		this.link = entrada.optString("link", "");

	}

	/**
	 * Reads must follow writeToParcel's order and types exactly: an int, thirteen strings ending
	 * with distancia, a float, then link. Adding a field means inserting it at the same position
	 * in both methods, or every later field is read shifted.
	 */
	protected ItemProveedores(Parcel in) {
		id = in.readInt();
		codigo_proveedor = in.readString();
		nombre_proveedor = in.readString();
		direccion = in.readString();
		otroscontactos = in.readString();
		telefonoprincipal = in.readString();
		horarios = in.readString();
		provincia = in.readString();
		ciudad = in.readString();
		latitud = in.readString();
		longitud = in.readString();
		tipo_proveedor = in.readString();
		estado = in.readString();
		distancia = in.readString();
		fDistancia = in.readFloat();
		link = in.readString();
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(codigo_proveedor);
		dest.writeString(nombre_proveedor);
		dest.writeString(direccion);
		dest.writeString(otroscontactos);
		dest.writeString(telefonoprincipal);
		dest.writeString(horarios);
		dest.writeString(provincia);
		dest.writeString(ciudad);
		dest.writeString(latitud);
		dest.writeString(longitud);
		dest.writeString(tipo_proveedor);
		dest.writeString(estado);
		dest.writeString(distancia);
		dest.writeFloat(fDistancia);
		dest.writeString(link);
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild items, including arrays,
	 * from a Parcel.
	 */
	public static final Creator<ItemProveedores> CREATOR = new Creator<ItemProveedores>() {
		@Override public ItemProveedores createFromParcel(Parcel in) {
			return new ItemProveedores(in);
		}

		@Override public ItemProveedores[] newArray(int size) {
			return new ItemProveedores[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCodigo_proveedor() {
		return codigo_proveedor;
	}

	public void setCodigo_proveedor(String codigo_proveedor) {
		this.codigo_proveedor = codigo_proveedor;
	}

	public String getNombre_proveedor() {
		return nombre_proveedor;
	}

	public void setNombre_proveedor(String nombre_proveedor) {
		this.nombre_proveedor = nombre_proveedor;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getOtroscontactos() {
		return otroscontactos;
	}

	public void setOtroscontactos(String otroscontactos) {
		this.otroscontactos = otroscontactos;
	}

	public String getTelefonoprincipal() {
		return telefonoprincipal;
	}

	public void setTelefonoprincipal(String telefonoprincipal) {
		this.telefonoprincipal = telefonoprincipal;
	}

	public String getHorarios() {
		return horarios;
	}

	public void setHorarios(String horarios) {
		this.horarios = horarios;
	}

	public String getProvincia() {
		return provincia;
	}

	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	public String getCiudad() {
		return ciudad;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public String getLatitud() {
		return latitud;
	}

	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}

	public String getLongitud() {
		return longitud;
	}

	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}

	public String getTipo_proveedor() {
		return tipo_proveedor;
	}

	public void setTipo_proveedor(String tipo_proveedor) {
		this.tipo_proveedor = tipo_proveedor;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getDistancia() {
		return distancia;
	}

	public void setDistancia(String distancia) {
		this.distancia = distancia;
	}

	public float getfDistancia() {
		return fDistancia;
	}

	public void setfDistancia(float fDistancia) {
		this.fDistancia = fDistancia;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * Compares only fDistancia, so sorting puts the nearest provider first: 1.5 against 3.2
	 * returns -1. Equal distances return 0, and so does NaN, because both comparisons are false.
	 */
	@Override
	public int compareTo(ItemProveedores arg0) {
		 /*For Ascending order*/
		if(fDistancia > arg0.fDistancia){
			return 1;
		}else if(fDistancia < arg0.fDistancia){
			return -1;
		}else{
			return 0;
		}
	}
}
