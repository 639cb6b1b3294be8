/*
 * Tests HoroDetailActivity opened for a love match. For an unpaid user a cover hides the result.
 * Its subscribe path goes through an offer dialog into billing, and the cover goes and VIP turns
 * on only once a flow is paid. A banner fills frame_ad for unpaid users and is hidden for
 * subscribers. Shared state is reset with freshState(0) before each test, and purchases are reset
 * after. subscribeOnCover and flowLaunched are package-visible so other horoscope tests can reuse
 * them.
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.billing.AdGate;
import com.sollavex.astrology.horoscope.signs.billing.TestPurchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HoroDetailActivityTest {

    @Before
    public void fresh() throws Exception {
        HoroscopeTestSupport.freshState(0);
    }

    @After
    public void unpaid() throws Exception {
        TestPurchases.reset();
    }

    /** The detail screen as LoveMatchActivity opens it for Aries and Libra. */
    private static HoroDetailActivity loveDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoroDetailActivity.class);
        intent.putExtra("horo_detail", new HoroDetail(true, 0, 6));
        intent.putExtra("is_love", true);
        HoroDetailActivity detail = Robolectric.buildActivity(HoroDetailActivity.class, intent).setup().get();
        // Runs the setup work the activity posts before the caller checks any views.
        ShadowLooper.idleMainLooper();
        return detail;
    }

    /** Subscribe on the cover, then on the offer dialog. */
    static void subscribeOnCover(View cover) {
        cover.findViewById(R.id.to_get_result).performClick();
        // The offer dialog is the latest one shown, and its button is what starts the flow.
        ShadowDialog.getLatestDialog().findViewById(R.id.to_get_result_text).performClick();
        ShadowLooper.idleMainLooper();
    }

    static boolean flowLaunched() {
        // Tells that a flow started by a message under the BillingClient log tag that begins with
        // the subs_year purchase text.
        return ShadowLog.getLogsForTag("BillingClient").stream().anyMatch(log -> log.msg.startsWith("purchase flow for subs_year"));
    }

    @Test
    public void unpaidCoverSubscribesThroughBillingAndGoesWhenPaid() throws Exception {
        HoroDetailActivity detail = loveDetail();
        View cover = detail.findViewById(R.id.cover_layout);
        assertEquals(View.VISIBLE, cover.getVisibility());

        subscribeOnCover(cover);
        assertTrue(flowLaunched());
        // The first flow was not paid, so the cover stays and VIP stays off.
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertFalse(AdGate.isVip());

        TestPurchases.payNextFlow("subs_year");
        // The same path now meets the paid answer, so the cover goes.
        subscribeOnCover(cover);
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(AdGate.isVip());
    }

    @Test
    public void bannerFromTheAdStandInIsShownButNotToVip() throws Exception {
        FrameLayout frame = loveDetail().findViewById(R.id.frame_ad);
        // Advances the main looper's clock by three seconds, so a banner that loads after a delay
        // has time to appear.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals("Ad", ((TextView) frame.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, frame.getChildAt(0).getVisibility());

        TestPurchases.ownSubscription("subs_year");
        // the subscription is known once a billing query has answered (the function tab's, at start)
        loveDetail();
        // This second instance is the one checked, after the first one's billing query has
        // answered.
        HoroDetailActivity vip = loveDetail();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, vip.findViewById(R.id.frame_ad).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.cover_layout).getVisibility());
    }
}
