/*
 * Checks the rules behind ad loading and showing: which ids AdPolicy knows and enables, how long a
 * CachedAd stays fresh, and the per-key state AdStateStore keeps through request, load, reward and
 * close. Both setUp and tearDown reset the shared ad singletons, and tearDown then loads the
 * strategy again. Loads and video playback move forward only when the main looper is idled.
 */
package com.sollavex.astrology.horoscope.signs.ads;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.sollavex.astrology.horoscope.signs.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.sdk.core.AdSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    /**
     * Both are process-wide instances, so the tests change them directly and rely on resetAds to
     * clear them.
     */
    private final AdPresenter presenter = AdPresenter.getInstance();
    private final AdStateStore states = AdStateStore.getInstance();

    @After
    public void tearDown() throws Exception {
        AdsTestSupport.resetAds();
        AdsTestSupport.loadStrategy();
    }

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.resetAds();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records the callbacks it gets, with the key's state at the reward. */
    private AdListener recorder(final List<String> calls, final String key) {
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
                // Reads the state at the moment of the reward, so the list shows the value the key
                // holds mid-show.
                calls.add("rewarded " + states.getState(key));
            }
        };
    }

    @Test
    public void policyKnowsFixedAndConfiguredIdsAndObeysTheScreenSwitch() throws Exception {
        // One service gives an empty id and another gives s_9 switched off; the empty id must not
        // become known, while s_9 is known but disabled.
        AdPolicy.applyConfig(new JSONObject("{\"service_197\":{\"configs\":[{\"ad_id\":\"\"}]},"
                + "\"service_16\":{\"configs\":[{\"ad_id\":\"s_9\",\"ad_switch\":\"0\"}]}}"));
        for (String id : Arrays.asList("15669_98871", "15669_85040", "15669_16995", "15669_68935")) {
            assertTrue(id, AdPolicy.isKnownAdId(id) && AdPolicy.isEnabled(id));
        }
        assertFalse(AdPolicy.isKnownAdId("YOUR_AD_PLACEMENT_ID"));
        assertFalse(AdPolicy.isKnownAdId(""));
        assertTrue(AdPolicy.isKnownAdId("s_9"));
        assertFalse(AdPolicy.isEnabled("s_9"));

        // Unknown, switched-off and mistyped requests load nothing.
        presenter.requestAd("YOUR_AD_PLACEMENT_ID", "YOUR_AD_PLACEMENT_ID", null, 3);
        presenter.requestAd("s_9", "s_9", null, 4);
        presenter.requestAd("15669_16995", "15669_16995", null, 5);
        idle();
        // The sum checks all three in one assertion; each request is expected to leave its key at
        // the idle 0.
        assertEquals(0, states.getState("YOUR_AD_PLACEMENT_ID") + states.getState("s_9") + states.getState("15669_16995"));

        // A second config adds u_9 as known and enabled, and switch value 1 turns s_9 on.
        AdPolicy.applyConfig(new JSONObject("{\"service_197\":{\"configs\":[{\"ad_id\":\"u_9\"}]},"
                + "\"service_16\":{\"configs\":[{\"ad_id\":\"s_9\",\"ad_switch\":\"1\"}]}}"));
        assertTrue(AdPolicy.isKnownAdId("u_9") && AdPolicy.isEnabled("u_9") && AdPolicy.isEnabled("s_9"));
    }

    @Test
    public void cachedAdIsShownOnlyWithinThirtyMinutesOfItsLoad() {
        CachedAd ad = new CachedAd();
        // At 29 minutes old the ad is fresh and at exactly 30 it is not, so isFresh needs an age
        // under 30 minutes.
        ad.setLoadTime(System.currentTimeMillis() - 29 * 60 * 1000);
        assertTrue(ad.isFresh());
        ad.setLoadTime(System.currentTimeMillis() - 30 * 60 * 1000);
        assertFalse(ad.isFresh());

        presenter.requestAd("15669_85040", "15669_85040", null, 2);
        idle();
        // Fetches the entry the presenter keeps in ObjectCache under this id, so its load time can
        // be aged to 31 minutes.
        CachedAd banner = (CachedAd) ObjectCache.getInstance().get("15669_85040");
        banner.setLoadTime(System.currentTimeMillis() - 31 * 60 * 1000);
        assertFalse(presenter.hasCachedAd("15669_85040"));
        assertNull(presenter.showBanner("15669_85040", null));
        // A stale ad is requested again.
        presenter.requestAd("15669_85040", "15669_85040", null, 2);
        // The repeat request for a stale ad is at state 1 before the looper runs, just like a
        // first request.
        assertEquals(1, states.getState("15669_85040"));
        idle();
        assertTrue(presenter.hasCachedAd("15669_85040"));
    }

    @Test
    public void statesFollowEachRequestFromIdleToLoadedRewardedAndBack() throws Exception {
        assertEquals(0, states.getState(""));
        // Setting a state under the empty key has no effect; it keeps reading 0.
        states.setState("", 5);
        assertEquals(0, states.getState(""));

        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        presenter.requestAd("15669_98871", "15669_98871", null, 1);
        assertEquals(1, states.getState("15669_98871"));
        // A second request made while the first is loading starts no new load: its listener gets
        // nothing, even after the load ends at state 3.
        presenter.requestAd("15669_98871", "15669_98871", recorder(second, "15669_98871"), 1);
        idle();
        assertEquals(3, states.getState("15669_98871"));
        assertTrue(second.isEmpty());
        // A cached ad answers at once, without a new request.
        presenter.requestAd("15669_98871", "15669_98871", recorder(first, "15669_98871"), 1);
        // loaded arrives synchronously, with no idle, because the ad is already cached.
        assertEquals(Arrays.asList("loaded"), first);

        // Closing a native ad without a click ends it and its unit for this process.
        View nativeAd = presenter.showNativeAd(R.layout.layout_ad_face_item, "15669_98871", null);
        nativeAd.findViewById(R.id.native_ad_close_action).performClick();
        assertEquals(0, states.getState("15669_98871"));
        presenter.requestAd("15669_98871", "15669_98871", null, 1);
        assertEquals(0, states.getState("15669_98871"));
        // A new key, face_list, for the same unit id also stays at 0.
        presenter.requestAd("15669_98871", "face_list", null, 1);
        assertEquals(0, states.getState("face_list"));

        // A rewarded video reaches state 8 at the reward and idle again once closed.
        AdsTestSupport.loadStrategy();
        String video = AdConfig.unlockVideoAdId;
        List<String> shown = new ArrayList<>();
        presenter.requestAd(video, video, null, 4);
        idle();
        Robolectric.buildActivity(Activity.class).setup();
        presenter.showVideoAd(video, recorder(shown, video));
        idle();
        // Moving the looper clock by the SDK's video length plays the video to its end, giving the
        // impression and then the reward while the state reads 8.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdSdk.VIDEO_MILLIS));
        assertEquals(Arrays.asList("impression", "rewarded 8"), shown);
        // Dismissing the latest dialog closes the video: closed follows, the state returns to 0
        // and the id keeps no cached ad.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(Arrays.asList("impression", "rewarded 8", "closed"), shown);
        assertEquals(0, states.getState(video));
        assertFalse(presenter.hasCachedAd(video));
    }
}
