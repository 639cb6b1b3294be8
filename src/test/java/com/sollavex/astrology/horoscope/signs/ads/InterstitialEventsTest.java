/*
 * Drives the interstitial flow end to end under Robolectric. setUp clears the ad layer's
 * process-wide state through AdsTestSupport and routes RxJava's computation scheduler to a
 * TestScheduler, so its timers fire only when a test calls advanceTimeBy. tearDown restores both.
 * Tests pause and resume real activities to trigger the preload and the show, move the paused main
 * looper by hand, and find dialogs through ShadowDialog.
 */
package com.sollavex.astrology.horoscope.signs.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.sollavex.astrology.horoscope.signs.MainActivity;
import com.sollavex.astrology.horoscope.signs.async.AsyncRunner;
import com.sollavex.astrology.horoscope.signs.horoscope.SingleAllInfoActivity;
import com.sollavex.astrology.horoscope.signs.view.LoadInterstitialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A result screen posts PreloadAdEvent and ShowAdEvent; MainActivity loads and shows the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialEventsTest {
    /**
     * Virtual clock for every computation-scheduler timer; nothing scheduled on it runs until
     * advanceTimeBy moves it forward, which is how the one-second reload after a close is stepped.
     */
    private final TestScheduler timers = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.resetAds();
        // Every request for the computation scheduler after this line gets the TestScheduler;
        // RxJavaPlugins.reset in tearDown undoes this, so later tests get real timers.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        // Reset again afterwards so ads cached or listeners registered by this test are not seen
        // by whichever test runs next.
        AdsTestSupport.resetAds();
    }

    /**
     * Runs every task already due on the paused main looper; tasks that are still delayed stay
     * queued until idleFor advances its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFirstDelayedPostFromAThreadWithoutALooperRunsOnTheMainLooper() throws Exception {
        // Clearing AsyncRunner's static holder makes the post below the first one, so AsyncRunner
        // must set up its holder while running on a thread that has no Looper.
        Field holder = AsyncRunner.class.getDeclaredField("holder");
        holder.setAccessible(true);
        holder.set(null, null);
        boolean[] ran = new boolean[1];
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // A plain Thread has no Looper of its own; any throwable is stored so the main thread can
        // assert on it after join.
        Thread worker = new Thread(() -> {
            try {
                AsyncRunner.postDelayed(() -> ran[0] = true, 100);
            } catch (Throwable e) {
                failure.set(e);
            }
        });
        worker.start();
        worker.join();
        assertNull(failure.get());
        // The runnable runs only once 100 ms pass on the main looper's clock, showing that it was
        // queued there and not on the worker thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ran[0]);
    }

    @Test
    public void screenEventsPreloadThenShowInterstitialAfterLoadingDialog() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        AdPresenter presenter = AdPresenter.getInstance();
        // Destroying the unit's ad first means a cached ad found later can only come from the
        // result screen's preload.
        presenter.destroyAd("15669_16995");

        main.pause();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleAllInfoActivity.class)
                .putExtra("horo", 1).putExtra("gender", 1);
        ActivityController<SingleAllInfoActivity> screen =
                Robolectric.buildActivity(SingleAllInfoActivity.class, intent).setup();
        idle();
        assertTrue(presenter.hasCachedAd("15669_16995"));

        screen.pause();
        // Resuming MainActivity after the screen has paused is the step that brings up the loading
        // dialog checked below.
        main.resume();
        screen.stop().destroy();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadInterstitialDialog);
        assertTrue(loading.isShowing());

        // After 2500 ms on the main looper's clock the loading dialog has closed, and the latest
        // dialog is a different one: the interstitial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(loading.isShowing());
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertNotSame(loading, interstitial);
        assertTrue(interstitial.isShowing());

        interstitial.dismiss();
        idle();
        // Closing the interstitial leaves no cached ad for the unit until the reload timer fires.
        assertFalse(presenter.hasCachedAd("15669_16995"));
        // A second after the close MainActivity loads the next one.
        timers.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertTrue(presenter.hasCachedAd("15669_16995"));
        main.pause().stop().destroy();
    }

    @Test
    public void loadingDialogIsNotShownOverAFinishingActivity() {
        // finish() marks the activity as finishing while it is still created, the case in which
        // show() must leave the dialog hidden.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.finish();
        LoadInterstitialDialog loading = new LoadInterstitialDialog(activity);
        loading.show();
        assertFalse(loading.isShowing());
    }
}
