/*
 * Tests the screen video that a device unlock starts. Each test writes a strategy for service_16
 * with ad_max 2 and a given switch, points strategy.file at it and starts MainActivity. It then
 * sends ACTION_USER_PRESENT and reads which activity the application started. Ads and preferences
 * are reset before each test, and the strategy property, ads and purchases are cleared after, so
 * the show counter and a subscription never carry over.
 */
package com.sollavex.astrology.horoscope.signs.screen;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sollavex.astrology.horoscope.signs.MainActivity;
import com.sollavex.astrology.horoscope.signs.ads.AdsTestSupport;
import com.sollavex.astrology.horoscope.signs.billing.AdGate;
import com.sollavex.astrology.horoscope.signs.billing.TestPurchases;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screen video as the running app shows it: requested once the strategy is applied, shown at unlock. */
@RunWith(RobolectricTestRunner.class)
public class ScreenVideoActivityTest {

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.resetAds();
        AdsTestSupport.freshPreferences();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("strategy.file");
        AdsTestSupport.resetAds();
        TestPurchases.reset();
    }

    /** MainActivity started with a strategy whose screen video has this switch and ad_max 2. */
    private static void startApp(String adSwitch) throws Exception {
        File strategy = File.createTempFile("strategy", ".json");
        // ad_max is written as a number and ad_switch as a string.
        Files.write(strategy.toPath(), ("{\"service_16\":{\"configs\":[{\"ad_id\":\"15669_70016\",\"ad_max\":2,"
                + "\"ad_switch\":\"" + adSwitch + "\"}]}}").getBytes("UTF-8"));
        System.setProperty("strategy.file", strategy.getAbsolutePath());
        // setup runs create, start and resume; idling the main looper then lets the strategy be
        // applied before any unlock.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that unlocking the device screen started, or null. */
    private static Intent unlock() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains activities already queued on the application, so the one returned can only come
        // from this broadcast.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // ACTION_USER_PRESENT is the broadcast the platform sends when the user unlocks the
        // device.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void unlockShowsTheScreenVideoUpToAdMax() throws Exception {
        startApp("1");
        for (int shown = 1; shown <= 2; shown++) {
            Intent started = unlock();
            assertEquals(ScreenVideoActivity.class.getName(), started.getComponent().getClassName());
            // The user watches the video, closes it and leaves; the next one is then requested.
            ActivityController<ScreenVideoActivity> screen = Robolectric.buildActivity(ScreenVideoActivity.class, started).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // Closing the dialog and then running pause, stop and destroy mirrors the user
            // leaving; after that the stored show count must equal the shows so far.
            ShadowDialog.getLatestDialog().dismiss();
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown, AppPreferences.getInstance().getInt("screen_video_ad_show_num", 0));
        }
        // Two shows reach ad_max 2, so a third unlock starts nothing.
        assertNull(unlock());
    }

    @Test
    public void switchedOffScreenVideoIsNeverShown() throws Exception {
        startApp("0");
        // With switch 0 not even the first unlock starts the video.
        assertNull(unlock());
    }

    @Test
    public void subscriberUnlockStartsNothing() throws Exception {
        // Owning the yearly subscription makes isVip true, and the unlock starts nothing even with
        // the switch on.
        TestPurchases.ownSubscription(AdGate.getSkuIdSubsYear());
        startApp("1");
        assertTrue(AdGate.isVip());
        assertNull(unlock());
    }
}
