/*
 * Shows the life-insurance claim process: a title from the vida string resource above a WebView
 * that loads the bundled vida.html asset.
 */
package com.telrevan.telrevan.planesSalud.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.R;

public class ProcesoReclamoVidaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proceso_reclamo_vida);

        TextView txtReclamo = findViewById(R.id.txt_reclamo);
        WebView wv_reclamo = findViewById(R.id.wv_reclamo);

        setupToolbar("Proceso de Reclamos");

        txtReclamo.setText(getString(R.string.vida));

        // History and cache are cleared before loading, so the page starts fresh.
        wv_reclamo.clearHistory();
        wv_reclamo.clearCache(true);

        wv_reclamo.loadUrl("file:///android_asset/vida.html");

    }
}
