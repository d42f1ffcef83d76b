/*
 * Each test starts from the launcher through Pantallas, which waits out the splash and opens the
 * next activity the app starts. The saved password is checked against the local server. For the
 * same cédula, Clave123 is accepted and OtraClave9 is rejected.
 */
package com.telrevan.telrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telrevan.telrevan.home.fragments.HomeFragment;
import com.telrevan.telrevan.login_registro.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The launcher re-validates a saved session and goes to the home screen or the log-in. */
@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    @Test
    public void sinUsuarioGuardadoVaAlLogin() throws Exception {
        Activity destino = Pantallas.iniciarApp();
        assertEquals(LoginActivity.class, destino.getClass());
    }

    @Test
    public void conClaveAceptadaVaAlInicio() throws Exception {
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frm_main) instanceof HomeFragment);
    }

    @Test
    public void conClaveRechazadaVaAlLogin() throws Exception {
        // The cédula is the same as in the test above, so only the password decides where the app
        // goes.
        Activity destino = Pantallas.iniciarAppComo("1712345675", "OtraClave9");
        assertEquals(LoginActivity.class, destino.getClass());
    }
}
