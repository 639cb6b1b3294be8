/*
 * Drives MainActivity through Robolectric: tab switching, the title bar, the double-back exit with
 * its rating prompt, extras delivered through onNewIntent, and the interstitial shown on a
 * ShowAdEvent. Every test starts its activities through startMain, which records each controller
 * so tearDown can destroy it and then undo the Rx scheduler hooks. setUp clears the sign and
 * rating preferences and turns manual timers on, so delayed work runs only when passTime moves the
 * clocks.
 */
package com.sollavex.astrology.horoscope.signs;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.ads.AdPresenter;
import com.sollavex.astrology.horoscope.signs.basic.BasicFragment;
import com.sollavex.astrology.horoscope.signs.basic.EventBus;
import com.sollavex.astrology.horoscope.signs.camera.CameraActivity;
import com.sollavex.astrology.horoscope.signs.events.ExitRatingEvent;
import com.sollavex.astrology.horoscope.signs.events.ShowAdEvent;
import com.sollavex.astrology.horoscope.signs.function.SubsActivity;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;
import com.sollavex.astrology.horoscope.signs.horoscope.LoveMatchActivity;
import com.sollavex.astrology.horoscope.signs.horoscope.SelectHoroscopeActivity;
import com.sollavex.astrology.horoscope.signs.horoscope.SingleMatchActivity;
import com.sollavex.astrology.horoscope.signs.view.LoadInterstitialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import static com.sollavex.astrology.horoscope.signs.CoreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds the controllers of every activity startMain built in the current test; the rating test
     * builds two.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws ReflectiveOperationException {
        enableButterKnifeClicks();
        // Must run before any activity is built, so the Rx timers an activity starts land on the
        // test scheduler.
        manualTimers();
        unsetPrefs("select_horoscope", "click_rating_submit", "rating_us_count", "rating_face_exit",
                "rating_24_hours", "first_exit_show_rating");
        // Installed just now, so the 24-hour rating prompt stays away.
        AppPreferences.getInstance().putLong("install_app_time", System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        // Destroying unregisters each activity from the event bus.
        for (ActivityController<MainActivity> controller : started) {
            // Takes each activity through pause and stop before destroy, in lifecycle order.
            // RxJavaPlugins.reset() comes after this loop, so shutdown work still runs on the test
            // schedulers.
            controller.pause().stop().destroy();
        }
        RxJavaPlugins.reset();
    }

    private MainActivity startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        // passTime(0) runs the main looper and any Rx timer already due, flushing work that
        // setup() posted without moving either clock.
        passTime(0);
        return controller.get();
    }

    private static Fragment tab(MainActivity main, int index) {
        // Finds a tab's fragment by the tag FragmentPagerAdapter gives it, built from the
        // container id and the position, so index 0 to 2 selects one of the three pages.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_content + ":" + index);
    }

    private static void assertTab(MainActivity main, int index, int titleRes, int backgroundRes) {
        int[] tabIds = {R.id.main_face, R.id.main_horoscope, R.id.main_function};
        for (int i = 0; i < 3; i++) {
            // Only the chosen fragment is shown and the other two are hidden. Every child of the
            // chosen tab view is selected, and no child of the others is.
            assertEquals("fragment " + i, i != index, tab(main, i).isHidden());
            ViewGroup tabView = main.findViewById(tabIds[i]);
            for (int j = 0; j < tabView.getChildCount(); j++) {
                assertEquals("tab " + i, i == index, tabView.getChildAt(j).isSelected());
            }
        }
        assertEquals(main.getString(titleRes), ((TextView) main.findViewById(R.id.title_text)).getText().toString());
        // Compares the resource the content background was created from, which lets the horoscope
        // and function tabs share bg_function1.
        assertEquals(backgroundRes, shadowOf(main.findViewById(android.R.id.content).getBackground()).getCreatedFromResId());
    }

    private static void pressBack(MainActivity main) {
        // Only a key-down event is sent, with no key-up after it, so the exit behaviour the tests
        // expect must fire on the down event alone.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    public static class ReportingPage extends BasicFragment {
        final List<Boolean> reports = new ArrayList<>();

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Keeps the reports in arrival order so the lifecycle test can compare the exact
            // sequence.
            reports.add(visible);
        }
    }

    @Test
    public void aPageMarkedVisibleWhileNotResumedReportsOnceOnResume() {
        MainActivity main = startMain();
        ReportingPage page = new ReportingPage();
        // The hint is set before the fragment is attached, so the single true seen after commitNow
        // comes from adding it to the resumed activity.
        page.setUserVisibleHint(true);
        main.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        assertEquals(Arrays.asList(true), page.reports);

        // Pausing and stopping report false. Setting the hint again while stopped adds nothing,
        // and resuming reports true once, giving true, false, true.
        started.get(0).pause().stop();
        page.setUserVisibleHint(true);
        started.get(0).start().resume();
        assertEquals(Arrays.asList(true, false, true), page.reports);
    }

    @Test
    public void tabsShowTheirFragmentTitleSelectionAndBackground() {
        MainActivity main = startMain();
        assertTab(main, 0, R.string.face, R.drawable.bg_face);
        assertEquals(View.VISIBLE, main.titleBar.getVisibility());

        main.findViewById(R.id.main_horoscope).performClick();
        // Each tab click is followed by passTime(0), so work the switch posts runs before the
        // checks.
        passTime(0);
        assertTab(main, 1, R.string.horoscope, R.drawable.bg_function1);
        assertEquals(View.GONE, main.titleBar.getVisibility());
        // No sign stored yet: the selector opens.
        assertEquals(SelectHoroscopeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.main_function).performClick();
        passTime(0);
        assertTab(main, 2, R.string.function, R.drawable.bg_function1);
        assertEquals(View.VISIBLE, main.titleBar.getVisibility());

        // With a sign value stored, choosing the horoscope tab again starts no activity.
        AppPreferences.getInstance().putInt("select_horoscope", 4);
        main.findViewById(R.id.main_horoscope).performClick();
        passTime(0);
        // getNextStartedActivity removes what it returns, so null means nothing started after the
        // selector that was consumed above.
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.main_face).performClick();
        passTime(0);
        assertTab(main, 0, R.string.face, R.drawable.bg_face);
    }

    @Test
    public void titleSettingsIconOpensSettings() {
        MainActivity main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.iv_back).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_settings).getVisibility());
        main.findViewById(R.id.title_settings).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondBackWithinTwoSecondsFinishes() throws InterruptedException {
        MainActivity main = startMain();
        pressBack(main);
        assertEquals(main.getString(R.string.click_again_to_exit), latestToastText());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // The press times are wall-clock times: more than two seconds later only the toast shows again.
        Thread.sleep(2100);
        pressBack(main);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // This press comes within two seconds of the previous one, so the activity finishes.
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitRatingEventMakesConfirmingBackShowThePromptOnce() {
        MainActivity main = startMain();
        EventBus.post(new ExitRatingEvent());
        // Runs any delivery the post queued before the back presses.
        passTime(0);
        pressBack(main);
        pressBack(main);
        // Two quick presses that would otherwise finish instead leave the activity running, with a
        // dialog holding the rating bar up once a second has passed.
        passTime(1000);
        assertFalse(main.isFinishing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.findViewById(R.id.ratingbar));
        prompt.dismiss();
        pressBack(main);
        pressBack(main);
        assertTrue(main.isFinishing());

        // Shown once: the next exit after another such event just finishes.
        MainActivity again = startMain();
        EventBus.post(new ExitRatingEvent());
        passTime(0);
        pressBack(again);
        pressBack(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void newIntentExtrasOpenFaceMatchAndSubscriptionScreens() {
        MainActivity main = startMain();
        ShadowActivity shadow = shadowOf(main);

        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("type", 0));
        // The clock moves 200 ms for the face type, so a camera start delayed by up to that long
        // is still seen.
        passTime(200);
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // A default of -1 makes a missing face-type extra fail, while the 0 sent in must come
        // through unchanged.
        assertEquals(0, camera.getIntExtra(main.getString(R.string.extra_key_face_type), -1));

        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("type", 100));
        passTime(0);
        assertEquals(LoveMatchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("type", 101));
        passTime(0);
        assertEquals(SingleMatchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("subs", true));
        // The subscription extra starts SubsActivity for a result at once, with no passTime, under
        // request code 200.
        ShadowActivity.IntentForResult subs = shadow.getNextStartedActivityForResult();
        assertEquals(SubsActivity.class.getName(), subs.intent.getComponent().getClassName());
        assertEquals(200, subs.requestCode);
    }

    @Test
    public void interstitialIsPreloadedAndShownOnTheFaceResultUnit() {
        // Drops any ad an earlier test cached under this id, so the check after startMain proves
        // that starting the activity loads one.
        AdPresenter.getInstance().destroyAd("15669_16995");
        MainActivity main = startMain();
        assertTrue(AdPresenter.getInstance().hasCachedAd("15669_16995"));

        EventBus.post(new ShowAdEvent());
        passTime(0);
        // Shown only for a cached ad under the key asked for.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadInterstitialDialog);

        // The loading dialog stays up to 2.5 s, then the ad shows; the user closes it (the ad
        // stand-in closes it by itself when it has no activity to show it over).
        passTime(2600);
        ShadowDialog.getLatestDialog().dismiss();
        passTime(1000);
        // After the ad is closed the id again holds a cached ad, ready for the next show.
        assertTrue(AdPresenter.getInstance().hasCachedAd("15669_16995"));
    }
}
