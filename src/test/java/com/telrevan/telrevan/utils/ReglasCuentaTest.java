package com.telrevan.telrevan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrevan.telrevan.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The rules the account jobs rest on: the cédula's check digit and the age from the birth date. */
@RunWith(AppTestRunner.class)
public class ReglasCuentaTest {

    @Test
    public void digitoVerificadorDeLaCedula() {
        assertTrue(Utils.isCedulaValida("1712345675"));
        assertTrue(Utils.isCedulaValida("0912345675"));
        assertTrue(Utils.isCedulaValida("1711111110"));
        assertTrue(Utils.isCedulaValida("2400000002"));
        assertFalse(Utils.isCedulaValida("1712345670"));
        assertFalse(Utils.isCedulaValida("2512345675"));
        assertFalse(Utils.isCedulaValida("0012345674"));
        assertFalse(Utils.isCedulaValida("1772345672"));
        assertFalse(Utils.isCedulaValida("171234567"));
        assertFalse(Utils.isCedulaValida("17123456755"));
        assertFalse(Utils.isCedulaValida("17A2345675"));
    }

    @Test
    public void edadDesdeLaFechaDeNacimiento() {
        assertEquals("30 años", Utils.calcularEdad(haceTreintaAnios(0, "dd/MM/yyyy")));
        assertEquals("29 años", Utils.calcularEdad(haceTreintaAnios(1, "dd/MM/yyyy")));
        assertEquals("30 años", Utils.calcularEdad(haceTreintaAnios(-1, "yyyy-MM-dd")));
        assertEquals("29 años", Utils.calcularEdad(haceTreintaAnios(1, "dd-MM-yyyy")));
        assertEquals("0 años", Utils.calcularEdad("1990"));
        assertEquals("0 años", Utils.calcularEdad("03/05"));
    }

    /** Today thirty years ago, moved by some days, in that pattern. */
    private static String haceTreintaAnios(int dias, String patron) {
        Calendar fecha = Calendar.getInstance();
        fecha.add(Calendar.DAY_OF_MONTH, dias);
        fecha.add(Calendar.YEAR, -30);
        return new SimpleDateFormat(patron, Locale.US).format(fecha.getTime());
    }

    /** The e-mail rule of sign-up and the profile takes a domain of more than four letters. */
    @Test
    public void correoConDominioLargo() {
        assertTrue(Utils.esCorreoCorrecto("ana.torres@empresa.online"));
        assertFalse(Utils.esCorreoCorrecto("ana.torres@empresa"));
    }
}
