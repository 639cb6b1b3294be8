/*
 * Runs an InterstitialAd through loading, page finish and showing inside a Robolectric AdActivity,
 * recording its listener events in order. The first test checks the MRAID side of the shown page:
 * JavaScript is on, the state is default and the ready event fires. It also checks that the
 * bridge's open reports a click and its close finishes the activity. The second test times the
 * auto close against the close button and shows that a link click cancels it.
 */
package io.display.sdk.ads.interstitial;

import android.content.Context;
import android.webkit.WebView;

import io.display.sdk.ads.AdActivity;
import io.display.sdk.ads.BaseAd;
import io.display.sdk.ads.components.MraidBridge;

import org.json.JSONObject;
import org.junit.Before;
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
public class InterstitialAdTest {

    /** The SDK's part: its interstitial renders the ad's container as the AdActivity's content. */
    static class ShownInterstitial extends InterstitialAd {

        /**
         * Passes the ad id, the ad values parsed from JSON and an empty second object; malformed
         * JSON throws, hence throws Exception.
         */
        ShownInterstitial(String adValues) throws Exception {
            super("interstitial-test", new JSONObject(adValues), new JSONObject());
        }

        @Override
        public void prepareLayout() {
        }

        @Override
        protected void render(Context activityContext) {
            // The web view is set up before its container becomes the activity's content; activity
            // and adContainer come from the superclass.
            setupWebView(activityContext);
            activity.setContentView(adContainer.getContainerView());
        }
    }

    private final List<String> calls = new ArrayList<>();

    private AdActivity adActivity;

    @Before
    public void startSdk() {
        io.display.sdk.d.c().a(RuntimeEnvironment.getApplication(), "test-app-key");
        // Each test gets a new AdActivity; the ad is shown in it, and the activity finishing marks
        // a close.
        adActivity = Robolectric.buildActivity(AdActivity.class).setup().get();
    }

    private InterstitialAd loadAndShow(String adValues) throws Exception {
        InterstitialAd ad = new ShownInterstitial(adValues);
        // Only load, show and click are recorded, in the order they arrive.
        ad.setAdListener(new BaseAd.AdListener() {
            public void onAdLoaded(BaseAd ad) { calls.add("loaded"); }
            public void onAdShown(BaseAd ad) { calls.add("shown"); }
            public void onAdClick(BaseAd ad) { calls.add("click"); }
        });
        ad.load();
        WebView webView = ad.getWebView();
        // The shadow WebView runs no page, so the client's onPageFinished is called by hand before
        // the ad is shown.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        ad.showAd(adActivity);
        return ad;
    }

    @Test
    public void loadedMarkupIsShownAndAnswersThePage() throws Exception {
        InterstitialAd ad = loadAndShow("{\"markup\":\"<html><body>ad</body></html>\"}");
        WebView webView = ad.getWebView();
        // Loaded, then shown, and nothing else until the page acts.
        assertEquals(Arrays.asList("loaded", "shown"), calls);
        assertTrue(ad.isLoaded());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("default", ad.getState());
        // Showing the ad fires the MRAID ready event into the page.
        assertEquals("if(mraidController) mraidController.triggerEvent(\"ready\",[]);",
                shadowOf(webView).getLastEvaluatedJavascript());

        MraidBridge bridge = (MraidBridge) shadowOf(webView).getJavascriptInterface("mraidBridge");
        assertEquals("{\"orientation\":\"portrait\",\"locked\":false}", bridge.getOrientation());
        // open reports a click, and close finishes the activity once the posted work runs.
        bridge.open("https://advertiser.example/");
        bridge.close();
        shadowOf(adActivity.getMainLooper()).idle();
        assertEquals("click", calls.get(2));
        assertTrue(adActivity.isFinishing());
    }

    @Test
    public void autoCloseWaitsPastCloseButtonAndLinkClickCancelsIt() throws Exception {
        // close button after 2 + 5 s; an auto close of 6 s is pushed to one second after it
        String adValues = "{\"xButtonAfter\":2,\"xButtonCountdown\":5,\"autoClose\":6}";
        loadAndShow(adValues);
        // The close button appears at 2 + 5 = 7 s, so the auto close falls at 8000 ms. At 7999 ms
        // the activity is still open, and one millisecond later it has finished.
        shadowOf(adActivity.getMainLooper()).idleFor(Duration.ofMillis(7999));
        assertFalse(adActivity.isFinishing());
        shadowOf(adActivity.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(adActivity.isFinishing());

        // The first activity has finished, so a new one hosts the second ad.
        adActivity = Robolectric.buildActivity(AdActivity.class).setup().get();
        WebView webView = loadAndShow(adValues).getWebView();
        // A link click happens before the close. Ten seconds pass, well beyond 8 s, and the
        // activity is still open.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://advertiser.example/");
        shadowOf(adActivity.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(adActivity.isFinishing());
    }
}
