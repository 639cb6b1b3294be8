package app;

import android.os.Looper;

import app.ads.core.AdCallback;
import app.ads.core.AdError;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Records what an adapter reports back, as the host ad SDK would hear it. */
public class RecordingCallback implements AdCallback {

    public final List<String> calls = new ArrayList<>();

    public Object loadedAd;

    public AdError error;

    /** Waits for the adapter's answer from Audience Network's background threads, running main-thread posts. */
    public void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 600 && loadedAd == null && error == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public void onAdRequested(String adUnitId) {
        calls.add("requested " + adUnitId);
    }

    @Override
    public void onAdLoaded(Object ad) {
        loadedAd = ad;
        calls.add("loaded");
    }

    @Override
    public void onAdError(AdError error) {
        this.error = error;
        calls.add("error " + error.getCode());
    }

    @Override
    public void onAdImpression() {
        calls.add("impression");
    }

    @Override
    public void onAdClicked() {
        calls.add("clicked");
    }

    @Override
    public void onMediaDownloaded(Object ad) {
        calls.add("media downloaded");
    }
}
