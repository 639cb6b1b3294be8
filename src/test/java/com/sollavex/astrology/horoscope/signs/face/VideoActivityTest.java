/*
 * Drives VideoActivity under Robolectric through its wait dialog, its rewarded ad and its result.
 * Rx timers on the computation scheduler are routed to a TestScheduler, so the 500 ms wait ends
 * only when the test advances that clock. Main-looper time is advanced separately for the ad and
 * for the timeout. Each test starts the activity from a plain host with a feature number, then
 * checks which of DurationUtils' unlocks hold afterwards.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.sollavex.astrology.horoscope.signs.ads.AdConfig;
import com.sollavex.astrology.horoscope.signs.ads.AdsTestSupport;
import com.sollavex.astrology.horoscope.signs.util.DurationUtils;
import com.sollavex.astrology.horoscope.signs.view.WaitVideoDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import ads.sdk.core.AdSdk;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Virtual clock for computation-scheduler timers; it never moves on its own, only through
     * advanceTimeBy.
     */
    private final TestScheduler timers = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.resetAds();
        AdsTestSupport.freshPreferences();
        DurationUtils.clearUnlocks();
        // Installed before loadStrategy and before any activity starts, so computation timers
        // created afterwards land on the virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
        AdsTestSupport.loadStrategy();
    }

    @After
    public void tearDown() throws Exception {
        DurationUtils.clearUnlocks();
        // Drops the handler so later test classes get the real schedulers again.
        RxJavaPlugins.reset();
        AdsTestSupport.resetAds();
    }

    private static void idle() {
        // Runs the main-looper tasks already due, without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void waitsForTheVideoThenItsRewardUnlocksTheRequestedFeature() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Feature 3 is passed on as the request code, as the next lines check.
        VideoActivity.start(host, 3);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started.intent).setup().get();

        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof WaitVideoDialog);
        assertTrue(waiting.isShowing());
        // Idling before and after the 500 ms advance lets main-thread work queued on either side
        // of the timer run.
        idle();
        timers.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        idle();
        assertFalse(waiting.isShowing());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotSame(waiting, ad);
        assertFalse(DurationUtils.isUnlocked(3));

        // Playing through the ad's full length on the main-looper clock delivers the reward, which
        // unlocks only feature 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdSdk.VIDEO_MILLIS));
        assertTrue(DurationUtils.isUnlocked(3));
        assertFalse(DurationUtils.isUnlocked(4));

        ad.dismiss();
        idle();
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
    }

    @Test
    public void withoutAnUnlockVideoTheWaitTimesOutAndNothingUnlocks() {
        String unlockVideo = AdConfig.unlockVideoAdId;
        // An empty unlock-video id leaves nothing to show; the original is restored in finally so
        // later tests keep it.
        AdConfig.unlockVideoAdId = "";
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            VideoActivity.start(host, 2);
            VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                    shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
            WaitVideoDialog waiting = (WaitVideoDialog) ShadowDialog.getLatestDialog();

            // Only main-looper time moves in this test, never the Rx test clock; at 10 s the wait
            // is still inside its timeout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertTrue(waiting.isShowing());
            // At its 15 s timeout the wait closes and VideoActivity finishes without a result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertFalse(waiting.isShowing());
            assertTrue(video.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(video).getResultCode());
            assertFalse(DurationUtils.isUnlocked(2));
        } finally {
            AdConfig.unlockVideoAdId = unlockVideo;
        }
    }
}
