/*
 * Shows one plan's reimbursements from the local database in a vertical RecyclerView, with a
 * second RecyclerView acting as a drop-down of sort options laid over the list header. The plan
 * code is read from the fragment arguments in onCreate, and both lists are bound in onViewCreated.
 * onActivityCreated then starts a performance trace, fills the sort options and loads the list.
 * Taps on the sort control and on rows come back from the adapter; a chosen option re-queries the
 * DAO and replaces the adapter's data. Every list handed to the adapter starts with a blank
 * Reembolso at index 0, and the header views are found inside the list by tag.
 */
package com.telrevan.telrevan.reembolsos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.TipoSpinnerAdapter;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.reembolsos.adapters.ListaReembolsoAdapter;
import com.telrevan.telrevan.reembolsos.entities.Reembolso;
import com.telrevan.telrevan.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ListaReembolsosFragment extends Fragment implements ListaReembolsoAdapter.OnOrdenarEventListener, TipoSpinnerAdapter.OnOpcionTipoSeleccionadaListener {

    private static final String TAG = "ListaReembolsoFragment";

    private ListaReembolsoAdapter reembolsoAdapter;
    private RecyclerView rclrReembolsos;
    private RecyclerView rclrSpinnerTipo;
    private OnReembolsoSelectedListener onReembolsoSelectedListener;
    /**
     * True while the sort options are shown; it decides which arrow icon the header gets and
     * whether the next tap shows or hides the options.
     */
    private boolean isSpinnerExpanded = false;
    /**
     * Running sum of the list's vertical scroll deltas, in pixels; nothing in this class resets
     * it.
     */
    private int translate;
    /**
     * Filters both the initial load and every sorted query; it stays empty when no arguments are
     * given.
     */
    private String codigoPlan = "";
    /**
     * Started in onActivityCreated and stopped in onDetach; if creating it fails, it stays null
     * and the stop call's exception is caught.
     */
    private Trace myTrace;

    public ListaReembolsosFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = this.getArguments();
        if (extras != null) {
            codigoPlan = extras.getString("codigoPlan", "");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reembolsos_cliente, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rclrReembolsos = view.findViewById(R.id.rclr_reembolsos);
        rclrSpinnerTipo = view.findViewById(R.id.rclr_spinner_ordenar);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Trace failures are caught so the screen still loads without metrics.
            myTrace = FirebasePerformance.getInstance().newTrace(TAG);
            myTrace.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getListaReembolsosOrdenados matches these labels by substring ("presen", "liquid",
        // "Estado", "Valor"), so renaming a label needs the matching check changed too.
        List<String> lstTipos = new ArrayList<>();
        lstTipos.add("Fecha presentación");
        lstTipos.add("Fecha liquidación");
        lstTipos.add("Estado");
        lstTipos.add("Valor pagado");


        TipoSpinnerAdapter tipoSpinnerAdapter = new TipoSpinnerAdapter(lstTipos);
        tipoSpinnerAdapter.setOnOpcionTipoSeleccionadaListener(this);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        rclrSpinnerTipo.setLayoutManager(linearLayoutManager2);
        rclrSpinnerTipo.setAdapter(tipoSpinnerAdapter);

        // Keep the sort options aligned with the list header while scrolling
        rclrReembolsos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy is positive when scrolling down and negative when scrolling up, so the sum
                // tracks the list's offset from its top.
                translate = translate + dy;


                // Moves the options up by the scrolled distance. For example, after 120 px of
                // scrolling down, they sit 120 px higher and stay aligned with the header row.
                rclrSpinnerTipo.setTranslationY(-translate);

            }
        });

        // Needs rclrReembolsos, which is bound in onViewCreated; by this point the sort options
        // and scroll listener are already set up.
        consumirReembolsos();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (getActivity() != null) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                mFirebaseAnalytics.setCurrentScreen(getActivity(), "ListaReembolsoFragment", getClass().getSimpleName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the plan's records unsorted and reformats both dates through Utils.parseDateNotZone,
     * turning null into an empty string first. It then prepends the blank header entry and hands
     * the list to the adapter.
     */
    private void consumirReembolsos() {
        List<Reembolso> lstReembolsos = DatabaseUtils.getReembolsosPorPlan(codigoPlan);
        for (Reembolso reembolso : lstReembolsos) {
            reembolso.setFechaPresentacion(Utils.parseDateNotZone(Utils.emptyIfNull(reembolso.getFechaPresentacion())));
            reembolso.setFechaLiquidacion(Utils.parseDateNotZone(Utils.emptyIfNull(reembolso.getFechaLiquidacion())));
        }
        // Shifts the real records to index 1 onward, so the header occupies the first row.
        lstReembolsos.add(0, new Reembolso());
        dibujarReembolsos(lstReembolsos);

    }

    private void dibujarReembolsos(List<Reembolso> reembolsos) {

        // When the fragment is not attached, nothing is drawn and reembolsoAdapter keeps its
        // previous value.
        if (getActivity() != null) {
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            reembolsoAdapter = new ListaReembolsoAdapter(reembolsos);
            reembolsoAdapter.setOnOrdenarEventListener(this);
            rclrReembolsos.setLayoutManager(gridLayoutManager);
            rclrReembolsos.setAdapter(reembolsoAdapter);
        }
    }

    /**
     * Differs from mostrarOpcionesSpinner only in the last three arguments: 1f, 0f, false here
     * against 0f, 1f, true there.
     */
    private void esconderOpcionesSpinner(final RecyclerView rclrSpinner) {

        Utils.showHideAnimation(rclrSpinner, 1f, 1f, 1f, 0f, false);
    }

    private void mostrarOpcionesSpinner(final RecyclerView rclrSpinner) {
        Utils.showHideAnimation(rclrSpinner, 1f, 1f, 0f, 1f, true);
    }

    @Override
    public void onOrdenarClicked() {
        // findViewWithTag searches the list's current child views, so the arrow is found only
        // while the header row is laid out.
        if (isSpinnerExpanded) {
            esconderOpcionesSpinner(rclrSpinnerTipo);
            ((ImageView) rclrReembolsos.findViewWithTag("imgFlecha")).setImageResource(R.drawable.arrow_down_white);

            isSpinnerExpanded = false;
        } else {
            mostrarOpcionesSpinner(rclrSpinnerTipo);
            ((ImageView) rclrReembolsos.findViewWithTag("imgFlecha")).setImageResource(R.drawable.arrow_up_white);

            isSpinnerExpanded = true;
        }
    }

    @Override
    public void onReembolsoClicked(Reembolso reembolso) {
        if (onReembolsoSelectedListener != null) {
            onReembolsoSelectedListener.onReembolsoSelected(reembolso);
        }
    }

    @Override
    public void onOpcionTipoSeleccionada(String tipo) {

        // Replaces the data with a freshly queried, sorted list. The header then shows the chosen
        // label, its gap view becomes visible, and the options collapse with the arrow pointing
        // down.
        reembolsoAdapter.setReembolsos(getListaReembolsosOrdenados(tipo));
        ((TextInputEditText) rclrReembolsos.findViewWithTag("etxtOrdenar")).setText(tipo);
        rclrReembolsos.findViewWithTag("vGapOrdenar").setVisibility(View.VISIBLE);
        isSpinnerExpanded = false;
        esconderOpcionesSpinner(rclrSpinnerTipo);
        ((ImageView) rclrReembolsos.findViewWithTag("imgFlecha")).setImageResource(R.drawable.arrow_down_white);

    }

    public interface OnReembolsoSelectedListener {
        void onReembolsoSelected(Reembolso reembolso);
    }

    public void setOnReembolsoSelectedListener(OnReembolsoSelectedListener onReembolsoSelectedListener) {
        this.onReembolsoSelectedListener = onReembolsoSelectedListener;
    }

    /**
     * Picks the sort column with case-sensitive contains checks in this order. For example, "Valor
     * pagado" fails the "liquid", "presen" and "Estado" checks and sorts ascending by
     * fValorPagado. A label that matches none is filtered by plan but left unordered.
     */
    private List<Reembolso> getListaReembolsosOrdenados(String tipo) {
        List<Reembolso> reembolsos = new ArrayList<>();
        try {
            if (tipo.contains("liquid")) {
                reembolsos = TelrevanApplication.getApplication()
                        .getmReembolsoDao().queryBuilder()
                        .orderBy("fechaLiquidacion", true)
                        .where()
                        .eq("planAseguramiento", codigoPlan)
                        .query();

            } else if (tipo.contains("presen")) {
                reembolsos = TelrevanApplication.getApplication()
                        .getmReembolsoDao().queryBuilder()
                        .orderBy("fechaPresentacion", true)
                        .where()
                        .eq("planAseguramiento", codigoPlan)
                        .query();

            } else if (tipo.contains("Estado")) {
                reembolsos = TelrevanApplication.getApplication()
                        .getmReembolsoDao().queryBuilder()
                        .orderBy("estado", true)
                        .where()
                        .eq("planAseguramiento", codigoPlan)
                        .query();

            } else if (tipo.contains("Valor")) {
                reembolsos = TelrevanApplication.getApplication()
                        .getmReembolsoDao().queryBuilder()
                        .orderBy("fValorPagado", true)
                        .where()
                        .eq("planAseguramiento", codigoPlan)
                        .query();
            } else {
                reembolsos = TelrevanApplication.getApplication()
                        .getmReembolsoDao().queryBuilder()
                        .where()
                        .eq("planAseguramiento", codigoPlan)
                        .query();
            }

            // Applies the same date reformatting as consumirReembolsos, so both paths give the
            // adapter dates in the same form.
            for (Reembolso reembolso : reembolsos) {
                reembolso.setFechaPresentacion(Utils.parseDateNotZone(Utils.emptyIfNull(reembolso.getFechaPresentacion())));
                reembolso.setFechaLiquidacion(Utils.parseDateNotZone(Utils.emptyIfNull(reembolso.getFechaLiquidacion())));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs even after a SQLException; in that case the list is still the empty ArrayList, so
        // only the blank header entry is returned.
        reembolsos.add(0, new Reembolso());
        return reembolsos;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Pairs with the start in onActivityCreated; any exception here, including a null
            // trace, is printed and ignored.
            myTrace.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
