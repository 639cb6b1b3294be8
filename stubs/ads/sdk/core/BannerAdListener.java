/*
 * Stand-in for the ad SDK's banner listener (ads.sdk.core.BannerAdListener), written from
 * ads/AdPresenter.java. AdSdk calls it on the main thread.
 */
package ads.sdk.core;

public interface BannerAdListener {
    void onAdLoaded(LoadedAd ad);

    void onAdError(String error);

    void onAdClicked(LoadedAd ad);
}
