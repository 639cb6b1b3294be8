package com.sollavex.astrology.horoscope.signs.horoscope;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.MainActivity;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.Servers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HoroProbeTest {
    @BeforeClass
    public static void up() throws Exception {
        System.setProperty("horoscope.api.url", Servers.startHoroscope(0));
    }

    @AfterClass
    public static void down() {
        Servers.stopAll();
    }

    @Test
    public void probe() throws Exception {
        AppPreferences.getInstance().putInt("select_horoscope", 3);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.main_horoscope).performClick();
        ViewPager pager = null;
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            pager = a.findViewById(R.id.viewpager);
            if (pager.getAdapter() != null) break;
        }
        System.out.println("ADAPTER " + pager.getAdapter() + " count " + (pager.getAdapter() == null ? -1 : pager.getAdapter().getCount()));
        System.out.println("SELECT " + ((TextView) a.findViewById(R.id.tv_select_horoscope)).getText());
        System.out.println("NEXT " + shadowOf(a).getNextStartedActivity());
        android.widget.FrameLayout ad = a.findViewById(R.id.frame_ad);
        ShadowLooper.idleMainLooper();
        System.out.println("AD " + ad.getVisibility() + " " + ad.getChildCount());
    }
}
