package com.telrevan.telrevan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's preference files (Utils.PREFERENCIAS_*), all opened in MODE_PRIVATE.
 * Setters take the value before the key; getters take the file and then the key.
 */
public class SharedPreferencesManager {

    private static SharedPreferences getPreferencias(Context context, String archivo) {
        return context.getSharedPreferences(archivo, Context.MODE_PRIVATE);
    }

    /**
     * A null valor removes the stored text, so a later read returns null again.
     */
    public static void setValor(Context context, String archivo, String valor, String key) {
        getPreferencias(context, archivo).edit().putString(key, valor).apply();
    }

    public static void setValorBoolean(Context context, String archivo, boolean valor, String key) {
        getPreferencias(context, archivo).edit().putBoolean(key, valor).apply();
    }

    public static void setValorInt(Context context, String archivo, int valor, String key) {
        getPreferencias(context, archivo).edit().putInt(key, valor).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static String getValorEsperado(Context context, String archivo, String key) {
        return getPreferencias(context, archivo).getString(key, null);
    }

    /**
     * Returns false when nothing is stored under the key.
     */
    public static boolean getValorEsperadoBoolean(Context context, String archivo, String key) {
        return getPreferencias(context, archivo).getBoolean(key, false);
    }

    /**
     * Returns true when nothing is stored under the key, for settings that start switched on.
     */
    public static boolean getValorEsperadoBooleanDefaultTrue(Context context, String archivo, String key) {
        return getPreferencias(context, archivo).getBoolean(key, true);
    }

    /**
     * Returns 0 when nothing is stored under the key.
     */
    public static int getValorEsperadoInt(Context context, String archivo, String key) {
        return getPreferencias(context, archivo).getInt(key, 0);
    }
}
