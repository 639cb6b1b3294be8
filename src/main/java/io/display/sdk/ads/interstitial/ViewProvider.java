package io.display.sdk.ads.interstitial;

import android.view.View;

import io.display.sdk.exceptions.AdViewException;

/**
 * Provides the view of an ad.
 */
public interface ViewProvider
{
    /**
     * builds and returns the view of the ad.
     * @return ad view.
     * @throws AdViewException if the view cannot be built.
     */
    View obtainView() throws AdViewException;
}
