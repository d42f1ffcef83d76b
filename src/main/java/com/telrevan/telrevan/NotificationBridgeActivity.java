/*
 * Routes a tapped notification to the screen that should handle it, reading plan_id, seccion and
 * isNotification from the launching intent. When the application reports it is not running, every
 * section goes to SplashActivity with the same three extras. When it is running, the section picks
 * DetalleAlertaActivity, MainActivity, or the claim and refund path in irADetalleNotificacion.
 * Each path that starts an activity then calls finish(), so this activity does not stay on the
 * back stack.
 */
package com.telrevan.telrevan;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telrevan.telrevan.alertas.activities.DetalleAlertaActivity;
import com.telrevan.telrevan.login_registro.activities.LoginActivity;
import com.telrevan.telrevan.utils.Utils;

public class NotificationBridgeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String id = intent.getStringExtra("plan_id");
        String seccion = intent.getStringExtra("seccion");
        // Defaults to true when the launching intent has no such extra.
        boolean isNotification = intent.getBooleanExtra("isNotification", true);
        Intent intentMain;
        if (TelrevanApplication.getApplication().isRunning()) {

            // PUBLICIDAD and POLIZA must match in exact case. "promocion", "beneficio" and
            // "califica" match in any case.
            if (seccion!=null && (seccion.equals("PUBLICIDAD") || seccion.equals("POLIZA") || seccion.equalsIgnoreCase("promocion"))) {
                intentMain = new Intent(this, DetalleAlertaActivity.class);
            } else if (seccion != null && (seccion.equalsIgnoreCase("beneficio") || seccion.equalsIgnoreCase("califica"))) {
                intentMain = new Intent(this, MainActivity.class);
            } else if (seccion != null && seccion.contains("RECLAMO")) {
                // Formato esperado: "RECLAMO-<numero>"
                String[] results = seccion.split("-");
                // Example: "RECLAMO-123" gives op "RECLAMO" and secc "123". The contains check is
                // case-sensitive and matches RECLAMO anywhere in the string.
                String op = results[0];
                String secc = results[1];
                irADetalleNotificacion(op,id,secc);
                return;
            } else if (seccion != null && seccion.contains("REEMBOLSO")) {
                // The whole section string becomes op with an empty claim number, so
                // irADetalleNotificacion never takes its MainActivity branch for refunds.
                String op = seccion;
                irADetalleNotificacion(op, id,"");
                return;
            } else {
                // A null or unrecognised section finishes without starting an activity.
                finish();
                return;
            }
        } else {
            intentMain = new Intent(this, SplashActivity.class);
        }

        intentMain.putExtra("isNotification", isNotification);
        intentMain.putExtra("plan_id", id);
        intentMain.putExtra("seccion", seccion);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task and
        // clears the activities above it, instead of stacking a new copy.
        intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intentMain);
        finish();
    }

    /**
     * Sends the section as "seccion", the notification id as "id" and the claim number as "arg",
     * keys that differ from the plan_id extra used in onCreate.
     */
    private void irADetalleNotificacion(String op, String id, String arg) {
        String cedula = Utils.getCedulaFromPreferences(this);
        // With no valid cedula stored, this goes to LoginActivity. That path also calls
        // finish().
        if (!Utils.isValidField(cedula)) {
            Intent intentLogin = new Intent(this, LoginActivity.class);
            intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intentLogin);
            finish();
            return;
        }
        Intent intentBack = new Intent(this, NotificationActivity.class);
        // When the user is already viewing the same claim, for example op "RECLAMO" and arg "123"
        // equal to the current claim number, the target becomes MainActivity.
        if (TelrevanApplication.getApplication().isEstaEnDetalleReclamo()) {
            if (op.equals("RECLAMO") && arg.equals(TelrevanApplication.getApplication().getNumeroReclamoActual())) {
                intentBack = new Intent(this, MainActivity.class);
            }
        }
        intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentBack.putExtra("seccion", op);
        intentBack.putExtra("id", id);
        intentBack.putExtra("arg", arg);
        startActivity(intentBack);
        finish();
    }
}
