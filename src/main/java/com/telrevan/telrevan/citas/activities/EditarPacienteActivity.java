/*
 * Builds the add-or-edit form for a patient. It reads the mode flag and an optional patient from
 * the intent, binds three fields (name, identification, email) through parallel arrays, sets hints
 * and the toolbar title, and prefills name and identification when a patient is given.
 */
package com.telrevan.telrevan.citas.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.citas.entities.PacienteGoctors;
import com.telrevan.telrevan.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class EditarPacienteActivity extends BaseActivity {
    /**
     * False when the extra is missing, so a bare launch opens in add mode with the "Agregar
     * paciente" title.
     */
    private boolean isEditar;

    private PacienteGoctors paciente;

    /**
     * The four arrays are parallel, with index 0 for name, 1 for identification and 2 for email;
     * the setup loop relies on them all having the same length.
     */
    private TextInputEditText etxts[];
    private TextInputLayout wrappers[];
    private View vGaps[];
    private TextView txtErrors[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editar_paciente);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                isEditar = extras.getBoolean("isEditar", false);
                // Null when adding, because SeleccionarPacienteActivity puts a null patient in the
                // extras for that case; it is also null when there are no extras.
                paciente = extras.getParcelable("paciente");
            }
        }

        etxts = new TextInputEditText[3];
        etxts[0] = findViewById(R.id.etxt_nombre);
        etxts[1] = findViewById(R.id.etxt_identificacion);
        etxts[2] = findViewById(R.id.etxt_correo);

        wrappers = new TextInputLayout[3];
        wrappers[0] = findViewById(R.id.til_nombre);
        wrappers[1] = findViewById(R.id.til_identificacion);
        wrappers[2] = findViewById(R.id.til_correo);

        vGaps = new View[3];
        vGaps[0] = findViewById(R.id.v_gap_nombre);
        vGaps[1] = findViewById(R.id.v_gap_identificacion);
        vGaps[2] = findViewById(R.id.v_gap_correo);

        txtErrors = new TextView[3];
        txtErrors[0] = findViewById(R.id.txt_error_nombre);
        txtErrors[1] = findViewById(R.id.txt_error_identificacion);
        txtErrors[2] = findViewById(R.id.txt_error_correo);

        wrappers[0].setHint("Nombre del paciente");
        wrappers[1].setHint("Identificación");
        wrappers[2].setHint("Correo electrónico");

        setupToolbar(isEditar ? "Editar paciente" : "Agregar paciente");

        // The loop bound is vGaps.length, so adding a field means growing all four arrays
        // together.
        for (int i = 0; i < vGaps.length; i++) {
            Utils.setGapBehavior(etxts[i], vGaps[i]);
            // Each field gets the "required field" string as its error message.
            Utils.setErrorBehavior(etxts[i], txtErrors[i], getString(R.string.campo_obligatorio));
        }

        // Only name and identification are prefilled; the email field starts empty even in edit
        // mode.
        if (paciente != null) {
            etxts[0].setText(paciente.getUserDependentName());
            etxts[1].setText(paciente.getUserDependentIdentity());
        }
    }
}
