/*
 * Loads an io.display SDK ad for a unit id on an AdThreads task and keeps the loaded a_2 object
 * for a later showAd. The load path matches DisplayAd's: optional SDK setup with
 * DisplayIoReceiver's key, lookup of the unit id, a response callback that stores loadedAd and
 * loadTime, then onAdRequested. isValid requires the stored object, its c_() check and the BaseAd
 * load window. showAd hands the stored context to the object's b method on another task and
 * reports the impression to the listener given to loadAd.
 */
package app.display;

import android.content.Context;
import android.text.TextUtils;

import app.ads.core.AdCallback;
import app.ads.core.AdError;
import app.ads.core.AdThreads;
import app.ads.aa.DisplayIoReceiver;

import io.display.sdk.ads.a_2;
import io.display.sdk.exceptions.DioSdkException;
import io.display.sdk.g;

public class DisplayInterstitialAd extends BaseAd {

    private Context context;

    private String adUnitId;

    /**
     * Set only from onLoaded. It is null before a successful load and after destroyAd.
     */
    private a_2 loadedAd;

    /**
     * Clearing loadedAd and adUnitId makes isValid() false and makes showAd() a no-op.
     */
    @Override
    public void destroyAd() {
        adUnitId = null;
        context = null;
        listener = null;
        loadedAd = null;
    }

    @Override
    public boolean isValid() {
        // Before any load, loadTime is 0, so the window check alone already fails. The null test
        // comes before c_() so that a missing ad is never dereferenced.
        return !TextUtils.isEmpty(adUnitId) && loadedAd != null
                && loadedAd.c_() && isWithinLoadWindow();
    }

    @Override
    public void loadAd(final Context context, final String adUnitId, AdCallback callback, boolean enableTest) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = callback;

        AdThreads.execute(new Runnable() {
            @Override
            public void run() {
                // a(context, key) runs only when d() returns false and a non-empty key is present.
                if (!io.display.sdk.d.c().d() && !TextUtils.isEmpty(DisplayIoReceiver.mKey)) {
                    io.display.sdk.d.c().a(DisplayInterstitialAd.this.context, DisplayIoReceiver.mKey);
                }

                final g placement;
                try {
                    placement = io.display.sdk.d.c().a(DisplayInterstitialAd.this.adUnitId);
                } catch (DioSdkException e) {
                    // Code "0" marks a failed lookup. Below, "1" marks onFailedToLoad, "2" a throw
                    // from response.a(), and "3" no ads.
                    if (listener != null) {
                        listener.onAdError(new AdError(e.getLocalizedMessage(), "0"));
                    }
                    return;
                }
                io.display.sdk.b_2 request = placement.a();
                request.a(
                        new io.display.sdk.a.c() {

                            @Override
                            public void onAdReceived(io.display.sdk.a_2 response) {
                                response.a(new io.display.sdk.a.b_2() {
                                    @Override
                                    public void onFailedToLoad() {
                                        if (listener != null) {
                                            listener.onAdError(new AdError("Failed To Load", "1"));
                                        }
                                    }

                                    @Override
                                    public void onLoaded(a_2 loadedAd) {
                                        // Qualified with DisplayInterstitialAd.this because the
                                        // parameter has the same name as the field.
                                        DisplayInterstitialAd.this.loadedAd = loadedAd;
                                        loadTime = System.currentTimeMillis();
                                        if (listener != null) {
                                            listener.onAdLoaded(loadedAd);
                                        }
                                    }
                                });
                                try {
                                    response.a();
                                } catch (DioSdkException e) {
                                    if (listener != null) {
                                        listener.onAdError(new AdError(e.getLocalizedMessage(), "2"));
                                    }
                                }
                            }

                            @Override
                            public void onNoAds() {
                                if (listener != null) {
                                    listener.onAdError(new AdError("No Ads", "3"));
                                }
                            }
                        }
                );
                request.a();
                if (listener != null) {
                    listener.onAdRequested(DisplayInterstitialAd.this.adUnitId);
                }
            }
        });
    }

    @Override
    public void showAd(AdCallback callback) {
        // super.showAd is BaseAd's empty default. The callback argument goes unused, and the
        // impression goes to the listener stored by loadAd.
        super.showAd(callback);
        // onAdImpression is reported only when a loaded ad is shown.
        AdThreads.execute(new Runnable() {
            @Override
            public void run() {
                // loadedAd and context are read when the task runs, not when showAd is called.
                if (loadedAd != null) {
                    loadedAd.b(context);
                    if (listener != null) {
                        listener.onAdImpression();
                    }
                }
            }
        });
    }
}
