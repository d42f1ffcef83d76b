/*
 * Screen that lists the office contacts in a vertical RecyclerView and turns row taps into
 * navigation or a phone call. onCreate sets the layout manager, then consumirContactos builds the
 * list in code and dibujarContactos attaches the adapter with this activity as its click listener.
 * The adapter calls back onNavegarClicked or onLlamarClicked. These hand the contact's coordinates
 * to navegar or its number to llamar, both inherited from BaseActivity. onResume reports the
 * screen to Firebase Analytics on every return.
 */
package com.telrevan.telrevan.perfil.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.BaseActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.perfil.adapters.ContactosAdapter;
import com.telrevan.telrevan.perfil.entities.Contacto;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class ContactosActivity extends BaseActivity implements ContactosAdapter.OnContactoEventListener{
    private static final int CODE_CALL_PHONE = 51;
    private static final String TAG = "ContactosActivity";
    private RecyclerView rclrContactos;
    private List<Contacto> contactos;
    private String numeroALLamar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactos);
        rclrContactos = findViewById(R.id.rclr_contactos);
        setupToolbar("Contactos");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rclrContactos.setLayoutManager(mLayoutManager);
        // Runs after the layout manager is set, because it ends by attaching the adapter, and a
        // RecyclerView lays out nothing without a layout manager.
        consumirContactos();
    }

    @Override
    public void onResume() {
        super.onResume();
        String name = "ContactosActivity";
        // Analytics failures are caught and only logged, so they cannot end the screen.
        try {
            FirebaseAnalytics mFirebaseAnalytics  = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setCurrentScreen(this, name, this.getClass().getSimpleName());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list on every call from fixed entries, with no network or storage read; the
     * second office passes an empty string in the fourth slot.
     */
    private void consumirContactos() {
        contactos = new ArrayList<>();
        Contacto contacto;

        contacto = new Contacto(
                "Oficinas Quito",
                "Av. Principal No. 100 y Calle Secundaria, Edif. Central",
                "(593-2)5550100, (593-9)5550101, (593-9)5550102",
                "17-00-000",
                "drawable://2131230903",
                "-0.180000",
                "-78.470000",
                "025550100"
        );
        contactos.add(contacto);

        contacto = new Contacto(
                "Oficinas Guayaquil",
                "Av. Ejemplo, Cdla. Norte, Edif. Torre Ejemplo - Torre B - 3er piso. Ofc. 100",
                "(593-4)5550200",
                "",
                "drawable://2131230902",
                "-2.170000",
                "-79.900000",
                "045550200"
        );
        contactos.add(contacto);

        dibujarContactos();
    }

    private void dibujarContactos() {
        // getDimension returns pixels as a float for the current density, so it is rounded to an
        // int, e.g. 15.75 becomes 16.
        int marginTB = Math.round(getResources().getDimension(R.dimen.app_margin_tb));
        int marginTBItem = Math.round(getResources().getDimension(R.dimen.cont_item_margin_tb));
        ContactosAdapter contactosAdapter = new ContactosAdapter(contactos, marginTB, marginTBItem);
        contactosAdapter.setOnContactoEventListener(this);
        rclrContactos.setAdapter(contactosAdapter);
    }

    @Override
    public void onNavegarClicked(Contacto contacto) {
        navegar(contacto.getLatitud(), contacto.getLongitud());
    }

    @Override
    public void onLlamarClicked(Contacto contacto) {
        // Stored in a field before dialing, so it holds the number from the latest tap.
        numeroALLamar = contacto.getNumeroALlamar();
        llamar(numeroALLamar);
    }
}
