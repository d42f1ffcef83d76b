/*
 * Shared base for the app's screens: it wires a custom toolbar that has a text title, a logo image
 * and a side image, and it offers three actions that subclasses start with one call each. Those
 * actions open a map search for coordinates, place a phone call, and save a downloaded response
 * body into the public Downloads folder. The call and save actions keep their inputs in fields and
 * check runtime permission through Utils.needRuntimePermissions. When a request is needed,
 * onRequestPermissionsResult finishes the work from those fields. A denied permission opens an
 * alert whose button closes the screen and opens the app's settings page.
 */
package com.telrevan.telrevan;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    private TextView txtToolbar;
    private ImageView imgToolbar;
    private LinearLayout imgToolbarLateral;

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult;
     * the two values must differ so the two answers can be told apart.
     */
    private static final int CODE_CALL_PHONE = 51;
    private static final int CODE_WRITE_EXTERNAL_STORAGE = 65;

    /**
     * Number for the pending call, kept in a field because when permission must be asked, the call
     * is placed later from onRequestPermissionsResult.
     */
    private String numeroALLamar;

    /**
     * Inputs of the pending save, held for the same reason as the number above; a second
     * almacenarPdf before the permission answer replaces them, so only the latest body is written.
     */
    private ResponseBody responseBody;
    private String cedula;
    private String extension;


    //Toolbar ----------------------------------------
    public void setupToolbar() {
        // Looks up views in the current content view, so call this after setContentView; until it
        // runs the three view fields stay null and the other toolbar methods do nothing through
        // their null checks or catch blocks.
        Toolbar toolbar = findViewById(R.id.toolbar);
        txtToolbar = findViewById(R.id.txt_toolbar);
        imgToolbar = findViewById(R.id.img_toolbar);
        imgToolbarLateral = findViewById(R.id.img_toolbar_lateral);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The built-in title is hidden so that the visible title is txtToolbar, filled through
            // setTitle(String).
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void setupToolbar(String titulo){
        setupToolbar();
        // Resolves to the String overload below rather than the framework's CharSequence setTitle,
        // so the text goes into txtToolbar.
        setTitle(titulo);
    }

    public void showBackToolbarButton(boolean adjustRight) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (imgToolbarLateral != null)
            imgToolbarLateral.setVisibility(View.GONE);

        // The cast assumes txtToolbar sits directly in the Toolbar; another parent, or a null view
        // before setupToolbar, throws and the catch leaves the margin as it was.
        try {
            int rightMargin = 0;
            if (adjustRight)
                rightMargin = (int) getResources().getDimension(R.dimen.toolbar_text_margin_lr);

            Toolbar.LayoutParams lp = (Toolbar.LayoutParams) txtToolbar.getLayoutParams();
            lp.rightMargin = rightMargin;
            txtToolbar.setLayoutParams(lp);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The flag controls only the side image: true shows imgToolbarLateral and false hides it,
     * while the up arrow is hidden and the title's right margin reset to 0 either way.
     */
    public void hideBackToolbarButton(boolean show) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        try {
            Toolbar.LayoutParams lp = (Toolbar.LayoutParams) txtToolbar.getLayoutParams();
            lp.rightMargin = 0;
            txtToolbar.setLayoutParams(lp);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (imgToolbarLateral != null) {
            if(show){
            imgToolbarLateral.setVisibility(View.VISIBLE);
            }else{
                imgToolbarLateral.setVisibility(View.GONE);
            }

        }
    }

    /**
     * showLogo and setTitle are opposites: this one shows the logo and clears and hides the text,
     * setTitle hides the logo and shows the text.
     */
    public void showLogo() {
        if (imgToolbar != null) {
            imgToolbar.setVisibility(View.VISIBLE);
        }
        if (txtToolbar != null) {
            txtToolbar.setText("");
            txtToolbar.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title){
        if (imgToolbar != null) {
            imgToolbar.setVisibility(View.GONE);
        }
        if(txtToolbar != null){
            txtToolbar.setText(title);
            txtToolbar.setVisibility(View.VISIBLE);
        }
    }
    //------------------------------------------------
    public void navegar(String lat, String lon) {

        // Coordinates are joined into the query without encoding, e.g. lat "4.6" and lon "-74.1"
        // give query=4.6,-74.1; if no app handles the URL the exception is caught and nothing
        // happens.
        Uri uri = Uri.parse("https://www.google.com/maps/search/?api=1&query=" + lat + "," + lon);

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(mapIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getNumeroALLamar() {
        return numeroALLamar;
    }

    public void setNumeroALLamar(String numeroALLamar) {
        this.numeroALLamar = numeroALLamar;
    }

    /**
     * Entry point for a call: the number is stored first because the permission path may place the
     * call later, from the permission callback.
     */
    public void llamar(String numero){
        this.numeroALLamar = numero;
        evaluarPermisosLlamada();
    }

    private void evaluarPermisosLlamada() {
        // With runtime permissions the CALL_PHONE grant is checked and possibly requested;
        // otherwise the call is placed at once.
        if (Utils.needRuntimePermissions()) {
            permission_llamada();
        } else {
            llamarTelrevan();
        }
    }

    /**
     * Saves with the default .pdf extension; the overload below takes any extension, which needs
     * its leading dot because it is appended directly to the file name.
     */
    public void almacenarPdf(ResponseBody body, String cedula) {
        this.responseBody = body;
        this.cedula = cedula;
        this.extension = ".pdf";

        evaluarPermisos();
    }

    public void almacenarPdf(ResponseBody body, String cedula, String extension) {
        this.responseBody = body;
        this.cedula = cedula;
        this.extension = extension;

        evaluarPermisos();
    }

    private void evaluarPermisos(){
        if (Utils.needRuntimePermissions()) {
            permission_lectura();
        } else {
            writeResponseBodyToDisk(responseBody, cedula, extension);
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE only when it is not yet granted; if it is, the file is
     * written right away and the result callback plays no part.
     */
    private void permission_lectura() {
        if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CODE_WRITE_EXTERNAL_STORAGE);
        } else {
            writeResponseBodyToDisk(responseBody, cedula, extension);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each branch reads only the first grant result since each request asks for a single
        // permission; an empty array, as when the request is interrupted, counts as a denial and
        // shows the alert.
        switch (requestCode) {
            case CODE_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    llamarTelrevan();
                } else {
                    mostrarAlertaPorMensaje(getString(R.string.mensaje_permiso_llamada));
                }
                break;
            case CODE_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    writeResponseBodyToDisk(responseBody, cedula, extension);
                } else {
                    mostrarAlertaPorMensaje("Solicitamos este permiso para poder almacenar su plan");
                }
                break;
            default:
                // Other request codes go to the superclass so fragments and other components still
                // receive their results.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Writes the body to Downloads/<cedula><extension>, e.g. cedula 123 with .pdf gives 123.pdf,
     * overwriting any file of that name, then offers it to a viewer app and posts a notification
     * that opens it again.
     */
    private void writeResponseBodyToDisk(ResponseBody body, String cedula, String extension) {
        try {
            File planFullPath = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + File.separator + cedula + extension);

            Log.e(TAG, "file downloading ");

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // A 40960-byte buffer; each pass writes exactly the count read, so the last short
                // chunk is not padded.
                byte[] fileReader = new byte[4096 * 10];

                // OkHttp reports -1 when the length is unknown, so the progress log may read "N of
                // -1"; the value is only logged.
                long fileSize = body.contentLength();

                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(planFullPath);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.e(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                // The streams are closed here so the file is complete before a viewer opens it.
                outputStream.flush();
                outputStream.close();
                if (inputStream != null) {
                    inputStream.close();
                }


                File export = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS) + File.separator + cedula + extension);

                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String mime_type = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(export.getName()));



                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data;


                // A content URI from the FileProvider whose authority is the package name plus
                // .provider, which must match a provider declared for the app; the read-grant flag
                // below lets the viewer open it.
                data = FileProvider.getUriForFile(this,  getApplicationContext().getPackageName() + ".provider", export);
                if (mime_type == null) {
                    mime_type = "*/*";
                }

                intent.setDataAndType(data, mime_type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // When no app can show this type, startActivity throws; the error popup appears,
                // but the notification is still posted.
                try {
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    try {
                        InfoMessageUtils.showPopupError(this,
                                InfoMessageUtils.ATENCION,
                                "Ups, lo sentimos! No dispones de ningún componente para poder visualizar el archivo",
                                true,
                                null);
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }

                }

                // The notification reuses the same view intent, so tapping it opens the file
                // later.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        getApplicationContext(), 0, intent, 0);

                Notification.Builder builder;

                // From API 26 a notification builder needs a channel id; older versions use the
                // constructor without one.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = new Notification.Builder(getApplicationContext(), "com.telrevan.telrevan.ch2");
                } else {
                    builder = new Notification.Builder(getApplicationContext());
                }

                builder.setSmallIcon(R.drawable.icon_notification)
                        .setContentTitle(cedula)
                        .setContentText("Descarga completa")
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

                NotificationManager manager = (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);

                if (manager != null) {
                    // Fixed id 456, so each new download replaces the previous download
                    // notification instead of adding another.
                    manager.notify(456, builder.build());
                }
            } catch (IOException e) {
                e.printStackTrace();
                planFullPath.delete();
                try {
                    InfoMessageUtils.showPopupError(this,
                            InfoMessageUtils.ATENCION,
                            "Ups, lo sentimos! No se pudo guardar el archivo",
                            true,
                            null);
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for both permission denials. The OK button ends this screen and opens the app's
     * settings page, where the permission can be granted by hand; cancelling the dialog only
     * dismisses it.
     */
    public void mostrarAlertaPorMensaje(String mensaje){
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);

        builder.setCancelable(true);
        builder.setTitle("Atención");
        builder.setMessage(mensaje);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));

                        // finish runs before startActivity, so this screen is gone when the user
                        // comes back from settings.
                        finish();

                        try {
                            startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

        AlertDialog dialog = builder.create();

        try {
            dialog.show();
            // The dialog's button exists only after show, so its color is set afterwards; any
            // failure is caught and ignored.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.end_background));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    //------------------------------------------------------------------------------------------
    private void permission_llamada() {
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{
                            Manifest.permission.CALL_PHONE
                    },
                    CODE_CALL_PHONE);
        } else {
            llamarTelrevan();
        }
    }

    /**
     * ACTION_CALL dials at once, with no dialer confirmation, e.g. number 5551234 gives
     * tel:5551234. From API 23 the grant is checked again and, if missing, nothing happens.
     */
    private void llamarTelrevan(){
        String uri = "tel:" + numeroALLamar;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                startActivity(intentCall);
            }
        } else {
            Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
            startActivity(intentCall);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button and gets the same exit animation;
        // the result of super is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide-out animation replaces the default
        // transition of the finishing screen.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right);
    }
}
