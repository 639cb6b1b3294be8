// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry), under the
// name the adapters call: the ad provider a request receives. a(listener) sets its load
// listener, a() loads its ad (once) and reports it on the main thread.
package io.display.sdk;

import android.os.Handler;
import android.os.Looper;

import io.display.sdk.exceptions.DioSdkException;

public class a_2 {

    private final g placement;

    private final String requestId;

    private io.display.sdk.a.b_2 listener;

    private io.display.sdk.ads.a_2 ad;

    a_2(g placement, String requestId) {
        this.placement = placement;
        this.requestId = requestId;
    }

    public void a(io.display.sdk.a.b_2 listener) {
        this.listener = listener;
    }

    public void a() throws DioSdkException {
        if (ad != null) {
            throw new DioSdkException("the ad of request " + requestId + " is already loaded");
        }
        final io.display.sdk.ads.a_2 loadedAd = new io.display.sdk.ads.a_2(placement.getId(), requestId);
        ad = loadedAd;
        placement.putAd(requestId, loadedAd);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoaded(loadedAd);
                }
            }
        });
    }
}
