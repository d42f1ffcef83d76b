/*
 * Handles incoming Firebase Cloud Messaging data messages and token refreshes. onMessageReceived
 * reads every field from the data map and merges two payload layouts into one title, message,
 * section and id. It records in notification preferences which section has news, then shows a
 * system notification: CALIFICA messages always, others only when the enabled preference allows.
 * Finally it broadcasts the section inside the app. onNewToken rotates the stored current and
 * previous tokens and, when a cedula is saved, posts both through IRegistroToken. A successful
 * reply marks the token as sent. sendNotification builds a notification whose tap opens
 * NotificationBridgeActivity with the section and id.
 */
package com.telrevan.telrevan.fcmClases;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.NotificationBridgeActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.utils.SharedPreferencesManager;
import com.telrevan.telrevan.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null) {
            return;

        }else{
            // Only messages with a non-empty data map are handled. A message with empty data does
            // nothing here, not even the local broadcast.
            if(remoteMessage.getData() != null && remoteMessage.getData().size() > 0){
                if (remoteMessage.getData() != null ){
                    // Todos los campos entran por 'data'

                    String mensaje = Utils.emptyIfNull(remoteMessage.getData().get("mensaje"));
                    String tipo = Utils.emptyIfNull(remoteMessage.getData().get("tipo"));
                    String titulo = Utils.emptyIfNull(remoteMessage.getData().get("titulo"));
                    String id = Utils.emptyIfNull(remoteMessage.getData().get("notificacion_id"));
                    // The section is upper-cased so that the exact equals checks further down
                    // match any casing sent by the server.
                    String section = Utils.emptyIfNull(remoteMessage.getData().get("seccion")).toUpperCase();
                    String idpromocion = Utils.emptyIfNull(remoteMessage.getData().get("promocion_id"));
                    // For promotion and benefit messages, the section becomes the tipo in its
                    // original casing and the id becomes promocion_id. For example, tipo
                    // "Promocion" gives section "Promocion", which is later matched by
                    // equalsIgnoreCase.
                    if(tipo.equalsIgnoreCase("promocion") || tipo.equalsIgnoreCase("beneficio")){
                        section = tipo;
                        id = idpromocion;
                    }
                    // These fields belong to the second payload layout, read even when they are
                    // absent so the title check below can choose a layout.
                    String title = Utils.emptyIfNull(remoteMessage.getData().get("title"));
                    String body = Utils.emptyIfNull(remoteMessage.getData().get("body"));
                    String sectionPlataforma = Utils.emptyIfNull(remoteMessage.getData().get("section")).toUpperCase();
                    String idPlataforma = Utils.emptyIfNull(remoteMessage.getData().get("id"));
                    String numberPlataforma = Utils.emptyIfNull(remoteMessage.getData().get("number"));
                    // A non-empty title means the second layout wins. It overrides the
                    // first-layout values, including the promotion override above.
                    if(!title.isEmpty()) {
                        if (sectionPlataforma.contains("RECLAMO")){
                            // Claim sections carry their number in the section itself. For
                            // example, section "reclamo" with number "42" becomes "RECLAMO-42",
                            // which matches none of the section branches below.
                            sectionPlataforma = sectionPlataforma+"-"+numberPlataforma;
                        }
                        // Si viene 'title' se usan los campos title/body/section/id
                        titulo = title;
                        mensaje = body;
                        section = sectionPlataforma;
                        id = idPlataforma;
                    }
                    Log.e(TAG, "notificacion: " + tipo + "," + mensaje + "," + titulo + ", " + id + ", " + section);

                    // CALIFICA skips both the enabled preference and the per-section flags, so it
                    // is always shown.
                    if (section.equalsIgnoreCase("CALIFICA")) {
                        sendNotification(mensaje, tipo, titulo, id, section, remoteMessage.getSentTime());
                    }else{
                                // Flags a pending reimbursement notice and stores its id under the
                                // plan-id key, for whichever screen reads that key later.
                                if (section.equalsIgnoreCase("REEMBOLSO")) {
                                    SharedPreferencesManager.setValorBoolean(getApplicationContext(), Utils.PREFERENCIAS_NOTIF, true, Utils.KEY_HAY_NOTIF_REEMBOLSO);
                                    SharedPreferencesManager.setValor(getApplicationContext(), Utils.PREFERENCIAS_NOTIF, Utils.emptyIfNull(id), Utils.KEY_NOTIF_PLAN_ID);

                                } else if (section.equals("PUBLICIDAD") || section.equals("POLIZA")) {
                                    // The section was already upper-cased, so these exact
                                    // comparisons still accept any incoming casing.
                                    SharedPreferencesManager.setValorBoolean(getApplicationContext(), Utils.PREFERENCIAS_NOTIF, true, Utils.KEY_HAY_NOTIF_ALERTA);
                                } else if (section.equalsIgnoreCase("beneficio") || section.equalsIgnoreCase("promocion")) {
                                    SharedPreferencesManager.setValorBoolean(getApplicationContext(), Utils.PREFERENCIAS_NOTIF, true, Utils.KEY_HAY_NOTIF_BENEFICIO);
                                }


                            // The section flags above are stored whether or not the notification
                            // is actually displayed.
                            if (SharedPreferencesManager.getValorEsperadoBooleanDefaultTrue(getApplicationContext(), Utils.PREFERENCIAS_NOTIF, Utils.KEY_NOTIF_ENABLED)) {
                                sendNotification(mensaje, tipo, titulo, id, section, remoteMessage.getSentTime());
                            }
                    }

                    // Sent for every handled message, CALIFICA included. LocalBroadcastManager
                    // delivers it only to receivers registered inside this app process, which read
                    // the "seccion" extra.
                    Intent intent = new Intent();
                    intent.setAction("com.telrevan.telrevan.notification");
                    intent.putExtra("seccion", section);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e(TAG,"fcmTokenService: token recibido");
        // Each new token is stored first and registered with the server only if a cedula is
        // already known.
        sendRegistrationToServer(s);

    }


    /**
     * Guarda el token nuevo (el actual pasa a ser el anterior) y, si hay cedula guardada,
     * lo registra en el servidor.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // The order matters: the old current token must be saved as the previous one before it is
        // overwritten. For example, stored "A" and new "B" leaves previous "A" and current "B".
        Utils.saveTokenAnteriorOnPreferences(getApplicationContext(), Utils.getTokenFromPreferences(getApplicationContext()));
        Utils.saveTokenOnPreferences(getApplicationContext(), token);

        String cedula = Utils.getCedulaFromPreferences(getApplicationContext());
        // Without a valid cedula, the server call is skipped and the token stays only in
        // preferences.
        if (Utils.isValidField(cedula)){
            setearNotificaciones(cedula);
        }

    }

    private void setearNotificaciones(String cedula) {
        // Both tokens are read back from preferences, so the current one is the token just saved
        // in sendRegistrationToServer.
        String tokenActual = Utils.getTokenFromPreferences(getApplicationContext());
        String tokenViejo = Utils.getTokenAnteriorFromPreferences(getApplicationContext());


        // Sends estadotoken as "1", the device model and a fixed app version string. enqueue runs
        // the request in the background, and on Android Retrofit delivers the callbacks on the
        // main thread.
        TelrevanApplication.getApplication().getRestAdapterRs().create(IRegistroToken.class).saveToken(cedula, tokenActual, tokenViejo, "1", Utils.PLATAFORMA, Build.MODEL, "19.5.0").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.isSuccessful()){
                    ResponseBody rb = response.body();
                    if(rb != null){
                        String stringResponse;
                        try {
                            // string() reads the whole body and closes it, so the body can be read
                            // only once.
                            stringResponse = rb.string();

                            JSONObject jsonObjectCallToken = new JSONObject(stringResponse);
                            // si el servidor pide registrar el token de nuevo, se limpia el token anterior
                            if(jsonObjectCallToken.has("token_register") && jsonObjectCallToken.getBoolean("token_register") == true){
                                Utils.saveTokenAnteriorOnPreferences(getApplicationContext(), "");
                            }
                            // getBoolean throws JSONException if "success" is missing. The
                            // exception is caught below, and in that case the sent flag is not
                            // changed.
                            if(jsonObjectCallToken.getBoolean("success")){
                                SharedPreferencesManager.setValorBoolean(getApplicationContext(), Utils.PREFERENCIAS_FCM, true, Utils.KEY_TOKEN_ENVIADO);
                            }else{
                                Log.e(TAG, "jsonObjectCallToken not success");
                            }

                        } catch (IOException e) {
                            Log.e(TAG, "sjsoncall iocatch");
                            e.printStackTrace();
                        } catch (JSONException e) {
                            Log.e(TAG, "sjsoncall jscatch");
                            e.printStackTrace();
                        }
                    }else{
                        Log.e(TAG,"responsebidy es null" );
                    }
                }else{
                    Log.e(TAG,"response not successful" );
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only printed. The sent flag keeps its previous value and
                // nothing here retries the request.
                t.printStackTrace();
            }
        });
    }


    /** *
     * Create and show a simple notification containing the received FCM message.
     *
     * @param mensaje FCM message body received.
     */
    private void sendNotification(String mensaje, String tipo, String titulo, String id, String section, long sentTime) {
        // Math.random() is in [0, 1), so the id falls between 0 and 1023; for example, 0.5 × 1024
        // = 512. An id collision replaces an earlier notification that is still showing.
        Integer notificationId = Double.valueOf(Math.random() * 1024).intValue();

        // que va a suceder cuando tocas la noti
        Intent intent = new Intent(this, NotificationBridgeActivity.class);
        intent.putExtra("isNotification", true);
        intent.putExtra("plan_id", id);
        intent.putExtra("seccion", section);
        // NEW_TASK is required because a Service has no activity task to start from. CLEAR_TOP
        // reuses an existing NotificationBridgeActivity instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The random id is also the request code, so each notification gets its own PendingIntent
        // with its own extras. FLAG_ONE_SHOT lets that PendingIntent be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                notificationId,
                intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationCompat.Builder notificationBuilder;
        // From API 26 on, the builder needs a channel id. The vibration pattern is set only on
        // older versions; it means wait 0 ms, then vibrate and pause alternately for 1000 ms each.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, "com.telrevan.telrevan.ch1");
        }else {
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setVibrate(new long[]{0, 1000, 1000, 1000, 1000});
        }

        // BigTextStyle shows the full message when the notification is expanded. setWhen uses the
        // server's send time instead of the receipt time, and auto-cancel removes the notification
        // once it is tapped.
        notificationBuilder.setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(titulo)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mensaje))
                .setContentText(mensaje)
                .setAutoCancel(true)
                .setWhen(sentTime)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // getSystemService may return null; in that case the notification is simply not posted.
        if(notificationManager != null) {
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

}
