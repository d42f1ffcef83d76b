package com.telrevan.telrevan;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Retrofit's callbacks arrive on OkHttp's threads and post to the paused main looper: this runs
 * the main looper until a condition holds, for at most 10 s.
 */
public final class Espera {

    private Espera() {
    }

    public static void hasta(BooleanSupplier condicion) throws InterruptedException {
        long limite = System.currentTimeMillis() + 10_000;
        while (true) {
            // Read before idling, so whatever was posted before the condition held has also run.
            boolean lista = condicion.getAsBoolean();
            ShadowLooper.idleMainLooper();
            if (lista) return;
            if (System.currentTimeMillis() > limite) throw new AssertionError("Tiempo de espera agotado");
            Thread.sleep(10);
        }
    }
}
