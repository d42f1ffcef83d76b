/*
 * Runs a five-page swipeable tutorial with a page indicator and skip and next buttons. Its pages
 * are built from two string arrays and a list of drawable references. Both buttons end in
 * validarOnBackPressed, which sends a first-time viewer to MainActivity but simply goes back for
 * anyone who has seen the tutorial before. That distinction comes from a stored preference read in
 * onCreate and immediately set to true, so every later visit counts as a repeat.
 */
package com.telrevan.telrevan.perfil.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.ItemTutorial;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.perfil.fragments.ItemTutorialFragment;
import com.telrevan.telrevan.utils.SharedPreferencesManager;
import com.telrevan.telrevan.utils.Utils;
import com.telrevan.telrevan.utils.circlePagerIndicator.CirclePageIndicator;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends BaseActivity {

    private static final String TAG = "TutorialActivity";

    //region UI
    private ViewPager vpgrTutorial;
    private CirclePageIndicator cpiTutorial;
    //endregion

    //region Adapters y listas asociadas
    private String[] resources = {
            "drawable://" + R.drawable.icn_nueva_app,
            "drawable://" + R.drawable.icn_dashboard_tutorial_v2,
            "drawable://" + R.drawable.icn_mapas_tutorial_v2,
            "drawable://" + R.drawable.icn_nueva_foto_perfil,
            "drawable://" + R.drawable.icn_mis_reportes_tutorial_v2
    };
    //endregion

    private boolean seMostroTutorial = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        vpgrTutorial = findViewById(R.id.vpgr_tutorial);
        cpiTutorial = findViewById(R.id.cpi_tutorial);

        TextView txtTerminar = findViewById(R.id.txt_saltar);
        TextView txtSiguiente = findViewById(R.id.txt_siguiente);

        txtTerminar.setTypeface(Utils.getBold());
        txtSiguiente.setTypeface(Utils.getBold());

        String[] leyendas = getResources().getStringArray(R.array.leyendas_tutorial);
        String[] titulos = getResources().getStringArray(R.array.titulos_tutorial);

        final List<ItemTutorial> itemsTutorial = new ArrayList<>();
        // Both string arrays are indexed with the same i, so each must have at least as many
        // entries as resources or this loop throws.
        for (int i = 0; i < resources.length; i++) {
            ItemTutorial itemTutorial = new ItemTutorial(leyendas[i], titulos[i], resources[i]);
            itemsTutorial.add(itemTutorial);
        }

        //region LISTENERS
        txtTerminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validarOnBackPressed();
            }
        });
        txtSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int previousPosition = vpgrTutorial.getCurrentItem();

                // On the last page the next button acts like skip. With five pages, position 4
                // exits and position 2 moves to 3.
                if (previousPosition == itemsTutorial.size() - 1) {
                    validarOnBackPressed();
                } else {
                    vpgrTutorial.setCurrentItem(previousPosition + 1);
                }
            }
        });
        //endregion

        TutorialAdapter tutorialAdapter = new TutorialAdapter(getSupportFragmentManager(), itemsTutorial);

        // A limit equal to the page count keeps every page's fragment alive while swiping.
        vpgrTutorial.setOffscreenPageLimit(itemsTutorial.size());
        vpgrTutorial.setAdapter(tutorialAdapter);
        cpiTutorial.setViewPager(vpgrTutorial);
        cpiTutorial.setFillColor(ContextCompat.getColor(this, R.color.buttons_light));

        // The flag is read before it is written, so seMostroTutorial reflects earlier visits, and
        // the write makes every later visit see true.
        seMostroTutorial = SharedPreferencesManager.getValorEsperadoBoolean(this, Utils.PREFERENCIAS_USER, Utils.KEY_SE_MOSTRO_TUTORIAL);
        SharedPreferencesManager.setValorBoolean(this, Utils.PREFERENCIAS_USER, true, Utils.KEY_SE_MOSTRO_TUTORIAL);
    }

    //region GOOGLE ANALYTICS
    @Override
    public void onResume() {
        super.onResume();
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.setCurrentScreen(this, TAG, getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    private void validarOnBackPressed() {
        // First-time viewers continue to MainActivity and this screen finishes; repeat viewers
        // return to the previous screen through a normal back.
        if (!seMostroTutorial) {
            irAlMain();
            finish();
        } else {
            onBackPressed();
        }
    }

    //region ONBACKPRESSED
    private void irAlMain() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
        finish();
    }
    //endregion

    class TutorialAdapter extends FragmentStatePagerAdapter {

        private List<ItemTutorial> itemsTutorial;

        TutorialAdapter(FragmentManager fm, List<ItemTutorial> itemsTutorial) {
            super(fm);
            this.itemsTutorial = itemsTutorial;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment from the item's text, title and drawable reference each time
            // the pager asks for that page.
            ItemTutorial itemTutorial = itemsTutorial.get(position);
            return ItemTutorialFragment.newInstance(itemTutorial.getTexto(), itemTutorial.getTitulo(), itemTutorial.getResourceId());
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of an exception.
            if (itemsTutorial != null) {
                return itemsTutorial.size();
            } else {
                return 0;
            }
        }
    }
}
