package io.display.sdk.ads.interstitial;

/**
 * Marker interface without members.
 */
public interface InterstitialMarker
{
}
