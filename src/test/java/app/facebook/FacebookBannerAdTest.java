/*
 * Runs FacebookBannerAd against the real Audience Network library with no network. The test checks
 * that the request is recorded, that the error keeps a numeric code and a message, and that no ad
 * counts as valid.
 */
package app.facebook;

import android.app.Activity;

import app.RecordingCallback;

import com.facebook.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookBannerAdTest {

    @Test
    public void audienceNetworkErrorIsReportedWithItsCode() throws Exception {
        // Makes binding to the advertising-ID service fail at once, so the library does not wait
        // on it.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingCallback callback = new RecordingCallback();
        FacebookBannerAd ad = new FacebookBannerAd(AdSize.BANNER_HEIGHT_50);
        ad.loadAd(activity, "banner-test", callback, true);
        // Polls for up to 600 × 100 ms, that is 60 seconds, while the library answers from its own
        // threads.
        callback.awaitAnswer();

        // with no network Audience Network answers with an error
        assertNull(callback.loadedAd);
        assertEquals("requested banner-test", callback.calls.get(0));
        // The library's error code is passed on as a string of digits.
        assertTrue(callback.error.getCode().matches("\\d+"));
        assertFalse(callback.error.getMessage().isEmpty());
        assertFalse(ad.isValid());
    }
}
