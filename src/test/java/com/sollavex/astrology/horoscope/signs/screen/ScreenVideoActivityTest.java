package com.sollavex.astrology.horoscope.signs.screen;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sollavex.astrology.horoscope.signs.ads.AdConfig;
import com.sollavex.astrology.horoscope.signs.ads.AdPresenter;
import com.sollavex.astrology.horoscope.signs.ads.AdsTestSupport;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenVideoActivityTest {

    @After
    public void tearDown() throws Exception {
        AdsTestSupport.resetAds();
    }

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.resetAds();
        AdsTestSupport.freshPreferences();
        AdsTestSupport.loadStrategy();
    }

    @Test
    public void startsOnlyWithACachedVideoAndCountsItsShow() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenVideoActivity.Companion.startIfAdCached();
        assertNull(shadowOf(app).getNextStartedActivity());

        AdPresenter.getInstance().requestAd(AdConfig.screenVideoAdId, AdConfig.screenVideoAdId, null, 4);
        shadowOf(Looper.getMainLooper()).idle();
        ScreenVideoActivity.Companion.startIfAdCached();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenVideoActivity.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(ScreenVideoActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppPreferences.getInstance().getInt("screen_video_ad_show_num", 0));
    }
}
