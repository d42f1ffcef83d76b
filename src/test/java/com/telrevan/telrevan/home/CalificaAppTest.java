/*
 * Checks the home screen's once-only rating prompt. With the rating flag set to "true" before a
 * saved-session start, the app must show a dialog and reset the flag to "false". The dialog's rate
 * button must then start a VIEW intent for the app's store listing.
 */
package com.telrevan.telrevan.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screen asks once to rate the app; its button opens the store's page. */
@RunWith(AppTestRunner.class)
public class CalificaAppTest {

    @Test
    public void elAvisoDelInicioAbreLaTienda() throws Exception {
        // The flag is written before the app starts because the home screen reads it while
        // opening. It is stored as a string so that getString can read it back below.
        SharedPreferences notif = RuntimeEnvironment.getApplication().getSharedPreferences("preferenciasNotif", Context.MODE_PRIVATE);
        notif.edit().putString("keyHayNotifCalifica", "true").apply();
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");

        Dialog aviso = ShadowDialog.getLatestDialog();
        assertEquals("false", notif.getString("keyHayNotifCalifica", null));
        aviso.findViewById(R.id.btn_califica).performClick();
        // getNextStartedActivity takes the intent recorded by the click; if the button started
        // nothing it would be null and the next line would fail.
        Intent tienda = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.telrevan.telrevan", tienda.getDataString());
    }
}
