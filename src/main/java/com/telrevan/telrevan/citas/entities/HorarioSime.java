/*
 * Holds a time slot as start and end strings; nothing here parses them or checks that the end
 * follows the start.
 */
package com.telrevan.telrevan.citas.entities;

public class HorarioSime {
    private String HoraInicial;
    private String HoraFinal;

    public String getHoraInicial() {
        return HoraInicial;
    }

    public void setHoraInicial(String horaInicial) {
        HoraInicial = horaInicial;
    }

    public String getHoraFinal() {
        return HoraFinal;
    }

    public void setHoraFinal(String horaFinal) {
        HoraFinal = horaFinal;
    }
}
