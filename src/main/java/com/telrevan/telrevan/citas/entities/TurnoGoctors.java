/*
 * Holds a shift as start and end strings; nothing here parses them or checks their order.
 */
package com.telrevan.telrevan.citas.entities;

public class TurnoGoctors {
    private String startTurn;
    private String endTurn;

    public String getStartTurn() {
        return startTurn;
    }

    public void setStartTurn(String startTurn) {
        this.startTurn = startTurn;
    }

    public String getEndTurn() {
        return endTurn;
    }

    public void setEndTurn(String endTurn) {
        this.endTurn = endTurn;
    }
}
