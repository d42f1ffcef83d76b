/*
 * Checks the reimbursement screens of client 1712345675: the per-plan list reached from plan 4100,
 * its four sort options, one reimbursement's detail lines, and the historic list, which shows only
 * cancelled plans with reimbursements from the last two years. lista waits for a list with at
 * least one row, and ordenar sorts through the spinner and reads the paid values down the list.
 * The historic test edits the stub server's reimbursements before logging in, so the date window
 * applied on the screen keeps the right plan.
 */
package com.telrevan.telrevan.planesSalud;

import static com.telrevan.telrevan.Pantallas.texto;
import static com.telrevan.telrevan.Pantallas.fila;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.stubs.Salud;
import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** A plan's reimbursements, sorted, with their detail, and the historic ones. */
@RunWith(AppTestRunner.class)
public class ReembolsosTest {

    private static RecyclerView lista(Activity a, int id) throws Exception {
        // Unlike PlanesSaludTest.lista, this also waits for at least one row, so callers can read
        // rows as soon as it returns.
        Espera.hasta(() -> a.findViewById(id) != null && ((RecyclerView) a.findViewById(id)).getAdapter() != null
                && ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount() > 0);
        return a.findViewById(id);
    }

    /** The paid values down the list, after choosing the sort option at that position. */
    private static List<String> ordenar(MainActivity main, RecyclerView rv, int opcion) {
        // Row 0 of the list holds the sort field; tapping it opens the options, and the one-second
        // idles let the options appear and the list re-sort before values are read from row 1 on.
        fila(rv, 0).findViewById(R.id.etxt_ordenar).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        fila(main.findViewById(R.id.rclr_spinner_ordenar), opcion).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> valores = new ArrayList<>();
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) valores.add(texto(fila(rv, i), R.id.txt_valor_pagado));
        return valores;
    }

    @Test
    public void reembolsosDeUnPlanOrdenadosYSuDetalle() throws Exception {
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        PlanesSaludTest.plan(PlanesSaludTest.abrirPlanes(main), "4100").findViewById(R.id.crd_ver_reembolsos).performClick();
        RecyclerView planes = lista(main, R.id.rclr_reembolsos);
        // One plan group for 4100, while the stored count below covers reimbursements of both
        // employers.
        assertEquals(1, planes.getAdapter().getItemCount());
        assertEquals("PLAN SALUD ORO 4100", texto(fila(planes, 0), R.id.txt_plan_reembolso));
        // Both employers' reimbursements are stored.
        assertEquals(7, TelrevanApplication.getApplication().getmReembolsoDao().countOf());

        fila(planes, 0).performClick();
        Espera.hasta(() -> main.findViewById(R.id.rclr_spinner_ordenar) != null);
        RecyclerView rv = lista(main, R.id.rclr_reembolsos);
        // Five rows: the sort row and four reimbursements.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("$120.00", ordenar(main, rv, 0).get(0));  // Fecha presentación
        assertEquals("$310.50", ordenar(main, rv, 1).get(0));  // Fecha liquidación
        assertEquals("$150.00", ordenar(main, rv, 2).get(0));  // Estado: LIQUIDADO before PAGADO
        // The paid value sort is ascending: 45.80 < 120.00 < 150.00 < 310.50.
        assertEquals(List.of("$45.80", "$120.00", "$150.00", "$310.50"), ordenar(main, rv, 3));  // Valor pagado

        // Row 2 follows the value sort just applied, so it is the $120.00 reimbursement, which the
        // detail's first line repeats.
        fila(rv, 2).performClick();
        Espera.hasta(() -> main.findViewById(R.id.rclr_detalle_reembolsos) != null);
        RecyclerView detalle = lista(main, R.id.rclr_detalle_reembolsos);
        assertEquals(3, detalle.getAdapter().getItemCount());
        assertEquals("PAGADO", texto(fila(detalle, 0), R.id.txt_estado));
        assertEquals("$120.00", texto(fila(detalle, 0), R.id.txt_valor_pagado));
        assertEquals("CONSULTA MEDICA", texto(fila(detalle, 1), R.id.txt_rubro));
        assertEquals("MEDICINAS", texto(fila(detalle, 2), R.id.txt_rubro));
    }

    @Test
    public void reembolsosHistoricos() throws Exception {
        // A reimbursement number starts with its 2-digit year and the historic window follows the
        // clock, so the old plan's reimbursement is numbered in the current year.
        for (Map<String, Object> r : AppTestRunner.servidor().area(Salud.class).reembolsosDe("1712345675", "1790011223001")) {
            // %02d pads the two-digit year, so a year ending in 5 gives 0500041.
            if ("3050".equals(r.get("planAseguramiento"))) r.put("numero", String.format("%02d00041", Utils.getAnioActual() % 100));
        }
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        fila(PlanesSaludTest.abrirPlanes(main), 0).findViewById(R.id.layout_reembolsos_historicos).performClick();
        // Only the cancelled plan 3050 with reimbursements of the last two years: not the plans in
        // force (4100, 4110) nor the cancelled 2020, whose reimbursement is from 2021.
        RecyclerView planes = lista(main, R.id.rclr_reembolsos);
        // One row: only plan 3050 qualifies.
        assertEquals(1, planes.getAdapter().getItemCount());
        assertEquals("PLAN SALUD PLATA 2024-2025", texto(fila(planes, 0), R.id.txt_plan_reembolso));

        fila(planes, 0).performClick();
        Espera.hasta(() -> main.findViewById(R.id.rclr_spinner_ordenar) != null);
        RecyclerView rv = lista(main, R.id.rclr_reembolsos);
        // Two rows: the sort row and the single reimbursement of plan 3050.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("DIEGO PAREDES SALAZAR", texto(fila(rv, 1), R.id.txt_nombre_reembolso));
    }
}
