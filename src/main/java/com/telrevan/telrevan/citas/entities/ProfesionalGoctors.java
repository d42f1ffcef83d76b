/*
 * Holds one professional's two int ids and full name behind plain getters and setters.
 */
package com.telrevan.telrevan.citas.entities;

/**
 * Professional of a medical center. employeeId identifies the doctor in later requests.
 */
public class ProfesionalGoctors {
    private int employeeId;
    /**
     * A second int id kept beside employeeId; like it, it reads 0 until its setter is called.
     */
    private int baseLegalEmployeeId;
    private String fullName;

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public int getBaseLegalEmployeeId() {
        return baseLegalEmployeeId;
    }

    public void setBaseLegalEmployeeId(int baseLegalEmployeeId) {
        this.baseLegalEmployeeId = baseLegalEmployeeId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
