package com.sollavex.astrology.horoscope.signs;

import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the core tests: Rx timers on a clock the test moves, preference keys set back to
 * unset (the store outlives one test), and what the analytics stand-in and toasts recorded.
 */
public final class CoreTestSupport {
    private static TestScheduler timers;

    private CoreTestSupport() {
    }

    /**
     * Makes Observable.timer run on a scheduler that only passTime moves, and subscribeOn(io) subscribe
     * at once on the caller's thread so such a timer starts before time passes; undo with RxJavaPlugins.reset().
     */
    public static void manualTimers() {
        timers = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    /** Moves the main looper's clock and the Rx timers on by millis and runs what fell due. */
    public static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        timers.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ButterKnife's click listeners share one static switch that a main-looper pass turns back on
     * after each click; a test that ends right after such a click leaves it off for the next test.
     */
    public static void enableButterKnifeClicks() throws ReflectiveOperationException {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A text value reads back as the default for booleans, ints and longs, and as "" for strings. */
    public static void unsetPrefs(String... keys) {
        for (String key : keys) {
            AppPreferences.getInstance().putString(key, "");
        }
    }

    public static int eventCount() {
        return FirebaseAnalytics.getLoggedEvents().size();
    }

    /** Names of the analytics events logged since eventCount() returned from. */
    public static List<String> eventsSince(int from) {
        List<String> names = new ArrayList<>();
        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getLoggedEvents();
        for (FirebaseAnalytics.LoggedEvent event : events.subList(from, events.size())) {
            names.add(event.name);
        }
        return names;
    }

    /** The last event of that name, or null. */
    public static FirebaseAnalytics.LoggedEvent lastEvent(String name) {
        FirebaseAnalytics.LoggedEvent found = null;
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getLoggedEvents()) {
            if (event.name.equals(name)) {
                found = event;
            }
        }
        return found;
    }

    /** ToastUtil shows its text in its own view. */
    public static String latestToastText() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
