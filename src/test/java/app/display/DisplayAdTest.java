/*
 * Checks DisplayAd under Robolectric. A load reports "requested" and then "loaded" only once the
 * main looper runs. The view is a container holding a WebView until destroyAd empties it. Validity
 * lasts under forty minutes from loadTime, and an empty placement reports error code 0.
 */
package app.display;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.RecordingCallback;
import app.ads.aa.DisplayIoReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplayAdTest {

    @Test
    public void loadedBannerFillsContainerUntilDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app key is static, so it is set before any load.
        DisplayIoReceiver.mKey = "test-app-key";
        RecordingCallback callback = new RecordingCallback();
        DisplayAd ad = new DisplayAd();
        ad.loadAd(activity, "banner-test", callback, false);
        // The load answers through main-thread posts, so before the looper runs there is no view
        // yet.
        assertNull(ad.getContextView(0, null, callback));

        shadowOf(activity.getMainLooper()).idle();
        assertEquals(Arrays.asList("requested banner-test", "loaded"), callback.calls);
        assertTrue(ad.isValid());
        ViewGroup container = ad.getContextView(0, null, callback);
        assertTrue(container.getChildAt(0) instanceof WebView);

        ad.destroyAd();
        // destroyAd empties the same container that was handed out earlier.
        assertEquals(0, container.getChildCount());
        assertFalse(ad.isValid());
    }

    @Test
    public void loadCountsForFortyMinutesAndFailedLookupReportsCodeZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayIoReceiver.mKey = "test-app-key";
        DisplayAd ad = new DisplayAd();
        ad.loadAd(activity, "banner-test", new RecordingCallback(), false);
        shadowOf(activity.getMainLooper()).idle();
        // A load 39 minutes old still counts and one 40 minutes old does not, so the limit lies
        // between the two.
        ad.loadTime = System.currentTimeMillis() - 39 * 60 * 1000;
        assertTrue(ad.isValid());
        ad.loadTime = System.currentTimeMillis() - 40 * 60 * 1000;
        assertFalse(ad.isValid());
        // a clock set back puts the load in the future
        ad.loadTime = System.currentTimeMillis() + 60 * 1000;
        assertFalse(ad.isValid());

        RecordingCallback callback = new RecordingCallback();
        DisplayAd noPlacement = new DisplayAd();
        noPlacement.loadAd(activity, "", callback, false);
        shadowOf(activity.getMainLooper()).idle();
        // Only the error is recorded: an empty placement is never reported as requested.
        assertEquals(Arrays.asList("error 0"), callback.calls);
        assertFalse(noPlacement.isValid());
    }
}
