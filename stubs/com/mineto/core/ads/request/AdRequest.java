// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): an ad request
// for a placement and ad size. There is no ad server: load() builds the ad from the request itself
// (an HTML page naming the placement and size) and reports it on the main thread.
package com.mineto.core.ads.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mineto.core.ads.model.AdChoice;
import com.mineto.core.ads.model.AdData;

import java.util.ArrayList;

public class AdRequest {

    public interface Callback {

        void onAdLoaded(AdData adData);

        void onAdFailed(String error);
    }

    private static int requestCount;

    private final String placementId;

    private final int width;

    private final int height;

    /** width and height in dp. */
    public AdRequest(String placementId, int width, int height) {
        this.placementId = placementId;
        this.width = width;
        this.height = height;
    }

    public void load(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    callback.onAdFailed("no placement id");
                } else if (width <= 0 || height <= 0) {
                    callback.onAdFailed("bad ad size " + width + "x" + height);
                } else {
                    callback.onAdLoaded(buildAdData());
                }
            }
        });
    }

    private AdData buildAdData() {
        String adId;
        synchronized (AdRequest.class) {
            adId = placementId + "-" + (++requestCount);
        }
        String content = "<html><body style=\"margin:0\"><p>Ad " + adId + " for placement "
                + placementId + " (" + width + "x" + height + ")</p></body></html>";
        return new AdData(adId, content, null, new ArrayList<String>(), new ArrayList<String>(), null,
                new AdChoice(60, 16, "AdChoices", new ArrayList<String>()));
    }
}
