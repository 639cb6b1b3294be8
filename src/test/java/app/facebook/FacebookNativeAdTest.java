/*
 * Runs FacebookNativeAd against the real Audience Network library with no network. The test checks
 * that the request is recorded, that a numeric error code is reported, and that no view is built
 * without a loaded ad.
 */
package app.facebook;

import android.app.Activity;

import app.RecordingCallback;
import app.ads.core.AdViewConfig;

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
public class FacebookNativeAdTest {

    @Test
    public void audienceNetworkErrorIsReportedAndNoViewIsBuilt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingCallback callback = new RecordingCallback();
        FacebookNativeAd ad = new FacebookNativeAd();
        ad.loadAd(activity, "native-test", callback, true);
        callback.awaitAnswer();

        // with no network Audience Network answers with an error
        assertNull(callback.loadedAd);
        assertEquals("requested native-test", callback.calls.get(0));
        // The code is passed on as the library's number, written as digits.
        assertTrue(callback.error.getCode().matches("\\d+"));
        assertFalse(ad.isValid());
        // The config uses a platform layout and its two text IDs, so the null result can only come
        // from the missing ad, not from missing resources.
        assertNull(ad.getContextView(0, new AdViewConfig(android.R.layout.simple_list_item_2,
                0, android.R.id.text1, android.R.id.text2, 0, 0), callback));
    }
}
