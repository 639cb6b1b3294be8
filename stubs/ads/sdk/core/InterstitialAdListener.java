/*
 * Stand-in for the ad SDK's interstitial listener (ads.sdk.core.InterstitialAdListener), written
 * from ads/AdPresenter.java. AdSdk calls it on the main thread.
 */
package ads.sdk.core;

public interface InterstitialAdListener {
    void onAdLoaded(LoadedAd ad);

    void onAdError(String error);

    /** The ad is on screen. */
    void onAdImpression();

    void onAdClicked(LoadedAd ad);

    void onAdClosed(LoadedAd ad);
}
