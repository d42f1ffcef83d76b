/*
 * Displays one tutorial page with a title, a body text and an image. newInstance packs the three
 * strings into the fragment arguments, onCreate reads them back into fields, onViewCreated looks
 * up the views and makes the title bold, and onActivityCreated fills the views from the fields.
 * The fill step depends on both earlier steps having run first.
 */
package com.telrevan.telrevan.perfil.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.utils.Utils;

public class ItemTutorialFragment extends Fragment {

    /**
     * A string passed to Utils.loadImage, not an int resource id.
     */
    private String resourceId;
    private String texto;
    private String titulo;
    private TextView txtItemTutorial;
    private ImageView imgItemTutorial;
    private TextView txtTitleTutorial;

    /**
     * Values travel in the arguments Bundle so the system can restore them when it recreates the
     * fragment; the keys must match those read in onCreate.
     */
    public static ItemTutorialFragment newInstance(String texto, String titulo, String resourceId) {
        ItemTutorialFragment fragment = new ItemTutorialFragment();
        Bundle args = new Bundle();
        args.putString("texto", texto);
        args.putString("titulo", titulo);
        args.putString("resource", resourceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments all three fields stay null and the views are later filled with null.
        if(args != null) {
            this.resourceId = args.getString("resource");
            this.texto = args.getString("texto");
            this.titulo = args.getString("titulo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_item_tutorial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtItemTutorial = view.findViewById(R.id.txt_item_tutorial);
        txtTitleTutorial = view.findViewById(R.id.txt_title_tutorial);
        // Only the title gets the bold typeface; the body keeps the layout's font.
        txtTitleTutorial.setTypeface(Utils.getBold());
        imgItemTutorial = view.findViewById(R.id.img_item_tutorial);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        txtItemTutorial.setText(texto);
        txtTitleTutorial.setText(titulo);
        Utils.loadImage(resourceId, imgItemTutorial);
    }
}
