package com.telrevan.telrevan.citas.entities;

/**
 * Reason for a visit with an int id, which is 0 until set.
 */
public class RazonVisitaGoctors {
    private int id;
    private String description;

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
