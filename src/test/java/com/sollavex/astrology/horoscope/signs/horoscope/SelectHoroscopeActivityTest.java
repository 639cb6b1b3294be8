/*
 * Checks how SelectHoroscopeActivity turns a birthday into a sign index. Each call starts with no
 * stored sign, opens the date dialog, sets the LeDatePicker's calendar and confirms. The activity
 * must then finish with RESULT_OK, return the sign under horoscope_result and store the same value
 * under select_horoscope. The test probes each range edge and the turn of the year, where
 * Capricorn spans December and January.
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;
import com.sollavex.astrology.horoscope.signs.view.LeDatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectHoroscopeActivityTest {

    /**
     * Uses the current year, so only month and day vary.
     */
    private static int signForBirthday(int month, int day) throws Exception {
        return signForBirthday(Calendar.getInstance().get(Calendar.YEAR), month, day);
    }

    /** Opens the selector, picks the date in the birthday dialog and answers the sign it returns. */
    private static int signForBirthday(int year, int month, int day) throws Exception {
        HoroscopeTestSupport.freshState(-1);
        SelectHoroscopeActivity selector = Robolectric.buildActivity(SelectHoroscopeActivity.class).setup().get();
        selector.findViewById(R.id.tv_select_date).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        View picker = dialog.findViewById(R.id.time_days);
        // time_days is a view inside the picker, so the loop climbs parents until it reaches the
        // LeDatePicker itself.
        while (!(picker instanceof LeDatePicker)) {
            picker = (View) picker.getParent();
        }
        Calendar birthday = Calendar.getInstance();
        birthday.set(Calendar.YEAR, year);
        // Calendar months count from zero, so month 8 is set as 7.
        birthday.set(Calendar.MONTH, month - 1);
        birthday.set(Calendar.DAY_OF_MONTH, day);
        ((LeDatePicker) picker).setCalendar(birthday);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work the confirm click posted run before the result is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        int sign = shadowOf(selector).getResultIntent().getIntExtra("horoscope_result", -1);
        // Comparing the result with the stored preference catches a screen that returns one sign
        // but stores another.
        assertEquals(sign, AppPreferences.getInstance().getStoredInt("select_horoscope"));
        return sign;
    }

    @Test
    public void birthdayInTheDialogPicksTheSignWhoseRangeHoldsIt() throws Exception {
        // August 1 must map to the sign named Leo; the 1990 case below expects index 4 for the
        // same date.
        assertEquals("Leo", HoroscopeData.signs.get(signForBirthday(8, 1)).getHoroscopeName());
        // range edges, and Capricorn's two ranges either side of the new year
        assertEquals(0, signForBirthday(3, 21));
        assertEquals(0, signForBirthday(4, 19));
        assertEquals(1, signForBirthday(4, 20));
        assertEquals(8, signForBirthday(12, 21));
        assertEquals(9, signForBirthday(12, 22));
        assertEquals(9, signForBirthday(12, 31));
        assertEquals(9, signForBirthday(1, 1));
        assertEquals(9, signForBirthday(1, 19));
        assertEquals(10, signForBirthday(1, 20));
        assertEquals(10, signForBirthday(2, 18));
        assertEquals(11, signForBirthday(2, 19));
        assertEquals(11, signForBirthday(3, 20));
        // a birthday of an earlier year: only month and day count
        assertEquals(4, signForBirthday(1990, 8, 1));
        assertEquals(9, signForBirthday(1985, 1, 5));
    }
}
