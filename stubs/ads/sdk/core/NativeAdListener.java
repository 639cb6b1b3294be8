/*
 * Stand-in for the ad SDK's native-ad listener (ads.sdk.core.NativeAdListener), written from
 * ads/AdPresenter.java. AdSdk calls it on the main thread.
 */
package ads.sdk.core;

public interface NativeAdListener {
    void onAdLoaded(LoadedAd ad);

    void onAdError(String error);

    void onAdClicked(LoadedAd ad);

    void onAdClosed(LoadedAd ad);
}
