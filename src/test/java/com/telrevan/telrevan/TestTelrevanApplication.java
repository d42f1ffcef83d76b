package com.telrevan.telrevan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.google.firebase.FirebaseApp;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application of every test: Robolectric takes "Test" + the manifest's application class from
 * the same package. On a device FirebaseInitProvider sets up FirebaseApp from the resources
 * (google_app_id, ...) before the application starts; Robolectric runs no provider, so this does it.
 * First the tests' manifest turns Firebase off with the switches Firebase documents (data
 * collection off, performance monitoring deactivated); with the API key of the resources, which
 * Firebase Installations refuses, no Firebase SDK calls Google's servers. Then it lays out the
 * external storage as a device does.
 */
public class TestTelrevanApplication extends TelrevanApplication {

    @Override
    public void onCreate() {
        Bundle metaData = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData;
        metaData.putBoolean("firebase_data_collection_default_enabled", false);
        metaData.putBoolean("firebase_performance_collection_deactivated", true);
        // FirebaseApp's instances are static and would keep the previous test's application.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(this);
        // As on a device, the public Downloads folder lies in external storage, under FileProvider's
        // external-path; and FileProvider's static cache would keep an earlier test's folders.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
