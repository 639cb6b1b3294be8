/*
 * Opens the single-match result screen through Robolectric and follows its cover. The cover's
 * button opens a subscription dialog, and that dialog's button starts the yearly billing flow.
 * Starting the flow neither hides the cover nor grants VIP. Only a purchase owned before the
 * screen opens hides the cover. Purchase and ad state are static, so teardown resets both.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.billing.AdGate;
import com.sollavex.astrology.horoscope.signs.ads.AdsTestSupport;
import com.sollavex.astrology.horoscope.signs.billing.TestPurchases;
import com.sollavex.astrology.horoscope.signs.horoscope.SingleAllInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.sollavex.astrology.horoscope.signs.billing.TestPurchases.lastFlow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The single-match result screen covers its list with SubCoverView until a verified purchase. */
@RunWith(RobolectricTestRunner.class)
public class SubCoverViewTest {

    @After
    public void tearDown() throws Exception {
        TestPurchases.reset();
        AdsTestSupport.resetAds();
    }

    private static SingleAllInfoActivity openResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleAllInfoActivity.class)
                .putExtra("horo", 1).putExtra("gender", 1);
        SingleAllInfoActivity activity = Robolectric.buildActivity(SingleAllInfoActivity.class, intent).setup().get();
        // Idling runs the work posted during setup before the cover is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void coverStaysUnpaidAndItsButtonOffersTheYearlySubscription() {
        SingleAllInfoActivity activity = openResult();
        View cover = activity.findViewById(R.id.cover_layout);
        assertEquals(View.VISIBLE, cover.getVisibility());

        // The cover's button shows the single-match offer dialog: its title, first description,
        // AdGate's description and the single-match icon.
        cover.findViewById(R.id.to_get_result).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.single_match), text(dialog, R.id.type_text));
        assertEquals(activity.getString(R.string.single_sub_desc1), text(dialog, R.id.desc_text1));
        assertEquals(AdGate.getDescription().toString(), text(dialog, R.id.sub_desc_text));
        assertEquals(R.drawable.ic_subs_single,
                shadowOf(((ImageView) dialog.findViewById(R.id.type_icon)).getDrawable()).getCreatedFromResId());

        // The dialog's button launches billing. lastFlow records the launch as the product id
        // followed by its type, here subs_year as a subscription.
        dialog.findViewById(R.id.to_get_result_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("subs_year (subs)", lastFlow());
        // Starting the flow is not a purchase, so the cover stays and the user is not VIP.
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertFalse(AdGate.isVip());
    }

    @Test
    public void signedPurchaseRemovesTheCover() throws Exception {
        // Owning subs_year before the screen opens is enough for the cover to be hidden during
        // setup.
        TestPurchases.ownSubscription("subs_year");
        SingleAllInfoActivity activity = openResult();
        assertEquals(View.GONE, activity.findViewById(R.id.cover_layout).getVisibility());
    }
}
