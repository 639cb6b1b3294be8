/*
 * Checks BannerView and AdSizedLayout under Robolectric. A banner added to the screen loads,
 * records one impression and sizes itself to 320×50 dp. Its WebView takes over link clicks,
 * reporting them and opening the link as an ACTION_VIEW intent. A layout made in code without
 * attributes also measures to 320×50 dp.
 */
package com.mineto.banner;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.mineto.core.ads.BannerAdChoiceView;
import com.mineto.core.ads.web.AdWebView;
import com.mineto.core.util.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    @Test
    public void bannerOnScreenRecordsOneImpressionAndForwardsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        BannerView bannerView = new BannerView(activity);
        root.addView(bannerView);
        final List<String> calls = new ArrayList<>();
        bannerView.setPlacementId("banner-test");
        bannerView.setBannerAdListener(new BannerAdListener() {
            // Records each callback in order, so the list shows both the order and the count.
            public void adLoaded() { calls.add("loaded"); }
            public void adFailed(String error) { calls.add("failed " + error); }
            public void adImpression() { calls.add("impression"); }
            public void adClicked() { calls.add("clicked"); }
        });
        bannerView.loadAd();
        // Runs the main looper's tasks, including delayed ones, for one second of looper time.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList("loaded", "impression"), calls);
        // After its impression, the banner no longer reports itself as loaded.
        assertFalse(bannerView.isLoaded());
        assertEquals(DisplayUtils.dpToPx(activity, 320), bannerView.getWidth());
        assertEquals(DisplayUtils.dpToPx(activity, 50), bannerView.getHeight());
        // Child 0 is the ad's web view and child 1 its ad-choice badge.
        AdWebView webView = (AdWebView) bannerView.getChildAt(0);
        assertTrue(bannerView.getChildAt(1) instanceof BannerAdChoiceView);

        // Returning true means the banner handles the link itself instead of letting the web view
        // navigate.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://advertiser.example/"));
        assertEquals("clicked", calls.get(2));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://advertiser.example/", opened.getDataString());
    }

    @Test
    public void layoutMadeWithoutAttributesMeasuresToTheBannerSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSizedLayout layout = new AdSizedLayout(activity);
        // A spec of 0 is UNSPECIFIED with size 0, so the layout picks its own size.
        layout.measure(0, 0);
        assertEquals(DisplayUtils.dpToPx(activity, 320), layout.getMeasuredWidth());
        assertEquals(DisplayUtils.dpToPx(activity, 50), layout.getMeasuredHeight());
    }
}
