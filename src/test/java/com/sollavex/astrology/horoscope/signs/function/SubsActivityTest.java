/*
 * Tests SubsActivity as MainActivity opens it. The A/B group sets the card texts and the SKUs,
 * tapping a card moves the selection, and the subscribe view starts a billing flow whose answer
 * TestPurchases decides. The result code then goes back to MainActivity, which turns VIP on
 * RESULT_OK. The class also holds static helpers that other tests in the package use. Two of them
 * write private static fields by reflection, so renaming those fields breaks them only when the
 * tests run.
 */
package com.sollavex.astrology.horoscope.signs.function;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollavex.astrology.horoscope.signs.MainActivity;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.ab.ABTest;
import com.sollavex.astrology.horoscope.signs.billing.AdGate;
import com.sollavex.astrology.horoscope.signs.ads.AdsTestSupport;
import com.sollavex.astrology.horoscope.signs.billing.TestPurchases;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;
import com.sollavex.astrology.horoscope.signs.view.LeVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import static com.sollavex.astrology.horoscope.signs.billing.TestPurchases.eventsSince;
import static com.sollavex.astrology.horoscope.signs.billing.TestPurchases.lastFlow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubsActivityTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        enableBoundClicks();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        TestPurchases.reset();
        AdsTestSupport.resetAds();
    }

    /**
     * ButterKnife ignores clicks until the main looper has run the re-enable it posts after a
     * click; a click in an earlier test whose looper was dropped would leave them ignored.
     */
    static void enableBoundClicks() throws Exception {
        // The field is static, so set takes a null target.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Puts this install in A/B group and forgets the group ABTest read before. */
    static void setGroup(int group) throws Exception {
        // Sets the group in preferences before dropping the cached ABTest instance. The tests call
        // this before building any activity, so the first use afterwards reads this group.
        AppPreferences.getInstance().putInt("ab_test_group", group);
        Field instance = ABTest.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void idle() {
        // Runs the tasks on the main looper that are due now, including the posted ButterKnife
        // re-enable.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static boolean chosen(View card) {
        // A card counts as chosen when its choose_layout is visible.
        return card.findViewById(R.id.choose_layout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void groupFiveCardsTapMonthSubscribeUnpaidThenBack() throws Exception {
        setGroup(5);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.showSubscription();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // showSubscription starts SubsActivity for a result with request code 200. Robolectric
        // does not launch it, so the test builds it from the same intent.
        assertEquals(200, started.requestCode);
        SubsActivity subs = Robolectric.buildActivity(SubsActivity.class, started.intent).setup().get();
        idle();

        View year = subs.findViewById(R.id.year_sub);
        View month = subs.findViewById(R.id.month_sub);
        assertEquals(subs.getString(R.string.testfive_months12_usd), text(year, R.id.choosed_tip_text));
        assertEquals(subs.getString(R.string.testfive_monthly_usd), text(month, R.id.uncheck_tips_view));
        // In group 5 the year card starts out chosen.
        assertTrue(chosen(year));
        assertFalse(chosen(month));

        month.performClick();
        idle();
        assertTrue(chosen(month));
        assertFalse(chosen(year));

        // Snapshot of the event count, so eventsSince sees only the events caused by this tap.
        int events = FirebaseAnalytics.getLoggedEvents().size();
        subs.findViewById(R.id.sub_view).performClick();
        idle();
        // With the month card chosen in group 5, the flow is for the testfive monthly SKU.
        assertEquals("subs_month_testfive (subs)", lastFlow());
        // The stand-in answers USER_CANCELED: no toast, a buy-fail event, the screen stays.
        assertTrue(eventsSince(events).contains("start_testfive_trialclick"));
        assertTrue(eventsSince(events).contains("start_page_buyfail"));
        assertFalse(subs.isFinishing());

        subs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(subs.isFinishing());
        // Leaving with back sets RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(subs).getResultCode());
    }

    @Test
    public void aResumeReleasesTheVideoPlayerItReplaces() throws Exception {
        setGroup(0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<SubsActivity> subs = Robolectric.buildActivity(SubsActivity.class).setup();
        Field player = LeVideoView.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        // Captures the player that the video view holds before the pause and resume.
        MediaPlayer first = (MediaPlayer) player.get(subs.get().findViewById(R.id.video_view));

        subs.pause().resume();
        // END is the state the shadow player enters after release, so the earlier player was
        // released when resume made a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // This controller is not the shared field, so it has to be torn down here.
        subs.pause().stop().destroy();
    }

    @Test
    public void paidAnswerClosesWithOkAndMainActivityTurnsVip() throws Exception {
        setGroup(0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.showSubscription();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SubsActivity subs = Robolectric.buildActivity(SubsActivity.class, started.intent).setup().get();
        idle();

        // Only the next flow for subs_year answers paid. Without this call it would answer as the
        // one in the group-five test does.
        TestPurchases.payNextFlow("subs_year");
        subs.findViewById(R.id.sub_view).performClick();
        idle();
        assertEquals("subs_year (subs)", lastFlow());
        assertTrue(subs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(subs).getResultCode());

        // Delivers the result to MainActivity's onActivityResult, which is what turns the premium
        // tab to its VIP look.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        View premiumTab = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_content + ":2").getView();
        assertEquals(View.VISIBLE, premiumTab.findViewById(R.id.iv_bg_vip).getVisibility());
        assertTrue(AdGate.isVip());
    }
}
