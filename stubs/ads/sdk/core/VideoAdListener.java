/*
 * Stand-in for the ad SDK's rewarded-video listener (ads.sdk.core.VideoAdListener), written from
 * ads/AdPresenter.java. A rewarded video is shown like an interstitial and, once watched to the
 * end, earns the reward. AdSdk calls it on the main thread.
 */
package ads.sdk.core;

public interface VideoAdListener extends InterstitialAdListener {
    /** The video was watched to the end: the user earns the reward. */
    void onRewardedVideoCompleted(LoadedAd ad);
}
