/*
 * Drives the love-match screen in Robolectric by tapping signs in its grid and pressing the
 * compatibility button. With one sign chosen the button only shows the select tip as a toast; with
 * two it starts HoroDetailActivity, which is then built from that intent so its labels and pair
 * text can be compared with the repository. After each tap the main looper is advanced past the
 * icon's flight, so slot contents are read only once it ends. Each test begins with freshState(0).
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import android.content.Intent;
import android.text.Html;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.data.HoroscopeRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeTestSupport.latestToastText;
import static com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoveMatchActivityTest {

    /**
     * Passes the position as both position and id, then advances the main looper 600 ms so the 500
     * ms flight ends with 100 ms to spare; a slot read before that could still see the icon in
     * flight.
     */
    private static void tapSign(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        // the icon flies into its slot for 500 ms
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void twoChosenSignsOpenTheDetailWithThePairsText() throws Exception {
        LoveMatchActivity love = openLoveMatch();
        GridView grid = love.findViewById(R.id.horoscopeGridView);

        // With one sign chosen, pressing check must show the tip toast and start no activity.
        tapSign(grid, 0);
        love.findViewById(R.id.btn_check_compatibility).performClick();
        assertEquals(love.getString(R.string.horoscope_select_tip), latestToastText());
        assertNull(shadowOf(love).getNextStartedActivity());

        // Positions 0 and 6 must give a detail labelled Aries and Libra, so those are their names
        // in this grid.
        tapSign(grid, 6);
        love.findViewById(R.id.btn_check_compatibility).performClick();
        Intent detailIntent = nextStarted(love, HoroDetailActivity.class);
        assertTrue(detailIntent.getBooleanExtra("is_love", false));

        HoroDetailActivity detail = Robolectric.buildActivity(HoroDetailActivity.class, detailIntent).setup().get();
        assertEquals("Aries", ((TextView) detail.findViewById(R.id.horoscope_left)).getText().toString());
        assertEquals("Libra", ((TextView) detail.findViewById(R.id.horoscope_right)).getText().toString());
        String text = ((TextView) detail.findViewById(R.id.matching_detail_text)).getText().toString();
        // The detail shows the pair text passed through Html.fromHtml, so the expected text is
        // converted the same way before the two are compared; getMatchText takes the positions in
        // the order they were chosen.
        assertEquals(Html.fromHtml(HoroscopeRepository.getInstance().getMatchText(0, 6)).toString(), text);
        assertTrue(text, text.startsWith("Aries & Libra: "));
    }

    @Test
    public void aSignTappedWhileTheFirstFliesFillsTheRightSlot() throws Exception {
        LoveMatchActivity love = openLoveMatch();
        GridView grid = love.findViewById(R.id.horoscopeGridView);

        // The looper is not idled after this tap, so Gemini is still flying when position 5 is
        // tapped; the second sign must still land in the right slot, not overwrite the left.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        tapSign(grid, 5);
        assertEquals(R.drawable.icon_gemini_white, slotIcon(love, R.id.iv_horoscope_left));
        assertEquals(R.drawable.icon_virgo_white, slotIcon(love, R.id.iv_horoscope_right));
        love.findViewById(R.id.btn_check_compatibility).performClick();
        // The parcelable detail keeps slot order: left 2, right 5.
        HoroDetail detail = nextStarted(love, HoroDetailActivity.class).getParcelableExtra("horo_detail");
        assertEquals(2, detail.leftSignId);
        assertEquals(5, detail.rightSignId);
    }

    private static LoveMatchActivity openLoveMatch() throws Exception {
        HoroscopeTestSupport.freshState(0);
        LoveMatchActivity love = Robolectric.buildActivity(LoveMatchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoveMatchActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return love;
    }

    private static int slotIcon(LoveMatchActivity love, int id) {
        // Compares the drawable's source resource id, so slot icons can be checked as plain ints.
        return shadowOf(((ImageView) love.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
