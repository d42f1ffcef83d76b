/*
 * Shows a single banner image as one page of a pager. The URL arrives in the argument bundle
 * filled by newInstance, is copied to a field in onCreate, and is loaded into the ImageView looked
 * up in onViewCreated once onActivityCreated runs, so the view lookup must come before the load.
 */
package com.telrevan.telrevan.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.utils.Utils;

public class BannerFragment extends Fragment {

    private String urlImagen;
    private ImageView imgBanner;

    public BannerFragment() {

    }

    /**
     * The URL travels in the arguments bundle rather than a constructor, so the framework can
     * restore it when it recreates the fragment; the "urlImagen" key must match the one read in
     * onCreate.
     */
    public static BannerFragment newInstance(String imageResource) {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putString("urlImagen", imageResource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments urlImagen stays null; with arguments but no key it becomes an empty
        // string, and either value then goes through the validity check below.
        if (bundle != null)
            urlImagen = bundle.getString("urlImagen", "");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banner, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imgBanner = view.findViewById(R.id.img_banner);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Default banner image when no valid URL was given
        String url = "drawable://2131230970";
        if (Utils.isValidField(urlImagen))
            url = urlImagen;
        Utils.loadImageBanner(url, imgBanner);
    }
}
