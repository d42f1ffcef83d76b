/*
 * A health policy record that ORMLite persists to the "polizas_salud" table and that can travel
 * between Android components as a Parcelable. Every @DatabaseField member is a column; the
 * selected flag is neither stored nor parceled. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them, so any new field has to be added at the same position in
 * both. compareTo orders plans by type ascending and, within the same type, by start-date text
 * descending.
 */
package com.telrevan.telrevan.planesSalud.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "polizas_salud")
public class PlanSalud implements Parcelable, Comparable<PlanSalud> {

    @DatabaseField
    private String cedula;

    @DatabaseField
    private String nombres;

    @DatabaseField
    private String codigoPlan;

    @DatabaseField
    private String nombrePlan;

    @DatabaseField
    private String numeroPolizaPlan;

    @DatabaseField
    private String categoriaActual;

    @DatabaseField
    private String deducible;

    @DatabaseField
    private String aseguradora;

    @DatabaseField
    private String codigoAseguradora;

    @DatabaseField
    private String nombreCortoAseguradora;

    @DatabaseField
    private String estadoPlan;

    @DatabaseField
    private String condicion;

    @DatabaseField
    private String rucEmpresa;

    @DatabaseField
    private String edad;

    /**
     * This is the only int column and is parceled with writeInt/readInt between edad and tipoPlan.
     * The list fragment overwrites it with the count of dependents found in the database before
     * saving.
     */
    @DatabaseField
    private int dependientes;

    @DatabaseField
    private String tipoPlan;

    @DatabaseField
    private String vigenciaDesdePlan;

    @DatabaseField
    private String idPlan;

    /**
     * UI-only selection state: it has no column and isn't written to the parcel, so it is false
     * after a database load or after unparceling.
     */
    private boolean selected;

    /**
     * ORMLite needs a no-argument constructor to build rows from query results. The fragment also
     * uses it to create blank placeholder rows.
     */
    public PlanSalud() {}

    /**
     * Reads must mirror writeToParcel field for field; reading one out of order shifts every later
     * value, and reading dependientes with readString would misalign the whole parcel.
     */
    protected PlanSalud(Parcel in) {
        cedula = in.readString();
        nombres = in.readString();
        codigoPlan = in.readString();
        nombrePlan = in.readString();
        numeroPolizaPlan = in.readString();
        categoriaActual = in.readString();
        deducible = in.readString();
        aseguradora = in.readString();
        codigoAseguradora = in.readString();
        nombreCortoAseguradora = in.readString();
        estadoPlan = in.readString();
        condicion = in.readString();
        rucEmpresa = in.readString();
        edad = in.readString();
        dependientes = in.readInt();
        tipoPlan = in.readString();
        vigenciaDesdePlan = in.readString();
        idPlan = in.readString();
    }

    /**
     * Android calls this Parcelable factory to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<PlanSalud> CREATOR = new Creator<PlanSalud>() {
        @Override
        public PlanSalud createFromParcel(Parcel in) {
            return new PlanSalud(in);
        }

        @Override
        public PlanSalud[] newArray(int size) {
            return new PlanSalud[size];
        }
    };

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public String getNombres() {
        return nombres;
    }

    public void setNombres(String nombres) {
        this.nombres = nombres;
    }

    public String getCodigoPlan() {
        return codigoPlan;
    }

    public void setCodigoPlan(String codigoPlan) {
        this.codigoPlan = codigoPlan;
    }

    public String getNombrePlan() {
        return nombrePlan;
    }

    public void setNombrePlan(String nombrePlan) {
        this.nombrePlan = nombrePlan;
    }

    public String getNumeroPolizaPlan() {
        return numeroPolizaPlan;
    }

    public void setNumeroPolizaPlan(String numeroPolizaPlan) {
        this.numeroPolizaPlan = numeroPolizaPlan;
    }

    /**
     * The accessor name differs from the field, but the column stays categoriaActual, because
     * ORMLite takes the column name from the field.
     */
    public String getCategoriaPlan() {
        return categoriaActual;
    }

