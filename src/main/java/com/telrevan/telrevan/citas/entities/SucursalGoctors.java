/*
 * Plain holder for a branch: numeric id and medical center name, set and read through getters and
 * setters with no checks.
 */
package com.telrevan.telrevan.citas.entities;

public class SucursalGoctors {
    private int id;
    private String medicalCenterName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMedicalCenterName() {
        return medicalCenterName;
    }

    public void setMedicalCenterName(String medicalCenterName) {
        this.medicalCenterName = medicalCenterName;
    }
}
