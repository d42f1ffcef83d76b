package com.telrevan.telrevan.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class TypefaceUtil {

    private static final String TAG = "TypefaceUtil";

    /**
     * Replaces the static Typeface field named defaultFontNameToOverride (for example "SERIF") with
     * the font read from the assets, so views using that family draw the custom font. Where the
     * runtime refuses to change the field, the system font is kept and the failure is only logged.
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontAssetPath) {
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), customFontAssetPath);
        try {
            Field campo = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            campo.setAccessible(true);
            campo.set(null, customFont);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(TAG, "No se pudo reemplazar la fuente " + defaultFontNameToOverride, e);
        }
    }
}
