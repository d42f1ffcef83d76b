/*
 * Checks editing the profile from its detail screen. The test grants storage permissions and
 * registers a gallery content provider, then opens the profile and the detail screen. It changes
 * the mobile and e-mail, answers the ACTION_PICK request with a picture URI, and saves. The
 * server's account must then hold the new values and an image URL under rs/imgperfil/ for the
 * cédula. Pressing back hands the detail screen's result to the profile, which stores the new
 * photo and mobile in the user preferences.
 */
package com.telrevan.telrevan.perfil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.TextView;

import com.telrevan.stubs.Cuentas;
import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.perfil.activities.DetalleUsuarioActivity;
import com.telrevan.telrevan.perfil.activities.PerfilActivity;
import com.telrevan.telrevan.utils.SharedPreferencesManager;
import com.telrevan.telrevan.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * Edit the profile and its photo (multipart), then the profile shows the new data from the user
 * lookup.
 */
@RunWith(AppTestRunner.class)
public class DetalleUsuarioActivityTest {

    @Test
    public void actualizaLosDatosYLaFotoYElPerfilLosMuestra() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This authority must match the one in the URI delivered as the pick result, or the app
        // could not open the picture.
        Robolectric.buildContentProvider(Galeria.class).create("galeria.prueba");
        PerfilActivity perfil = PerfilActivityTest.abrirPerfil();
        perfil.findViewById(R.id.txt_ver_mas).performClick();
        // peek leaves the intent queued for Pantallas.siguiente. The test keeps a copy so it can
        // deliver the detail screen's result to the profile later.
        Intent aDetalle = app.peekNextStartedActivity();
        DetalleUsuarioActivity detalle = Pantallas.siguiente();
        Espera.hasta(() -> detalle.findViewById(R.id.scrl_container).getVisibility() == View.VISIBLE);
        assertEquals("Clave123", ((TextView) detalle.findViewById(R.id.etxt_contrasenia)).getText().toString());

        // The first tap on the edit card comes before the fields are changed, and the second tap,
        // after the picture is chosen, triggers the save.
        detalle.findViewById(R.id.crd_editar_perfil).performClick();
        ((TextView) detalle.findViewById(R.id.etxt_celular)).setText("0987776655");
        ((TextView) detalle.findViewById(R.id.etxt_correo)).setText("maria.andrade@empresa.ec");
        detalle.findViewById(R.id.txt_cambiar_imagen).performClick();
        Intent galeria = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        // receiveResult hands the picker's answer straight to the activity's result callback, with
        // the provider's URI as data.
        shadowOf(detalle).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://galeria.prueba/foto.png")));
        detalle.findViewById(R.id.crd_editar_perfil).performClick();

        Map<String, Object> usuario = AppTestRunner.servidor().area(Cuentas.class).usuario("1712345675");
        // The save is asynchronous, so the test polls the server's record. usuario must be the
        // live map for this poll to see the change.
        Espera.hasta(() -> "0987776655".equals(usuario.get("celular")));
        assertEquals("maria.andrade@empresa.ec", usuario.get("correo"));
        String foto = (String) usuario.get("imgperfil");
        assertTrue(foto, foto.startsWith(AppTestRunner.servidor().urlBase() + "rs/imgperfil/1712345675-"));

        detalle.onBackPressed();
        // Robolectric does not route a finished activity's result to its caller, so the test
        // forwards the detail screen's result code and data itself.
        shadowOf(perfil).receiveResult(aDetalle, shadowOf(detalle).getResultCode(), shadowOf(detalle).getResultIntent());
        Espera.hasta(() -> foto.equals(SharedPreferencesManager.getValorEsperado(perfil, Utils.PREFERENCIAS_USER, Utils.KEY_IMG_PERFIL)));
        assertEquals("0987776655", SharedPreferencesManager.getValorEsperado(perfil, Utils.PREFERENCIAS_USER, Utils.KEY_CELULAR));
    }

    /** The phone's gallery: serves one picture, as the image picker hands it. */
    public static class Galeria extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // A fresh 64 by 48 PNG is written to the cache directory on each open and then
                // reopened read-only. Any I/O error becomes an unchecked exception, because this
                // override declares no checked one.
                File archivo = new File(getContext().getCacheDir(), "foto.png");
                try (FileOutputStream salida = new FileOutputStream(archivo)) {
                    Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, salida);
                }
                return ParcelFileDescriptor.open(archivo, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
