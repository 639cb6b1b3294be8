/*
 * Loads a com.facebook.ads AdView banner of the size given at construction and relays its listener
 * events to the AdCallback passed to loadAd. The view is built and loaded on an AdThreads task.
 * adView is assigned only when the SDK reports a loaded AdView, so isValid stays false before the
 * first successful load. destroyAd clears the listener and destroys the stored view on another
 * task.
 */
package app.facebook;

import android.content.Context;

import app.ads.core.AdCallback;
import app.ads.core.AdThreads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.internal.settings.AdInternalSettings;

public class FacebookBannerAd extends BaseFacebookAd {

    private AdSize adSize;

    private AdView adView;

    public FacebookBannerAd(AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    public void destroyAd() {
        // The null check runs on the calling thread, but the teardown runs later on AdThreads. The
        // listener is cleared first, so the callback hears nothing more from the view.
        if (adView != null) {
            AdThreads.execute(new Runnable() {
                @Override
                public void run() {
                    adView.setAdListener(null);
                    adView.destroy();
                }
            });
        }
    }

    @Override
    public boolean isValid() {
        return adView != null && !adView.isAdInvalidated();
    }

    @Override
    public void loadAd(final Context context, final String adUnitId, final AdCallback callback, final boolean enableTest) {
        // Test mode is only switched on here. A later load with enableTest false leaves it as it
        // was.
        if (enableTest) {
            AdInternalSettings.setTestMode(true);
        }
        AdThreads.execute(new Runnable() {
            @Override
            public void run() {
                final AdView view = new AdView(context, adUnitId, adSize);
                view.setAdListener(new AdListener() {

                    @Override
                    public void onAdClicked(Ad ad) {
                        if (callback != null) {
                            callback.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // During a second load, adView keeps pointing at the earlier view until
                        // this load succeeds.
                        if (ad instanceof AdView) {
                            adView = (AdView) ad;
                        }
                        if (callback != null) {
                            callback.onAdLoaded(ad);
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        if (callback != null) {
                            callback.onAdError(new app.ads.core.AdError(error.getErrorMessage(), "" + error.getErrorCode()));
                        }
                        // Only the failed local view is torn down. adView keeps any view from an
                        // earlier successful load.
                        view.setAdListener(null);
                        view.destroy();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        if (callback != null) {
                            callback.onAdImpression();
                        }
                    }
                });
                if (callback != null) {
                    callback.onAdRequested(adUnitId);
                }
                view.loadAd();
            }
        });
    }
}
