/*
 * Holds a VideoPlayer field for subclasses of this abstract ad and passes the constructor
 * arguments unchanged to BaseAd.
 */
package io.display.sdk.ads.interstitial;

import io.display.sdk.ads.BaseAd;
import io.display.sdk.ads.components.VideoPlayer;

import org.json.JSONObject;

public abstract class VideoInterstitialAd extends BaseAd
{
    protected VideoPlayer videoPlayer;

    public VideoInterstitialAd(String placementId, JSONObject adValues, JSONObject returnAdObject) {
        super(placementId, adValues, returnAdObject);
    }
}