    public void setCategoriaPlan(String categoriaActual) {
        this.categoriaActual = categoriaActual;
    }

    public String getDeducible() {
        return deducible;
    }

    public void setDeducible(String deducible) {
        this.deducible = deducible;
    }

    public String getAseguradora() {
        return aseguradora;
    }

    public void setAseguradora(String aseguradora) {
        this.aseguradora = aseguradora;
    }

    public String getCodigoAseguradora() {
        return codigoAseguradora;
    }

    public void setCodigoAseguradora(String codigoAseguradora) {
        this.codigoAseguradora = codigoAseguradora;
    }

    public String getNombreCortoAseguradora() {
        return nombreCortoAseguradora;
    }

    public void setNombreCortoAseguradora(String nombreCortoAseguradora) {
        this.nombreCortoAseguradora = nombreCortoAseguradora;
    }

    public String getEstadoPlan() {
        return estadoPlan;
    }

    public void setEstadoPlan(String estadoPlan) {
        this.estadoPlan = estadoPlan;
    }

    public String getCondicion() {
        return condicion;
    }

    public void setCondicion(String condicion) {
        this.condicion = condicion;
    }

    public String getRucEmpresa() {
        return rucEmpresa;
    }

    public void setRucEmpresa(String rucEmpresa) {
        this.rucEmpresa = rucEmpresa;
    }

    public String getEdad() {
        return edad;
    }

    public void setEdad(String edad) {
        this.edad = edad;
    }

    public int getDependientes() {
        return dependientes;
    }

    public void setDependientes(int dependientes) {
        this.dependientes = dependientes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTipoPlan() {
        return tipoPlan;
    }

    public void setTipoPlan(String tipoPlan) {
        this.tipoPlan = tipoPlan;
    }

    public String getVigenciaDesdePlan() {
        return vigenciaDesdePlan;
    }

    public void setVigenciaDesdePlan(String vigenciaDesdePlan) {
        this.vigenciaDesdePlan = vigenciaDesdePlan;
    }

    public String getIdPlan() {
        return idPlan;
    }

    public void setIdPlan(String idPlan) {
        this.idPlan = idPlan;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads back.
        dest.writeString(cedula);
        dest.writeString(nombres);
        dest.writeString(codigoPlan);
        dest.writeString(nombrePlan);
        dest.writeString(numeroPolizaPlan);
        dest.writeString(categoriaActual);
        dest.writeString(deducible);
        dest.writeString(aseguradora);
        dest.writeString(codigoAseguradora);
        dest.writeString(nombreCortoAseguradora);
        dest.writeString(estadoPlan);
        dest.writeString(condicion);
        dest.writeString(rucEmpresa);
        dest.writeString(edad);
        dest.writeInt(dependientes);
        dest.writeString(tipoPlan);
        dest.writeString(vigenciaDesdePlan);
        dest.writeString(idPlan);
    }

    @Override
    public int compareTo(PlanSalud o) {
        // tipoPlan must be non-null on both plans, since String.compareTo throws
        // NullPointerException when given null.
        if (tipoPlan.compareTo(o.tipoPlan) == 0) {
            if (o.vigenciaDesdePlan != null && vigenciaDesdePlan != null) {
                // The operands are swapped, so start dates sort in descending string order. If
                // this plan has "b" and the other has "a", the result is negative and this plan
                // comes first. The comparison is on text, not parsed dates.
                return o.vigenciaDesdePlan.compareTo(vigenciaDesdePlan);
            } else {
                // When either date is missing, the plans tie. Collections.sort is stable, so tied
                // plans keep their input order.
                return 0;
            }
        } else {
            // Plans of different types sort by tipoPlan in ascending string order.
            return tipoPlan.compareTo(o.tipoPlan);
        }
    }
}
