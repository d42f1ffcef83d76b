/*
 * One test goes through both answers to the permission request on the log-in screen. Robolectric
 * shows no permission dialog, so each click on the call card is followed by responderPermiso,
 * which passes the chosen answer to onRequestPermissionsResult. When the permission is granted,
 * the activity starts ACTION_CALL to the hotline number. When it is denied, the activity shows an
 * alert whose positive button opens the app's settings page and finishes the activity.
 */
package com.telrevan.telrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrevan.telrevan.login_registro.activities.LoginActivity;
import com.telrevan.telrevan.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The hotline call (BaseActivity.llamar): asks for CALL_PHONE, calls once granted, offers the settings when denied. */
@RunWith(AppTestRunner.class)
public class LlamadaTest {

    @Test
    public void llamaConElPermisoYSinElOfreceLosAjustes() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        LoginActivity login = Pantallas.iniciarApp();

        login.findViewById(R.id.crd_llamar).performClick();
        // Keeps the shadow's permission state in line with the answer given just below.
        app.grantPermissions(Manifest.permission.CALL_PHONE);
        responderPermiso(login, PackageManager.PERMISSION_GRANTED);
        Intent llamada = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        assertEquals("tel:" + Utils.NUMERO_TELREVAN, llamada.getDataString());

        app.denyPermissions(Manifest.permission.CALL_PHONE);
        login.findViewById(R.id.crd_llamar).performClick();
        responderPermiso(login, PackageManager.PERMISSION_DENIED);
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.mensaje_permiso_llamada), ((TextView) aviso.findViewById(android.R.id.message)).getText().toString());
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets anything the button posted to the main looper run before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
        assertTrue(login.isFinishing());
    }

    /** What the system does once the user answers the permission request. */
    private static void responderPermiso(LoginActivity login, int respuesta) {
        ShadowActivity.PermissionsRequest pedido = shadowOf(login).getLastRequestedPermission();
        // Only the first requested permission is checked, and the answer array holds the single
        // result that matches it.
        assertEquals(Manifest.permission.CALL_PHONE, pedido.requestedPermissions[0]);
        login.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{respuesta});
    }
}
