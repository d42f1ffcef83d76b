/*
 * Builds a form of two or four text fields from the "opcion" extra, checks what the user typed and
 * hands the values back to the caller. onCreate chooses the title and the labels in campos, fills
 * the four field slots and hides the unused ones. enviar then reads only the first campos.length
 * slots, so parametros[i] always belongs to label campos[i]. campos and the two slot arrays are
 * filled in onCreate and must be ready before enviar runs.
 */
package com.telrevan.telrevan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrevan.telrevan.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Form popup opened for a result. The extra "opcion" picks the form; RESULT_OK carries the same
 * "opcion" and the String[] "parametros" in the order its callers read: "cotizaSalud" [email,
 * celular], "cotizaVehiculos" [marca, modelo, anio, observaciones], "enviarComentarios" [cel,
 * mail, nombres, comentario]. Closing it gives RESULT_CANCELED.
 */
public class PopupActivity extends AppCompatActivity {

    /**
     * These labels are both the hints shown and the keys enviar uses to pick a validator; a field
     * with any other label only has to be non-empty.
     */
    private static final String CORREO = "Correo electrónico", CELULAR = "Celular", NOMBRES = "Nombres";

    /**
     * Echoed back in the result so the caller can tell which form answered.
     */
    private String opcion;
    /**
     * Its length, 2 or 4, sets how many slots are shown and how many values the result carries.
     */
    private String[] campos;
    /**
     * Slot i of this array and of etxtCampos is the same row of the layout.
     */
    private final TextInputLayout[] tilCampos = new TextInputLayout[4];
    private final TextInputEditText[] etxtCampos = new TextInputEditText[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
        // Set first, so any exit that does not pass through a successful enviar reports a cancel,
        // the back button included.
        setResult(RESULT_CANCELED);

        // A missing extra becomes "", which the switch can take; switching on a null String would
        // throw.
        opcion = Utils.emptyIfNull(getIntent().getStringExtra("opcion"));
        TextView txtTitulo = findViewById(R.id.txt_titulo_popup);
        // Any other value, "" included, falls to the health form and is still echoed back
        // unchanged as opcion.
        switch (opcion) {
            case "cotizaVehiculos":
                txtTitulo.setText("Cotiza tu seguro vehicular");
                campos = new String[]{"Marca", "Modelo", "Año", "Observaciones"};
                break;
            case "enviarComentarios":
                // With no "tipoSugerencia" extra the title ends in a bare space.
                txtTitulo.setText("Consulta o sugerencia " + Utils.emptyIfNull(getIntent().getStringExtra("tipoSugerencia")));
                campos = new String[]{CELULAR, CORREO, NOMBRES, "Comentario"};
                break;
            default:
                txtTitulo.setText("Cotiza tu seguro de salud");
                campos = new String[]{CORREO, CELULAR};
                break;
        }

        int[] tilIds = {R.id.til_campo1, R.id.til_campo2, R.id.til_campo3, R.id.til_campo4};
        int[] etxtIds = {R.id.etxt_campo1, R.id.etxt_campo2, R.id.etxt_campo3, R.id.etxt_campo4};
        // Runs over all four slots, not campos.length. For the health form, slots 0 and 1 get
        // Correo and Celular as hints, and slots 2 and 3 are hidden.
        for (int i = 0; i < tilIds.length; i++) {
            tilCampos[i] = findViewById(tilIds[i]);
            etxtCampos[i] = findViewById(etxtIds[i]);
            if (i < campos.length) {
                tilCampos[i].setHint(campos[i]);
            } else {
                tilCampos[i].setVisibility(View.GONE);
            }
        }

        findViewById(R.id.btn_enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enviar();
            }
        });
        findViewById(R.id.btn_cerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Checks each field with the validators the app's other forms use, and returns only when all
     * pass.
     */
    private void enviar() {
        String[] parametros = new String[campos.length];
        boolean correcto = true;
        for (int i = 0; i < campos.length; i++) {
            parametros[i] = Utils.getEditTextText(etxtCampos[i]);
            String error = null;
            // Emptiness is tested first, so an empty email shows "Campo obligatorio" rather than
            // "Correo no válido".
            if (parametros[i].isEmpty()) {
                error = "Campo obligatorio";
            } else if (campos[i].equals(CORREO) && !Utils.esCorreoCorrecto(parametros[i])) {
                error = "Correo no válido";
            } else if (campos[i].equals(CELULAR) && !Utils.esTelefonoValido(parametros[i])) {
                error = "Celular no válido";
            } else if (campos[i].equals(NOMBRES) && !Utils.esNombreValido(parametros[i])) {
                error = "Nombre no válido";
            }
            // Passing null clears a message left by an earlier attempt once that field is fixed.
            tilCampos[i].setError(error);
            // The loop does not stop at the first failure, so every wrong field shows its message
            // at once.
            correcto &= error == null;
        }
        if (!correcto) {
            // The screen stays open and the result is still RESULT_CANCELED.
            return;
        }
        Intent data = new Intent();
        data.putExtra("opcion", opcion);
        data.putExtra("parametros", parametros);
        setResult(RESULT_OK, data);
        finish();
    }
}
