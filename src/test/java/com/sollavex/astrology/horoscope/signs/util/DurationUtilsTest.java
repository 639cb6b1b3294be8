/*
 * Checks how DurationUtils decides that a rewarded unlock has run out. Dates are stored as
 * yyyy-MM-dd strings and compared with today against a day count. Feature unlocks are read from
 * the same preference keys that a reward writes. Each test starts from fresh preferences with no
 * unlocks, and the shared AdConfig.unlockDays is put back to 1 afterwards.
 */
package com.sollavex.astrology.horoscope.signs.util;

import com.sollavex.astrology.horoscope.signs.ads.AdConfig;
import com.sollavex.astrology.horoscope.signs.ads.AdsTestSupport;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DurationUtilsTest {
    /**
     * Milliseconds in a day, 86,400,000. It is a long, so days * DAY is computed in long and
     * cannot overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.freshPreferences();
        DurationUtils.clearUnlocks();
    }

    @After
    public void tearDown() {
        DurationUtils.clearUnlocks();
        // unlockDays is a static field that the second test raises to 2, so it must be reset here
        // or later tests would see a two-day unlock.
        AdConfig.unlockDays = 1;
    }

    private static String daysAgo(int days) {
        // Gives today minus the given days as a local date string, the format the unlock keys
        // hold; for example, daysAgo(1) is yesterday's date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - days * DAY));
    }

    @Test
    public void unlockExpiresOnceItsDaysHavePassed() {
        assertFalse(DurationUtils.isAdExpired(daysAgo(0), 1));
        // An unlock dated yesterday has expired with one day but is still open with two; three
        // days back with three days has expired, and empty or unreadable dates count as expired.
        assertTrue(DurationUtils.isAdExpired(daysAgo(1), 1));
        assertFalse(DurationUtils.isAdExpired(daysAgo(1), 2));
        assertTrue(DurationUtils.isAdExpired(daysAgo(3), 3));
        assertTrue(DurationUtils.isAdExpired("", 1));
        assertTrue(DurationUtils.isAdExpired("yesterday", 1));

        assertEquals(3, DurationUtils.parseDays("3"));
        assertEquals(2, DurationUtils.parseDays(" 2 "));
        // parseDays trims spaces and falls back to 1 for zero, for words and for empty text.
        assertEquals(1, DurationUtils.parseDays("0"));
        assertEquals(1, DurationUtils.parseDays("two"));
        assertEquals(1, DurationUtils.parseDays(""));
    }

    @Test
    public void premiumFeatureOpensOnlyWhileItsOwnUnlockLasts() {
        // Feature 0 counts as unlocked even with nothing stored, while feature 3 does not.
        assertTrue(DurationUtils.isUnlocked(0));
        assertFalse(DurationUtils.isUnlocked(3));
        assertFalse(DurationUtils.isUnlockedToday());

        // What VideoActivity.recordUnlock stores for a reward today.
        AppPreferences.getInstance().putString("unlock_time", daysAgo(0));
        AppPreferences.getInstance().putString("unlock_last_time", daysAgo(0));
        AppPreferences.getInstance().putInt("unlock_function_times", 1);
        DurationUtils.unlockFunction(3);
        assertTrue(DurationUtils.isUnlocked(3));
        assertFalse(DurationUtils.isUnlocked(100));
        assertTrue(DurationUtils.isUnlockedToday());

        // Moving the unlock date back one day expires feature 3 under one unlock day. Raising
        // AdConfig.unlockDays to 2 reopens it, so the check reads the config on each call.
        AppPreferences.getInstance().putString("unlock_time", daysAgo(1));
        assertFalse(DurationUtils.isUnlocked(3));
        AdConfig.unlockDays = 2;
        assertTrue(DurationUtils.isUnlocked(3));

        DurationUtils.clearUnlocks();
        assertFalse(DurationUtils.isUnlocked(3));
    }
}
