/*
 * Exercises SettingActivity and the two screens its rows open. The reminder test builds three
 * activities in turn over one preference store, so each switch's state can only come back from
 * storage. Clicking a switch also sets an analytics user property. The other tests follow the
 * started intent into FeedbackActivity and AboutActivity, checking what a send logs and the
 * version text shown.
 */
package com.sollavex.astrology.horoscope.signs;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static com.sollavex.astrology.horoscope.signs.CoreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        enableButterKnifeClicks();
        // Both keys are cleared because the store keeps values from earlier tests, and both
        // switches must start off.
        unsetPrefs("open_today_tips", "open_tomorrow_tips");
    }

    private static SwitchCompat switchOf(SettingActivity settings, int id) {
        return settings.findViewById(id);
    }

    @Test
    public void reminderSwitchesKeepTheirStateAcrossRestarts() {
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        assertFalse(switchOf(first.get(), R.id.todaySwitch).isChecked());
        switchOf(first.get(), R.id.todaySwitch).performClick();
        // Turning a switch on sets its user property to the text "true".
        assertEquals("true", FirebaseAnalytics.getUserProperties().get("today_tips_status"));
        // The first activity is fully destroyed before the second is built, so the second can only
        // learn the switch state from storage.
        first.pause().stop().destroy();

        SettingActivity second = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(switchOf(second, R.id.todaySwitch).isChecked());
        assertFalse(switchOf(second, R.id.forecastSwitch).isChecked());
        // The second activity is never destroyed, yet the third sees today off and tomorrow on, so
        // each click stores its value at once.
        switchOf(second, R.id.todaySwitch).performClick();
        switchOf(second, R.id.forecastSwitch).performClick();
        assertEquals("true", FirebaseAnalytics.getUserProperties().get("tomorrow_tips_status"));

        SettingActivity third = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(switchOf(third, R.id.todaySwitch).isChecked());
        assertTrue(switchOf(third, R.id.forecastSwitch).isChecked());
    }

    @Test
    public void feedbackRowOpensFeedbackWhoseSendDeliversWhatWasTyped() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.feedBack).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());

        // Builds the feedback screen from the very intent the row started, so any extras it
        // carries reach the activity.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        int events = eventCount();
        // An empty box sends nothing.
        feedback.findViewById(R.id.send).performClick();
        assertTrue(eventsSince(events).isEmpty());
        assertFalse(feedback.isFinishing());
        // ButterKnife's click listener takes the next click after a main-looper pass.
        ShadowLooper.idleMainLooper();

        ((EditText) feedback.findViewById(R.id.email_address)).setText("me@example.org");
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("More signs please");
        feedback.findViewById(R.id.send).performClick();
        // Takes the last feedback_send event, so earlier sends in the same process cannot match by
        // mistake.
        FirebaseAnalytics.LoggedEvent sent = lastEvent("feedback_send");
        assertEquals("me@example.org", sent.params.getString("feedback_email"));
        assertEquals("More signs please", sent.params.getString("feedback_content"));
        // A successful send shows the thanks toast and finishes the screen; the empty send above
        // did neither.
        assertEquals(feedback.getString(R.string.feedback_thanks), latestToastText());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutRowOpensAboutWithTheVersion() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.about).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The whole string is compared, so any change to the version or to its wording breaks this
        // check.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }
}
