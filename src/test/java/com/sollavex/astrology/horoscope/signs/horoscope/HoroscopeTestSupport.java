package com.sollavex.astrology.horoscope.signs.horoscope;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.MainActivity;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.CoreTestSupport;
import com.sollavex.astrology.horoscope.signs.ads.AdsTestSupport;
import com.sollavex.astrology.horoscope.signs.billing.TestPurchases;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;
import com.sollavex.astrology.horoscope.signs.horoscope.adapter.HoroscopePagerAdapter;
import com.sollavex.astrology.horoscope.signs.util.DurationUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the horoscope tests. */
final class HoroscopeTestSupport {

    private HoroscopeTestSupport() {
    }

    /**
     * State as a fresh install with the sign stored (-1: none) would have it: the preferences,
     * ads, billing, unlocks and ButterKnife's click switch outlive one test's application.
     */
    static void freshState(int sign) throws Exception {
        AdsTestSupport.freshPreferences();
        AdsTestSupport.resetAds();
        CoreTestSupport.enableButterKnifeClicks();
        TestPurchases.reset();
        System.clearProperty("strategy.file");
        DurationUtils.clearUnlocks();
        AppPreferences.getInstance().putInt("select_horoscope", sign);
    }

    /** Idles the main looper, waiting for work from other threads, until the check holds (10 s at most). */
    static void waitUntil(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (check.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", check.call());
    }

    /** MainActivity from the launcher, switched to the horoscope tab. */
    static MainActivity openHoroscopeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.main_horoscope).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    static ViewPager pager(Activity main) {
        return main.findViewById(R.id.viewpager);
    }

    /** The texts of the fortune pages the pager's adapter holds, today to year. */
    @SuppressWarnings("unchecked")
    static List<String> pageTexts(Activity main) throws Exception {
        Field field = HoroscopePagerAdapter.class.getDeclaredField("views");
        field.setAccessible(true);
        List<String> texts = new ArrayList<>();
        for (View page : (List<View>) field.get(pager(main).getAdapter())) {
            texts.add(((TextView) page.findViewById(R.id.expand_text_view)).getText().toString());
        }
        return texts;
    }

    /** Text of the latest toast; ToastUtil shows its text in a TextView of its own. */
    static String latestToastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The next activity the activity started, checked to be of the given class. */
    static Intent nextStarted(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " but got " + next,
                next != null && expected.getName().equals(next.getComponent().getClassName()));
        return next;
    }
}
