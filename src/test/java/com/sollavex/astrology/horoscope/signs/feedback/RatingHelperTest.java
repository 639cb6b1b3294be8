/*
 * Robolectric tests for the rating prompt that RatingHelper opens inside a live MainActivity. They
 * also cover the link helpers in MachineUtil and a CustomRatingBar built from attributes. Before
 * the activity is built, setUp clears the rating preferences and sets the install time to now, so
 * every test starts with no prompt shown and none counted. Each test opens the prompt for a source
 * key, then taps stars and buttons by view id. It checks view visibility, the analytics events
 * logged, the intents started and the preference counters. Preferences and logged events are
 * static, so this reset is what keeps one test from affecting the next.
 */
package com.sollavex.astrology.horoscope.signs.feedback;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollavex.astrology.horoscope.signs.MainActivity;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;

import static com.sollavex.astrology.horoscope.signs.CoreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingHelperTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        manualTimers();
        resetRating();
        // Because the install time is now, the 24-hour source stays refused until
        // capsOnHowOftenItShowsHold backdates it.
        AppPreferences.getInstance().putLong("install_app_time", System.currentTimeMillis());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // RxJavaPlugins.reset puts the default Rx hooks back, so hooks changed during one test do
        // not reach the next.
        controller.pause().stop().destroy();
        RxJavaPlugins.reset();
    }

    /**
     * Unsets every preference key that the caps test reads or writes, including the shared show
     * count, so the prompt can appear again.
     */
    private static void resetRating() {
        unsetPrefs("click_rating_submit", "rating_us_count", "rating_face_exit", "rating_select_horoscope",
                "rating_24_hours", "is_first_into_main");
    }

    /**
     * showRatingDialog is only null-checked here. The dialog itself is taken as the latest one
     * ShadowDialog saw. The face-exit source shows once per reset, so a second call needs
     * resetRating first.
     */
    private Dialog showPrompt() {
        assertNotNull(RatingHelper.showRatingDialog(main, "rating_face_exit"));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps star n (1-based) and returns the label it picked. */
    private static String tapStar(Dialog prompt, int n) {
        ((ViewGroup) prompt.findViewById(R.id.ratingbar)).getChildAt(n - 1).performClick();
        // The label follows the most recent tap, so tapping 5, 4 and 3 in turn returns great,
        // common and unlike.
        return ((TextView) prompt.findViewById(R.id.tv_star_state_name)).getText().toString();
    }

    @Test
    public void fewStarsLeadToTheFeedbackBoxWhichSendsTheText() {
        Dialog prompt = showPrompt();
        assertTrue(prompt.isShowing());
        // Two stars show the same unlike label as three stars, but submitting goes by the star
        // count: two stars open the feedback box, while three stars reach the store panel.
        assertEquals(main.getString(R.string.unlike), tapStar(prompt, 2));

        prompt.findViewById(R.id.tv_submit).performClick();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.ll_feedback).getVisibility());
        assertEquals(View.INVISIBLE, prompt.findViewById(R.id.ll_fivestar).getVisibility());

        ((EditText) prompt.findViewById(R.id.et_feedback)).setText("Too slow");
        prompt.findViewById(R.id.tv_feedback).performClick();
        // The typed text comes back as the parameter of the guide_button_feedback event, stored
        // under the same key.
        FirebaseAnalytics.LoggedEvent sent = lastEvent("guide_button_feedback");
        assertEquals("Too slow", sent.params.getString("guide_button_feedback"));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void threeStarsAndUpLeadToTheStoreLink() {
        Dialog prompt = showPrompt();
        assertEquals(main.getString(R.string.great), tapStar(prompt, 5));
        assertEquals(main.getString(R.string.common), tapStar(prompt, 4));
        // The last tap, three stars, is the rating that gets submitted. It is the lowest count
        // that still opens the store panel.
        assertEquals(main.getString(R.string.unlike), tapStar(prompt, 3));
        prompt.findViewById(R.id.tv_submit).performClick();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.ll_fivestar).getVisibility());

        // Without the store app the link opens in the browser.
        prompt.findViewById(R.id.tv_rateus).performClick();
        // With no store package installed, the link is the https page for this package.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), link.getDataString());
        assertFalse(prompt.isShowing());

        // With the store app it opens there.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Once the package manager reports the store package, the link uses the market scheme and
        // is aimed at that package.
        shadowOf(main.getPackageManager()).installPackage(store);
        // Needed because the face-exit source has already shown once, and otherwise the next
        // showPrompt would fail its non-null check.
        resetRating();
        prompt = showPrompt();
        tapStar(prompt, 4);
        prompt.findViewById(R.id.tv_submit).performClick();
        prompt.findViewById(R.id.tv_rateus).performClick();
        link = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), link.getDataString());
        assertEquals("com.android.vending", link.getPackage());
    }

    @Test
    public void aStoreThatCannotOpenTheLinkHandsItToTheBrowser() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(main.getPackageManager()).installPackage(store);
        String page = "https://play.google.com/store/apps/details?id=" + main.getPackageName();
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
        // Only the https intent gets a resolver. With checkActivities on, starting an intent that
        // nothing resolves fails, so the market intent fails and the page link is what actually
        // starts.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(browser, new ResolveInfo());
        shadowOf(main.getApplication()).checkActivities(true);

        Dialog prompt = showPrompt();
        tapStar(prompt, 4);
        prompt.findViewById(R.id.tv_submit).performClick();
        prompt.findViewById(R.id.tv_rateus).performClick();
        assertEquals(page, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void webLinksOpenFromTheApplicationAndALinkNoAppTakesIsDropped() {
        // Called with the application context. The started intent must carry
        // FLAG_ACTIVITY_NEW_TASK, the flag that starting an activity from outside an activity
        // requires.
        MachineUtil.openMarket(main.getApplication(), "https://docs.example/help", true);
        Intent link = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("https://docs.example/help", link.getDataString());
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // No resolver is registered for this URL, so with strict checking nothing starts, and the
        // test passes only if openUrl does not throw.
        shadowOf(main.getApplication()).checkActivities(true);
        MachineUtil.openUrl(main, "https://docs.example/help");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aGradientRowWithoutAStarSizeKeepsEveryStarWrapped() {
        // The row has five stars and a gradient but no star size, so each of the five children
        // must keep WRAP_CONTENT in both dimensions.
        CustomRatingBar bar = new CustomRatingBar(main, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.starNum, "5").addAttribute(R.attr.starGradient, "true").build());
        for (int i = 0; i < 5; i++) {
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bar.getChildAt(i).getLayoutParams().width);
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bar.getChildAt(i).getLayoutParams().height);
        }
    }

    @Test
    public void capsOnHowOftenItShowsHold() {
        // Each source shows once; unknown sources never.
        assertNotNull(RatingHelper.showRatingDialog(main, "rating_face_exit"));
        // The first call set this source's flag, so the same source is refused.
        assertNull(RatingHelper.showRatingDialog(main, "rating_face_exit"));
        assertNull(RatingHelper.showRatingDialog(main, "other"));
        // The 24-hour prompt waits a whole day after install.
        assertNull(RatingHelper.showRatingDialog(main, "rating_24_hours"));
        // 25 * 3600 * 1000 is 90,000,000 ms, which is more than the 86,400,000 ms in a day, so the
        // 24-hour source is now allowed.
        AppPreferences.getInstance().putLong("install_app_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertNotNull(RatingHelper.showRatingDialog(main, "rating_24_hours"));

        // "Next time" gives back that source's show and its count.
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.tv_next).performClick();
        assertFalse(prompt.isShowing());
        // Two prompts have shown so far, face exit and 24 hours, and Next took one back, leaving
        // the count at 1.
        assertEquals(1, AppPreferences.getInstance().getInt("rating_us_count", 0));
        assertNotNull(RatingHelper.showRatingDialog(main, "rating_24_hours"));
        // Three shows in all (rating_max_number), then no source shows.
        assertNotNull(RatingHelper.showRatingDialog(main, "rating_select_horoscope"));
        // Clearing the face-exit flag removes the per-source reason to refuse. The null that
        // follows therefore comes from the total: the 24-hour source again made 2 and the
        // select-horoscope source made 3.
        AppPreferences.getInstance().putBoolean("rating_face_exit", false);
        assertNull(RatingHelper.showRatingDialog(main, "rating_face_exit"));

        // After a submit nothing shows any more.
        resetRating();
        prompt = showPrompt();
        tapStar(prompt, 1);
        prompt.findViewById(R.id.tv_submit).performClick();
        assertNull(RatingHelper.showRatingDialog(main, "rating_select_horoscope"));
    }
}
