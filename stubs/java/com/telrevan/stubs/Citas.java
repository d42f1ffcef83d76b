// Stand-in for the medical host's appointment scheduling and its token service. Data: stubs/datos/citas.json.
package com.telrevan.stubs;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class Citas {

    private final Map<String, Object> datos;

    Citas(ServidorLocal servidor) {
        datos = servidor.datos("citas", new TypeToken<Map<String, Object>>() {}.getType());
    }
}
