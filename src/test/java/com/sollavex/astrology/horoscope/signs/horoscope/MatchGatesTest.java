/*
 * Checks the gates in front of the love and single match rows on the horoscope tab. A rewarded
 * video unlocks the love row, the unlock lapses after the days a strategy file grants, and once a
 * video was watched today a locked row opens a dialog offering a video or a subscription. A local
 * horoscope server is started once for the class and its address is passed on through a system
 * property. Each test resets shared state with freshState and may write dates and counters to
 * AppPreferences before MainActivity is opened.
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sollavex.astrology.horoscope.signs.MainActivity;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.ads.AdConfig;
import com.sollavex.astrology.horoscope.signs.face.VideoActivity;
import com.sollavex.astrology.horoscope.signs.function.SubsActivity;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;
import com.sollavex.astrology.horoscope.signs.util.DateUtil;
import com.sollavex.astrology.horoscope.signs.util.DurationUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import server.Servers;

import static com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeTestSupport.nextStarted;
import static com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeTestSupport.openHoroscopeTab;
import static com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeTestSupport.freshState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchGatesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The returned address is kept in horoscope.api.url for every test of the class.
        System.setProperty("horoscope.api.url", Servers.startHoroscope(0));
    }

    @AfterClass
    public static void stopServer() {
        // Both the servers and the property are cleared, so later test classes run without them.
        Servers.stopAll();
        System.clearProperty("horoscope.api.url");
    }

    @After
    public void defaultStrategy() {
        // A test that points strategy.file at a temporary file must not leave it set for the next
        // test.
        System.clearProperty("strategy.file");
    }

    private static String daysAgo(int days) {
        // Calendar.add rolls over month and year ends, so days 1 always yields the previous
        // calendar day in yyyy-MM-dd form.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime());
    }

    /** Taps Close on the ad stand-in's video once it reads "Reward earned". */
    private static void closeRewardedVideo() {
        // getShownDialogs also lists dialogs dismissed earlier; only one still showing, reading
        // Reward earned and with its first Close view visible, is closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ArrayList<View> reward = new ArrayList<>();
            ArrayList<View> close = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(reward, "Reward earned", View.FIND_VIEWS_WITH_TEXT);
            dialog.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
            if (dialog.isShowing() && !reward.isEmpty() && close.get(0).isShown()) {
                close.get(0).performClick();
                return;
            }
        }
        // Fails when no showing dialog has reached the reward, rather than letting the test go on.
        throw new AssertionError("no rewarded video to close");
    }

    private static int loveLabel(Activity main) {
        // VISIBLE while the love row is locked and GONE once it is unlocked, as the assertions
        // below rely on.
        return main.findViewById(R.id.tv_ad_1ove_match).getVisibility();
    }

    @Test
    public void lockedLoveRowPlaysTheVideoThenOpensTheMatch() throws Exception {
        freshState(0);
        MainActivity main = openHoroscopeTab();
        // The strategy written in the expiry test uses this same ad id, so it applies to the love
        // unlock.
        assertEquals("15669_70197", AdConfig.unlockVideoAdId);
        assertEquals(View.VISIBLE, loveLabel(main));

        // On a locked row the tap starts VideoActivity instead of the match screen.
        main.findViewById(R.id.rl_love_match).performClick();
        Intent videoIntent = nextStarted(main, VideoActivity.class);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, videoIntent).setup().get();
        // the stand-in's video plays for five seconds, then the user closes it
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        closeRewardedVideo();
        ShadowLooper.idleMainLooper();
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());

        // Robolectric does not deliver the result by itself; receiveResult hands it to
        // MainActivity, which then opens the match and hides the label.
        shadowOf(main).receiveResult(videoIntent, Activity.RESULT_OK, null);
        nextStarted(main, LoveMatchActivity.class);
        assertEquals(View.GONE, loveLabel(main));
        // A second tap goes straight to the match screen, so the unlock persisted.
        main.findViewById(R.id.rl_love_match).performClick();
        nextStarted(main, LoveMatchActivity.class);
    }

    /** The stored unlock as VideoActivity leaves it after a reward, dated days ago. */
    private static void unlockedLove(int days) throws Exception {
        // freshState runs first because it would wipe the unlock date and the unlocked function
        // written here.
        freshState(0);
        AppPreferences.getInstance().putString("unlock_time", daysAgo(days));
        DurationUtils.unlockFunction(100);
    }

    @Test
    public void unlockHoldsForTheStrategysDaysThenTheVideoIsAskedAgain() throws Exception {
        // unlocked today, one day: open
        unlockedLove(0);
        MainActivity main = openHoroscopeTab();
        assertEquals(View.GONE, loveLabel(main));
        main.findViewById(R.id.rl_love_match).performClick();
        nextStarted(main, LoveMatchActivity.class);

        // unlocked yesterday, one day: expired, dropped at start, the row asks for the video
        unlockedLove(1);
        main = openHoroscopeTab();
        assertEquals(View.VISIBLE, loveLabel(main));
        // An expired unlock leaves the list as an empty string, not a missing key, so the null
        // default is not returned.
        assertEquals("", AppPreferences.getInstance().getString("unlock_functions", null));
        main.findViewById(R.id.rl_love_match).performClick();
        nextStarted(main, VideoActivity.class);

        // unlocked yesterday, the strategy grants two days: still open
        File strategy = File.createTempFile("strategy", ".json");
        // The file is removed only when the JVM exits, so it stays readable for this test.
        strategy.deleteOnExit();
        // unlock_days is given as the string "2" for the love ad id, so an unlock made one day ago
        // is still within its term.
        Files.write(strategy.toPath(), ("{\"service_197\":{\"configs\":[{\"ad_id\":\"15669_70197\",\"unlock_days\":\"2\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        unlockedLove(1);
        // Set after unlockedLove because freshState clears strategy.file.
        System.setProperty("strategy.file", strategy.getPath());
        main = openHoroscopeTab();
        // The unlock survives start-up: the list still holds 100.
        assertEquals("100", AppPreferences.getInstance().getString("unlock_functions", null));
        assertEquals(View.GONE, loveLabel(main));
        main.findViewById(R.id.rl_love_match).performClick();
        nextStarted(main, LoveMatchActivity.class);
    }

    @Test
    public void afterAVideoTodayALockedRowOffersSubscriptionOrVideo() throws Exception {
        freshState(0);
        // Records one video already watched today, with today's date and a count of 1, before the
        // tab is opened.
        AppPreferences.getInstance().putString("unlock_last_time", DateUtil.getCurrentDate());
        AppPreferences.getInstance().putInt("unlock_function_times", 1);
        MainActivity main = openHoroscopeTab();

        main.findViewById(R.id.rl_single_match).performClick();
        // The locked row starts nothing; it shows a dialog instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.to_unlock_feature).performClick();
        // The video started from the single row carries type 101 in its intent.
        assertEquals(101, nextStarted(main, VideoActivity.class).getIntExtra("type", -1));

        main.findViewById(R.id.rl_single_match).performClick();
        // The second tap opens a new dialog, whose subscription button leads to SubsActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.to_unlock_all_functions).performClick();
        nextStarted(main, SubsActivity.class);
    }
}
