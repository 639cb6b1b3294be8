/*
 * Stand-in for the ad SDK's loaded ad (ads.sdk.core.LoadedAd), written from ads/AdPresenter.java
 * and ads/CachedAd.java: one ad AdSdk.load delivered, valid until it is closed.
 */
package ads.sdk.core;

import android.content.Context;
import android.view.View;

public class LoadedAd {
    final Context context;
    final String unitId;
    /** The listener given to AdSdk.load: Native-, Banner-, Interstitial- or VideoAdListener. */
    final Object listener;
    /** The banner's view, made once and handed out again. */
    View bannerView;
    private boolean closed;

    LoadedAd(Context context, String unitId, Object listener) {
        this.context = context;
        this.unitId = unitId;
        this.listener = listener;
    }

    /** False once the ad has been closed: it cannot be shown again. */
    public boolean isValid() {
        return !closed;
    }

    void markClosed() {
        closed = true;
    }
}
