/*
 * Runs SplashActivity on manual timers, with the first-open, install-time and date keys cleared so
 * each test starts as a first launch. One test checks the launch event and that MainActivity opens
 * only at three seconds, without the subscription flag, while the splash finishes. The other
 * checks that a first launch stores the install time and a later launch stores today's date.
 */
package com.sollavex.astrology.horoscope.signs;

import android.content.Intent;

import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;
import com.sollavex.astrology.horoscope.signs.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;

import static com.sollavex.astrology.horoscope.signs.CoreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        manualTimers();
        unsetPrefs("is_first_open", "install_app_time", "current_date");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void launchLogsShowThenOpensMainAfterThreeSecondsAndFinishes() {
        int events = eventCount();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The show event must be the first one this launch logs.
        assertEquals("start_page_show", eventsSince(events).get(0));

        // At 2900 ms nothing has started; the next 100 ms reach 3000 ms and start MainActivity.
        passTime(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        passTime(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A default of true makes a missing extra fail, so the flag must be present and false.
        assertFalse(next.getBooleanExtra(splash.getString(R.string.extra_key_show_sub), true));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstOpenStoresInstallTimeLaterOpensStoreTodaysDate() {
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(SplashActivity.class).setup();
        passTime(3000);
        assertFalse(AppPreferences.getInstance().getBoolean("is_first_open", true));
        assertTrue(AppPreferences.getInstance().getLong("install_app_time", 0L) >= before);
        // The first launch leaves the date key empty; only the second launch, after its own 3000
        // ms, fills it.
        assertEquals("", AppPreferences.getInstance().getString("current_date", ""));

        Robolectric.buildActivity(SplashActivity.class).setup();
        passTime(3000);
        assertEquals(DateUtil.getCurrentDate(), AppPreferences.getInstance().getString("current_date", ""));
    }
}
