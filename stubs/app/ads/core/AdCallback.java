// Stand-in for app.ads.core.AdCallback of the in-house ad mediation SDK (not served by any
// registry): what an adapter reports back to the SDK.
package app.ads.core;

public interface AdCallback {

    void onAdRequested(String adUnitId);

    /** ad is the network's own loaded ad object. */
    void onAdLoaded(Object ad);

    void onAdError(AdError error);

    void onAdImpression();

    void onAdClicked();

    void onMediaDownloaded(Object ad);
}
