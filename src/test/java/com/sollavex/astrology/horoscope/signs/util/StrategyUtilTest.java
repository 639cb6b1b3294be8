/*
 * Feeds JSON strategy files to StrategyUtil through StrategyLoader and checks what it writes into
 * AdConfig, AdPolicy and preferences. Each load writes a temp file and points the loader's system
 * property at it. It then idles the main looper so that the callback has run. Teardown drops the
 * property and reloads the default strategy, so that other tests see the usual ad settings.
 */
package com.sollavex.astrology.horoscope.signs.util;

import android.os.Looper;

import com.sollavex.astrology.horoscope.signs.ads.AdConfig;
import com.sollavex.astrology.horoscope.signs.ads.AdPolicy;
import com.sollavex.astrology.horoscope.signs.ads.AdsTestSupport;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import sdk.strategy.remote.StrategyLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StrategyUtilTest {

    @After
    public void tearDown() {
        System.clearProperty(StrategyLoader.FILE_PROPERTY);
        AdsTestSupport.loadStrategy();
    }

    /** Loads the strategy as MainActivity does; true when it was applied. */
    private static boolean load(String json) throws Exception {
        // nanoTime keeps the file names distinct, so one load never reads an earlier load's file.
        File file = new File(System.getProperty("java.io.tmpdir"), "strategy-" + System.nanoTime() + ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(StrategyLoader.FILE_PROPERTY, file.getPath());
        // A one-element array lets the anonymous callback record success.
        final boolean[] applied = new boolean[1];
        StrategyUtil.loadAdStrategy(new StrategyUtil.StrategyCallback() {
            @Override
            public void onSuccess() {
                applied[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        // The callback arrives on the main looper, so the looper is drained before applied is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        file.delete();
        return applied[0];
    }

    @Test
    public void strategyFileSetsUnlockVideoAndScreenVideo() throws Exception {
        // service_197 carries the unlock video with its day count as a string; service_16 carries
        // the screen video with its cap and the switch "1".
        assertTrue(load("{\"service_197\":{\"configs\":[{\"ad_id\":\"u_1\",\"unlock_days\":\"3\"}]},"
                + "\"service_16\":{\"configs\":[{\"ad_id\":\"s_1\",\"ad_max\":2,\"ad_switch\":\"1\"}]}}"));
        assertEquals("u_1", AdConfig.unlockVideoAdId);
        assertEquals(3, AdConfig.unlockDays);
        assertEquals("s_1", AdConfig.screenVideoAdId);
        assertEquals(2, AdConfig.screenVideoMaxNum);
        assertTrue(AdPolicy.isEnabled("u_1") && AdPolicy.isEnabled("s_1"));
        // The applied values are also saved to preferences.
        assertEquals("u_1", AppPreferences.getInstance().getString("unlock_video_ad_id", ""));
        assertEquals(2, AppPreferences.getInstance().getInt("screen_video_max_num ", 0));

        // Any switch but "1" turns the screen video off; an empty configs list is a failed load.
        assertTrue(load("{\"service_16\":{\"configs\":[{\"ad_id\":\"s_1\",\"ad_switch\":\"on\"}]}}"));
        assertFalse(AdConfig.switchScreenVideoAd);
        assertFalse(AdPolicy.isEnabled("s_1"));
        // An empty configs list triggers no onSuccess, so load returns false.
        assertFalse(load("{\"service_197\":{\"configs\":[]}}"));
    }
}
