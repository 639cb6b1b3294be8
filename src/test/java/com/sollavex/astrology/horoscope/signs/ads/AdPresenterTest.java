/*
 * Drives the AdPresenter singleton through a native ad and a banner. Every AdListener callback is
 * recorded by name into one list, so the order across listeners can be checked. resetAds runs
 * before and after each test, because the presenter is a shared instance whose cache would
 * otherwise carry over.
 */
package com.sollavex.astrology.horoscope.signs.ads;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdPresenterTest {
    /**
     * Shared by every recorder in a test, so callbacks from the request listeners and the show
     * listener interleave in one list.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        AdsTestSupport.resetAds();
    }

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.resetAds();
    }

    /** Records each callback as its name. */
    private AdListener recorder() {
        return new AdListener() {
            @Override
            public void onLoaded(CachedAd ad) {
                calls.add("loaded");
            }

            @Override
            public void onError(String error) {
                calls.add("error");
            }

            @Override
            public void onImpression() {
                calls.add("impression");
            }

            @Override
            public void onClicked() {
                calls.add("clicked");
            }

            @Override
            public void onClosed() {
                calls.add("closed");
            }

            @Override
            public void onRewarded() {
                calls.add("rewarded");
            }
        };
    }

    @Test
    public void nativeAndBannerLoadThenShowTheirViews() {
        AdPresenter presenter = AdPresenter.getInstance();
        presenter.requestAd("15669_98871", "15669_98871", recorder(), 1);
        presenter.requestAd("15669_85040", "15669_85040", recorder(), 2);
        // Loads complete only when the main looper runs, so both loaded calls appear after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "loaded"), calls);

        View nativeAd = presenter.showNativeAd(R.layout.layout_ad_face_item, "15669_98871", null);
        // A non-empty title shows the native view was filled from the loaded ad.
        assertFalse(((TextView) nativeAd.findViewById(R.id.native_ad_title)).getText().toString().isEmpty());

        // For a loaded, fresh id showBanner returns the banner's view; for a stale one it returns
        // null.
        View banner = presenter.showBanner("15669_85040", recorder());
        assertNotNull(banner);
        // A banner click ends it: both listeners hear the click, the show listener the close too.
        banner.performClick();
        assertEquals(Arrays.asList("loaded", "loaded", "clicked", "clicked", "closed"), calls);
        // Only the banner's entry leaves the cache; the native ad was shown but never clicked or
        // closed, so it stays.
        assertFalse(presenter.hasCachedAd("15669_85040"));
        assertTrue(presenter.hasCachedAd("15669_98871"));
    }
}
