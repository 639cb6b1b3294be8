/*
 * Callbacks AdPresenter forwards from the ad SDK for one ad key's lifecycle.
 */
package com.sollavex.astrology.horoscope.signs.ads;

public interface AdListener {
    void onLoaded(CachedAd ad);

    void onError(String  error);
    void onImpression();

    void onClicked();

    void onClosed();

    void onRewarded();
}
