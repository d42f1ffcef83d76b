package com.telrevan.telrevan.planesSalud.entities;

/**
 * One attached file of a claim notification. Gson writes the fields under their own names: the
 * file name, its content as Base64 text and its kind (formulario, factura, receta or otros).
 */
public class Archivo {
    private String nombre;
    private String archivo;
    private String tipo;

    public Archivo(String nombre, String archivo, String tipo) {
        this.nombre = nombre;
        this.archivo = archivo;
        this.tipo = tipo;
    }
}
