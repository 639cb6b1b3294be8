/*
 * Tests the single-match flow: choose a sign in SingleMatchActivity's grid, optionally switch the
 * toggle to girl, and press check. SingleAllInfoActivity is then built from the started intent,
 * its ranked list of twelve rows is inspected, and rows are opened into HoroDetailActivity.
 * Purchases are reset before and after each test, so a subscription one test owns never reaches
 * the next. Tests that read the ranking own subs_year first, while the unpaid test shows a cover
 * blocking row clicks until payment succeeds through that cover.
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.billing.TestPurchases;
import com.sollavex.astrology.horoscope.signs.horoscope.view.SexToggleBtn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleMatchActivityTest {

    @Before
    public void fresh() throws Exception {
        HoroscopeTestSupport.freshState(4);
    }

    @After
    public void unpaid() throws Exception {
        TestPurchases.reset();
    }

    /**
     * Reads the text of a TextView found by id under the given row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The ranking screen for the sign and gender, as SingleMatchActivity launches it. */
    private static SingleAllInfoActivity ranking(int sign, boolean girl) {
        SingleMatchActivity single = Robolectric.buildActivity(SingleMatchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SingleMatchActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        GridView grid = single.findViewById(R.id.horoscopeGridView);
        // The sign index is passed as both position and id of the grid click.
        grid.performItemClick(grid.getChildAt(sign), sign, sign);
        // Advances 600 ms, the same wait the love-match test uses after a tap, so the tap's posted
        // work finishes before the toggle or check.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        if (girl) {
            // Only the girl case clicks the toggle; the boy cases leave it as it starts.
            single.findViewById(R.id.toggle_btn).performClick();
        }
        single.findViewById(R.id.btn_check_compatibility).performClick();
        Intent intent = nextStarted(single, SingleAllInfoActivity.class);
        SingleAllInfoActivity all = Robolectric.buildActivity(SingleAllInfoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return all;
    }

    private static HoroDetailActivity openRow(SingleAllInfoActivity all, int position) {
        RecyclerView list = all.findViewById(R.id.single_list_view);
        // getChildAt indexes laid-out children, which match row positions while the list is at its
        // top.
        list.getChildAt(position).performClick();
        // The detail is built from the exact intent the row started.
        return Robolectric.buildActivity(HoroDetailActivity.class, nextStarted(all, HoroDetailActivity.class)).setup().get();
    }

    @Test
    public void signAndSexOpenTheRankingAndARowOpensThatPair() throws Exception {
        TestPurchases.ownSubscription("subs_year");
        SingleAllInfoActivity all = ranking(2, true);
        RecyclerView list = all.findViewById(R.id.single_list_view);
        // Twelve rows are expected, and the chosen sign, Gemini, is on the left of the top row.
        assertEquals(12, list.getAdapter().getItemCount());
        View top = list.getChildAt(0);
        assertEquals("Gemini", text(top, R.id.horoscope_left));
        assertEquals("1", text(top, R.id.ranking_text));

        HoroDetailActivity detail = openRow(all, 0);
        // The detail's percentage must match the tapped row; android.R.id.content serves as the
        // root to search in.
        assertEquals(text(top, R.id.marching_number_text), text(detail.findViewById(android.R.id.content), R.id.marching_number_text));
        // for a girl the chosen sign is on the right
        assertEquals(text(top, R.id.horoscope_right), text(detail.findViewById(android.R.id.content), R.id.horoscope_left));
        assertEquals("Gemini", text(detail.findViewById(android.R.id.content), R.id.horoscope_right));
    }

    @Test
    public void rankingIsHighestFirstKeepsTiesInOrderAndABoyKeepsHisSignOnTheLeft() throws Exception {
        TestPurchases.ownSubscription("subs_year");
        SingleAllInfoActivity all = ranking(0, false);
        RecyclerView list = all.findViewById(R.id.single_list_view);
        // Aries scores 95 with Sagittarius and 90 with Gemini and Leo, the tie in zodiac order.
        String[] expected = {"Sagittarius", "Gemini", "Leo"};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], text(list.getChildAt(i), R.id.horoscope_right));
            assertEquals(String.valueOf(i + 1), text(list.getChildAt(i), R.id.ranking_text));
        }
        // Ties keep zodiac order, so Gemini and Leo both show 90%, and the third row reads 90%.
        assertEquals("95%", text(list.getChildAt(0), R.id.marching_number_text));
        assertEquals("90%", text(list.getChildAt(2), R.id.marching_number_text));
        // Only the first three rows show a rank number; the fourth row's label is GONE.
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.ranking_text).getVisibility());

        View detail = openRow(all, 0).findViewById(android.R.id.content);
        assertEquals("Aries", text(detail, R.id.horoscope_left));
        assertEquals("Sagittarius", text(detail, R.id.horoscope_right));
        assertEquals("95%", text(detail, R.id.marching_number_text));
    }

    @Test
    public void sexToggleMadeInCodeIsLaidOutAndDrawn() {
        // Built in code with no XML attributes, then measured exactly at 200 by 80, laid out and
        // drawn onto a bitmap; the test passes if none of this throws and the width comes out as
        // 200.
        SexToggleBtn toggle = new SexToggleBtn(RuntimeEnvironment.getApplication());
        toggle.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        toggle.layout(0, 0, 200, 80);
        toggle.draw(new Canvas(Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888)));
        assertEquals(200, toggle.getWidth());
    }

    @Test
    public void unpaidRankingIsCoveredUntilTheSubscriptionIsBought() throws Exception {
        // Without a subscription the cover is visible and a row click starts nothing.
        SingleAllInfoActivity all = ranking(5, false);
        View cover = all.findViewById(R.id.cover_layout);
        RecyclerView list = all.findViewById(R.id.single_list_view);
        assertEquals(View.VISIBLE, cover.getVisibility());
        list.getChildAt(0).performClick();
        assertNull(shadowOf(all).getNextStartedActivity());

        // The first press launches the purchase flow, but with nothing paid the cover stays.
        HoroDetailActivityTest.subscribeOnCover(cover);
        assertTrue(HoroDetailActivityTest.flowLaunched());
        assertEquals(View.VISIBLE, cover.getVisibility());

        // The next flow now pays for subs_year, so the second press hides the cover.
        TestPurchases.payNextFlow("subs_year");
        HoroDetailActivityTest.subscribeOnCover(cover);
        assertEquals(View.GONE, cover.getVisibility());
        // A boy with sign 5 keeps Virgo on the left of the opened pair.
        assertEquals("Virgo", text(openRow(all, 0).findViewById(android.R.id.content), R.id.horoscope_left));
    }
}
