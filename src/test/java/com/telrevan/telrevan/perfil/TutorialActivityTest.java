/*
 * Logs in through the login screen and checks the tutorial that opens next: the shown flag is
 * stored as soon as it opens, it has five pages whose titles follow the string array in order, and
 * each tap on the next label turns one page until the fifth tap closes it and MainActivity starts.
 */
package com.telrevan.telrevan.perfil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.perfil.activities.TutorialActivity;
import com.telrevan.telrevan.utils.SharedPreferencesManager;
import com.telrevan.telrevan.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

/** The tutorial's five pages, then the home screen. */
@RunWith(AppTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void laPrimeraVezQueEntraVeElTutorialYLuegoElInicio() throws Exception {
        // Entering these credentials and tapping the enter card leads straight to the tutorial as
        // the next started screen.
        Activity login = Pantallas.iniciarApp();
        ((TextView) login.findViewById(R.id.etxt_cedula)).setText("0912345675");
        ((TextView) login.findViewById(R.id.etxt_password)).setText("Guayas2024");
        login.findViewById(R.id.crd_ingresar).performClick();

        TutorialActivity tutorial = Pantallas.siguiente();
        // The flag is already stored when the tutorial opens, before any page is turned.
        assertTrue(SharedPreferencesManager.getValorEsperadoBoolean(tutorial, Utils.PREFERENCIAS_USER, Utils.KEY_SE_MOSTRO_TUTORIAL));
        ViewPager paginas = tutorial.findViewById(R.id.vpgr_tutorial);
        assertEquals(5, paginas.getAdapter().getCount());
        String[] titulos = tutorial.getResources().getStringArray(R.array.titulos_tutorial);
        // Each pass checks page i against titulos[i], then taps next and drains the main looper so
        // the pager has moved before the next check; the fifth tap ends the tutorial instead of
        // turning a page.
        for (int i = 0; i < 5; i++) {
            assertEquals(i, paginas.getCurrentItem());
            // Page i is read by child index, so this relies on all five pages being attached to
            // the pager in order.
            TextView titulo = paginas.getChildAt(i).findViewById(R.id.txt_title_tutorial);
            assertEquals(titulos[i], titulo.getText().toString());
            tutorial.findViewById(R.id.txt_siguiente).performClick();
            ShadowLooper.idleMainLooper();
        }

        assertTrue(tutorial.isFinishing());
        MainActivity main = Pantallas.siguiente();
        assertFalse(main.isFinishing());
    }
}
