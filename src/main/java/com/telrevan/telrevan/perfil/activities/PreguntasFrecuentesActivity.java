/*
 * Shows five fixed FAQ entries as an accordion: tapping a question row expands its answer and
 * collapses whichever answer was open before. Three parallel arrays hold, by index, each question
 * row, its answer panel and its arrow icon. One click listener per row reads and updates the
 * shared "previous" references and the open flag. The screen also reports itself to Firebase
 * Analytics on resume, and it leaves with a slide animation when the toolbar up arrow or back is
 * pressed.
 */
package com.telrevan.telrevan.perfil.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telrevan.telrevan.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class PreguntasFrecuentesActivity extends AppCompatActivity{

    private final String TAG = "PreguntasActivity";

    /**
     * Parallel arrays indexed 0 to 4, where entry i of each belongs to the same question, so all
     * three must keep the same length and order.
     */
    private LinearLayout[] lytRespuestas;
    private LinearLayout[] lytPreguntas;
    private ImageView[] imgRows;

    /**
     * Last tapped question, answer and arrow. They are null until the first tap, which is why the
     * listener checks the answer reference before touching them.
     */
    private LinearLayout lytRespuestaAnterior;
    private LinearLayout lytPreguntaAnterior;
    private ImageView imgRowAnterior;

    /**
     * Whether the last tapped answer is expanded. The first tap always takes the "different
     * question" branch, which sets this to true, so the initial value is never read.
     */
    private boolean estaAbierto = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preguntas_frecuentes);

        lytRespuestas = new LinearLayout[5];
        lytPreguntas = new LinearLayout[5];
        imgRows = new ImageView[5];

        lytRespuestas[0] = findViewById(R.id.lyt_respuesta_frecuente1);
        lytRespuestas[1] = findViewById(R.id.lyt_respuesta_frecuente2);
        lytRespuestas[2] = findViewById(R.id.lyt_respuesta_frecuente3);
        lytRespuestas[3] = findViewById(R.id.lyt_respuesta_frecuente4);
        lytRespuestas[4] = findViewById(R.id.lyt_respuesta_frecuente5);

        lytPreguntas[0] = findViewById(R.id.lyt_pregunta_frecuente1);
        lytPreguntas[1] = findViewById(R.id.lyt_pregunta_frecuente2);
        lytPreguntas[2] = findViewById(R.id.lyt_pregunta_frecuente3);
        lytPreguntas[3] = findViewById(R.id.lyt_pregunta_frecuente4);
        lytPreguntas[4] = findViewById(R.id.lyt_pregunta_frecuente5);

        imgRows[0] = findViewById(R.id.img_row_generales);
        imgRows[1] = findViewById(R.id.img_row_coberturas);
        imgRows[2] = findViewById(R.id.img_row_amparos);
        imgRows[3] = findViewById(R.id.img_row_clausulas);
        imgRows[4] = findViewById(R.id.img_row_deducibles);

        TextView txtToolbar = findViewById(R.id.txt_toolbar);
        ImageView imgToolbar = findViewById(R.id.img_toolbar);

        final Toolbar toolbar = findViewById(R.id.toolbar);

        txtToolbar.setVisibility(View.VISIBLE);
        imgToolbar.setVisibility(View.GONE);
        txtToolbar.setText("Preguntas Frecuentes");

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        //region LISTENERS
        for (int i=0; i<lytRespuestas.length; i++) {
            // Copied into a final local so each anonymous listener captures its own index rather
            // than the changing loop variable.
            final int indice = i;
            lytPreguntas[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A different question than last time collapses the previous answer, if any,
                    // and expands this one. For example, with question 1 open, tapping question 3
                    // hides answer 1, turns its arrow down and shows answer 3.
                    if (lytPreguntaAnterior != lytPreguntas[indice]) {
                        if (lytRespuestaAnterior != null) {
                            lytRespuestaAnterior.setVisibility(View.GONE);
                            imgRowAnterior.setImageResource(R.drawable.arrow_down_white);
                        }

                        lytRespuestas[indice].setVisibility(View.VISIBLE);
                        imgRows[indice].setImageResource(R.drawable.arrow_up_white);

                        estaAbierto = true;
                    } else {
                        if (!estaAbierto) {
                            if (lytRespuestaAnterior != null) {
                                lytRespuestaAnterior.setVisibility(View.VISIBLE);
                                imgRowAnterior.setImageResource(R.drawable.arrow_up_white);
                                estaAbierto = true;
                            }
                        } else {
                            if (lytRespuestaAnterior != null) {
                                lytRespuestaAnterior.setVisibility(View.GONE);
                                imgRowAnterior.setImageResource(R.drawable.arrow_down_white);
                                estaAbierto = false;
                            }
                        }
                    }

                    // Remembered in every branch so the next tap can tell whether it repeats this
                    // question.
                    lytRespuestaAnterior = lytRespuestas[indice];
                    lytPreguntaAnterior = lytPreguntas[indice];
                    imgRowAnterior = imgRows[indice];
                }
            });
        }
        //endregion
    }

    //region ONBACKPRESSED Y GOOGLE ANALYTICS
    @Override
    public void onResume() {
        super.onResume();
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // Any exception from the analytics call is printed and ignored so it cannot stop the
            // screen from resuming.
            firebaseAnalytics.setCurrentScreen(this, TAG, getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through the same exit as the back key, so both play the
        // slide-out animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Called after super.onBackPressed so it applies to the transition that the finish starts.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right);
    }
    //endregion
}
