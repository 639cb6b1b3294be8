// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): what an ad
// choices view asks of its ad.
package com.mineto.core.ads;

public interface AdChoiceCallBack {

    /** Size of the ad choices label, in dp. */
    int getAdWidth();

    int getAdHeight();

    String getAdTitle();

    /** Called once the ad choices label is on screen. */
    void trackImpression();
}
