/*
 * Plain holder for one insurance entry: numeric id, insurer name, plan name and a selection flag
 * that starts false and changes only through setSelected.
 */
package com.telrevan.telrevan.citas.entities;

public class AseguradoraGoctors {
    private int id;
    private String medicalInsuranceName;
    private String healthInsurancePlanName;
    private boolean isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMedicalInsuranceName() {
        return medicalInsuranceName;
    }

    public void setMedicalInsuranceName(String medicalInsuranceName) {
        this.medicalInsuranceName = medicalInsuranceName;
    }

    public String getHealthInsurancePlanName() {
        return healthInsurancePlanName;
    }

    public void setHealthInsurancePlanName(String healthInsurancePlanName) {
        this.healthInsurancePlanName = healthInsurancePlanName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
