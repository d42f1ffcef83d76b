// Stand-in for the api host's health and vehicle providers. Data: stubs/datos/proveedores.json.
package com.telrevan.stubs;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class Proveedores {

    private final Map<String, Object> datos;

    Proveedores(ServidorLocal servidor) {
        datos = servidor.datos("proveedores", new TypeToken<Map<String, Object>>() {}.getType());
    }
}
