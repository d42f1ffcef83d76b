// Stand-in for the api host's alerts, benefits, promotions and suggestions. Data: stubs/datos/alertas.json.
package com.telrevan.stubs;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class Alertas {

    private final Map<String, Object> datos;

    Alertas(ServidorLocal servidor) {
        datos = servidor.datos("alertas", new TypeToken<Map<String, Object>>() {}.getType());
    }
}
