/*
 * Shows a title above a WebView for one claim step. newInstance packs the title and the page
 * address into the arguments bundle, onCreate reads them back, onViewCreated looks up the two
 * views, and onActivityCreated fills them, so the views are found before they are used. The "html"
 * value is passed to loadUrl, so it has to be a URL rather than markup.
 */
package com.telrevan.telrevan.planesSalud.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telrevan.telrevan.R;

public class ReclamoFragment extends Fragment {

    private TextView txtReclamo;
    private WebView wvReclamo;

    private String html;
    private String titulo;

    public ReclamoFragment() {
        // Required empty public constructor
    }


    /**
     * Keeping the values in the arguments bundle rather than in fields lets them survive the
     * fragment being recreated, because the framework restores the arguments.
     */
    public static ReclamoFragment newInstance(String titulo, String html) {
        ReclamoFragment fragment = new ReclamoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("titulo", titulo);
        bundle.putString("html", html);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, both strings stay null.
        if (bundle != null){
            titulo = bundle.getString("titulo", "");
            html = bundle.getString("html", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_proceso_reclamos, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtReclamo = view.findViewById(R.id.txt_reclamo);
        wvReclamo = view.findViewById(R.id.wv_reclamo);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        txtReclamo.setText(titulo);
        // History and cache, disk files included, are cleared so that an earlier page is neither
        // shown nor reused.
        wvReclamo.clearHistory();
        wvReclamo.clearCache(true);
        wvReclamo.loadUrl(html);
    }
}
