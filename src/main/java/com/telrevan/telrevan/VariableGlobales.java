/*
 * Holds a single static boolean, Califica, shared across the whole process.
 */
package com.telrevan.telrevan;

public class VariableGlobales {
    public static boolean Califica;
}
