/*
 * Checks the home banner carousel after a saved-session start. The banners fetched from the test
 * server are stored in the local banner table, and the pager is filled only with those of the home
 * section. The pager then moves on by itself once the main looper's clock is advanced.
 */
package com.telrevan.telrevan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrevan.telrevan.AppTestRunner;
import com.telrevan.telrevan.Espera;
import com.telrevan.telrevan.MainActivity;
import com.telrevan.telrevan.Pantallas;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.TelrevanApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The home screen stores the banners and pages through those of section HOME. */
@RunWith(AppTestRunner.class)
public class HomeBannersTest {

    @Test
    public void cargaLosBannersYLosPasa() throws Exception {
        MainActivity main = Pantallas.iniciarAppComo("1712345675", "Clave123");
        ViewPager pager = main.findViewById(R.id.vpgr_banner);
        // The banners arrive asynchronously, so the test polls. A count of 3 against the 8 rows
        // stored below shows that the pager holds only part of the table.
        Espera.hasta(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);

        assertEquals(8, TelrevanApplication.getApplication().getmBannerDao().countOf());
        String url = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getArguments().getString("urlImagen");
        assertEquals(AppTestRunner.servidor().urlBase() + "banners/inicio-1.png", url);
        // The main looper is advanced by three seconds so that delayed page changes run; without
        // this the current item would still be 0.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(pager.getCurrentItem() > 0);
    }
}
