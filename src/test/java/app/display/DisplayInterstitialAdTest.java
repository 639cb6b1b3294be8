/*
 * Checks that a loaded DisplayInterstitialAd shows its dialog only when showAd is called, reports
 * the impression, and cannot be shown again afterwards.
 */
package app.display;

import android.app.Activity;

import app.RecordingCallback;
import app.ads.aa.DisplayIoReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplayInterstitialAdTest {

    @Test
    public void loadedInterstitialIsShownOnceWithImpression() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayIoReceiver.mKey = "test-app-key";
        RecordingCallback callback = new RecordingCallback();
        DisplayInterstitialAd ad = new DisplayInterstitialAd();
        ad.loadAd(activity, "interstitial-test", callback, false);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(Arrays.asList("requested interstitial-test", "loaded"), callback.calls);
        assertTrue(ad.isValid());
        // Loading alone opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        ad.showAd(callback);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Index 2 comes after "requested" and "loaded".
        assertEquals("impression", callback.calls.get(2));
        // After showing, the ad no longer counts as valid, so each load is shown at most once.
        assertFalse(ad.isValid());
    }
}
