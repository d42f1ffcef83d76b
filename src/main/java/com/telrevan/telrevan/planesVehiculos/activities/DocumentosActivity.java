/*
 * Shows a bundled HTML page listing pending documents and, once the user taps the acknowledgement
 * text, goes to the main screen. The page is loaded from the app assets, so it needs no network.
 */
package com.telrevan.telrevan.planesVehiculos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class DocumentosActivity extends BaseActivity {

    private static final String TAG = "DocumentosActivity";

    private WebView wvDocumentos;
    private TextView txtLoEntiendo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentos);

        wvDocumentos = findViewById(R.id.wv_documentos);
        txtLoEntiendo = findViewById(R.id.txt_lo_entiendo);

        setupToolbar("Documentos pendientes");
        hideBackToolbarButton(false);
        Log.d("trag","url");
        wvDocumentos.loadUrl("file:///android_asset/documentos.html");

        txtLoEntiendo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irAlMain();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setCurrentScreen(this, TAG, getClass().getSimpleName());
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void irAlMain(){
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, this one included,
        // so MainActivity becomes the root and Back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
