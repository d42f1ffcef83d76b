package com.telrevan.telrevan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on its host here, Robolectric (README: mvn -q test -Dtest=IniciarApp): opens
 * the launcher activity against the local server, lets the splash time pass, prints where the app
 * lands and saves a picture of that window to target/inicio.png. -Dcedula=… -Dclave=… start it
 * with that session saved, as after an earlier log-in.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        String cedula = System.getProperty("cedula");
        Activity actividad = cedula == null ? Pantallas.iniciarApp() : Pantallas.iniciarAppComo(cedula, System.getProperty("clave"));
        System.out.println("En pantalla: " + actividad.getClass().getName());
        View ventana = actividad.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
        ventana.draw(new Canvas(imagen));
        try (FileOutputStream salida = new FileOutputStream("target/inicio.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Imagen de la ventana: target/inicio.png");
    }
}
