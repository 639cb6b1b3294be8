// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): the base of
// an ad controller for one placement. loadAd() sends the subclass's ad request; a loaded ad's HTML
// is put in a web view in AdWebViewCache, then the subclass registers its view and the listener
// hears adLoaded (or adFailed).
package com.mineto.core.ads;

import android.content.Context;

import com.mineto.AdListener;
import com.mineto.core.ads.model.AdChoice;
import com.mineto.core.ads.model.AdConfig;
import com.mineto.core.ads.model.AdData;
import com.mineto.core.ads.request.AdRequest;
import com.mineto.core.ads.web.AdWebView;
import com.mineto.core.ads.web.AdWebViewCache;
import com.mineto.core.tracking.AdTracker;

public abstract class BaseAdController {

    private final Context context;

    private final String placementId;

    private final AdConfig adConfig = new AdConfig(true, "browser");

    private AdData adData;

    private boolean destroyed;

    public BaseAdController(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        AdTracker.getInstance().init(context);
    }

    public abstract AdListener getAdListener();

    public abstract AdRequest createAdInfo(String placementId);

    /** Starts watching the ad's view once an ad is loaded. */
    public abstract void registerAdView();

    public String getPlacementId() {
        return placementId;
    }

    public AdData getAdData() {
        return adData;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public AdChoice getAdChoice() {
        return adData != null ? adData.getAdChoice() : null;
    }

    public boolean isReady() {
        return !destroyed && adData != null;
    }

    public void loadAd() {
        createAdInfo(placementId).load(new AdRequest.Callback() {
            @Override
            public void onAdLoaded(AdData data) {
                if (destroyed) return;
                adData = data;
                AdWebView webView = new AdWebView(context);
                webView.loadContent(data.getContent());
                AdWebViewCache.getInstance().put(data.getAdId(), webView);
                registerAdView();
                if (getAdListener() != null) getAdListener().adLoaded();
            }

            @Override
            public void onAdFailed(String error) {
                if (!destroyed && getAdListener() != null) getAdListener().adFailed(error);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        if (adData != null) {
            AdWebView webView = AdWebViewCache.getInstance().remove(adData.getAdId());
            if (webView != null) webView.destroy();
        }
    }
}
