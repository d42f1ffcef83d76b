package com.telrevan.telrevan.citas.entities;

/**
 * Medical speciality with an int id, which is 0 until set.
 */
public class EspecialidadGoctors {
    private int id;
    private String description;

    public int getId() {
        return id;
    }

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
