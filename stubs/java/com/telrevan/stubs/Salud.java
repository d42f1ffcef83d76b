// Stand-in for the api host's health plans. Data: stubs/datos/salud.json.
package com.telrevan.stubs;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class Salud {

    private final Map<String, Object> datos;

    Salud(ServidorLocal servidor) {
        datos = servidor.datos("salud", new TypeToken<Map<String, Object>>() {}.getType());
    }
}
