// Stand-in for the api host's vehicles, policies and claims. Data: stubs/datos/vehiculos.json.
package com.telrevan.stubs;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class Vehiculos {

    private final Map<String, Object> datos;

    Vehiculos(ServidorLocal servidor) {
        datos = servidor.datos("vehiculos", new TypeToken<Map<String, Object>>() {}.getType());
    }
}
