/*
 * Tests the premium tab, which is the third page of MainActivity's pager. While unpaid, every
 * listed item's subscribe button and the free-experience button launch the yearly subscription
 * flow. With a subscription owned, the tab shows its VIP look, hides those buttons, neither
 * requests nor shows ads, and answers free-experience with a toast instead of a flow.
 * TestPurchases keeps one log of launched flows across the whole run, so flows are counted from a
 * size taken before the clicks. Purchases and ads are reset after each test.
 */
package com.sollavex.astrology.horoscope.signs.function;

import android.view.View;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.MainActivity;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.ads.AdPresenter;
import com.sollavex.astrology.horoscope.signs.ads.AdStateStore;
import com.sollavex.astrology.horoscope.signs.billing.AdGate;
import com.sollavex.astrology.horoscope.signs.ads.AdsTestSupport;
import com.sollavex.astrology.horoscope.signs.billing.TestPurchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.sollavex.astrology.horoscope.signs.function.SubsActivityTest.idle;
import static com.sollavex.astrology.horoscope.signs.billing.TestPurchases.launchedFlows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FunctionFragmentTest {
    /**
     * Containers for the tab's items. Each one holds its own func_sub_button.
     */
    private static final int[] ITEMS = {R.id.no_ads__layout, R.id.charm_layout, R.id.face_match_layout,
            R.id.love_match_layout, R.id.constellation_match_layout, R.id.artist_layout,
            R.id.babyface_layout, R.id.older_layout, R.id.new_artist_layout};

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Undoes any ButterKnife click block left over from an earlier test, so the first tap in
        // this test is handled.
        SubsActivityTest.enableBoundClicks();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        TestPurchases.reset();
        AdsTestSupport.resetAds();
    }

    private View premiumTab() {
        // Assigns the shared controller, so tearDown needs premiumTab to have run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        // Idling before and after the switch lets the work the activity and tab post on the main
        // looper finish first.
        main.clickFunction();
        idle();
        // FragmentPagerAdapter tags its pages "android:switcher:" + container id + ":" + position,
        // so ":2" picks the third page.
        return main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_content + ":2").getView();
    }

    @Test
    public void everyItemAndFreeExperienceStartTheYearlyPurchase() {
        View tab = premiumTab();
        int before = launchedFlows().size();
        for (int item : ITEMS) {
            tab.findViewById(item).findViewById(R.id.func_sub_button).performClick();
            // Idling after each tap runs the re-enable that ButterKnife posts. Without it, every
            // tap after the first would be ignored.
            idle();
        }
        tab.findViewById(R.id.freeExperience).performClick();
        idle();
        // Nine items plus free-experience make 10 launches, all of the yearly SKU.
        assertEquals(Collections.nCopies(ITEMS.length + 1, "subs_year (subs)"),
                launchedFlows().subList(before, launchedFlows().size()));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void verifiedSubscriptionGivesVipLookAndAlreadyOwnedToast() throws Exception {
        // The subscription is owned before the activity is built, so the billing answer it gets at
        // start already includes it.
        TestPurchases.ownSubscription("subs_year");
        View tab = premiumTab();
        assertTrue(AdGate.isVip());
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.top_layout).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_bg_vip).getVisibility());
        for (int item : ITEMS) {
            assertEquals(View.GONE, tab.findViewById(item).findViewById(R.id.func_sub_button).getVisibility());
        }

        // Ads are neither requested nor shown to a subscriber.
        AdPresenter.getInstance().requestAd("15669_85040", "15669_85040", null, 2);
        idle();
        // After idling, the state for this ad id is still 0 and showBanner returns null.
        assertEquals(0, AdStateStore.getInstance().getState("15669_85040"));
        assertNull(AdPresenter.getInstance().showBanner("15669_85040", null));

        int before = launchedFlows().size();
        tab.findViewById(R.id.freeExperience).performClick();
        idle();
        assertEquals(tab.getContext().getString(R.string.already_owned),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // No new flow is launched; only the already-owned toast appears.
        assertEquals(before, launchedFlows().size());
    }
}
