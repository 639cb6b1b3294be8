/*
 * Wraps an io.display SDK ad as a view. loadAd stores the context, unit id and listener, then runs
 * an AdThreads task that looks up the g instance for the unit id, attaches a response callback and
 * reports onAdRequested. A successful load records adId and loadTime. From then on, isValid holds
 * for the BaseAd load window, and getContextView builds a full-size FrameLayout and attaches the
 * SDK object built from the unit id and adId. destroyAd passes that container to the object's b
 * method and clears the fields the other methods depend on.
 */
package app.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads.core.AdCallback;
import app.ads.core.AdError;
import app.ads.core.AdThreads;
import app.ads.core.AdViewConfig;
import app.ads.aa.DisplayIoReceiver;

import io.display.sdk.a_2;
import io.display.sdk.ads.d;
import io.display.sdk.exceptions.DioSdkException;
import io.display.sdk.g;

public class DisplayAd extends BaseAd {

    private Context context;

    private String adUnitId;

    /**
     * Set only in onLoaded from request.c(). While it is empty, isValid is false and
     * getContextView returns null.
     */
    private String adId;

    private FrameLayout container;

    private d displayAd;

    @Override
    public void destroyAd() {
        if (displayAd != null) {
            displayAd.b(container);
        }
        // Clearing adUnitId makes isValid false and getContextView return null until the next
        // loadAd. Clearing the listener silences any callbacks still pending from a load.
        adUnitId = null;
        context = null;
        listener = null;
    }

    @Override
    public ViewGroup getContextView(int id, AdViewConfig config, AdCallback callback) {
        if (TextUtils.isEmpty(adUnitId) || TextUtils.isEmpty(adId)) {
            return null;
        }

        // Each call replaces the previous container, so destroyAd only reaches the container from
        // the latest call.
        container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            displayAd = ((io.display.sdk.c) io.display.sdk.d.c().a(adUnitId)).a(context, adId);
        } catch (DioSdkException e) {
            displayAd = null;
            e.printStackTrace();
        }
        if (displayAd != null) {
            displayAd.a(container);
        }
        return container;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(adUnitId) && !TextUtils.isEmpty(adId)
                && isWithinLoadWindow();
    }

    @Override
    public void loadAd(final Context context, final String adUnitId, AdCallback callback, boolean enableTest) {
        // These fields are set on the caller's thread before the task runs. The task reads them
        // back through DisplayAd.this.
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = callback;

        AdThreads.execute(new Runnable() {
            @Override
            public void run() {
                // a(context, key) runs only when d() returns false and DisplayIoReceiver holds a
                // non-empty key.
                if (!io.display.sdk.d.c().d() && !TextUtils.isEmpty(DisplayIoReceiver.mKey)) {
                    io.display.sdk.d.c().a(DisplayAd.this.context, DisplayIoReceiver.mKey);
                }

                final g placement;
                try {
                    placement = io.display.sdk.d.c().a(DisplayAd.this.adUnitId);
                } catch (DioSdkException e) {
                    if (listener != null) {
                        listener.onAdError(new AdError(e.getLocalizedMessage(), "0"));
                    }
                    return;
                }
                io.display.sdk.b_2 request = placement.a();
                request.a(
                        new io.display.sdk.a.c() {

                            @Override
                            public void onAdReceived(a_2 response) {
                                response.a(new io.display.sdk.a.b_2() {
                                    @Override
                                    public void onFailedToLoad() {
                                        if (listener != null) {
                                            listener.onAdError(new AdError("Failed To Load", "1"));
                                        }
                                    }

                                    @Override
                                    public void onLoaded(io.display.sdk.ads.a_2 loadedAd) {
                                        // adId and loadTime are set together, so with a non-empty
                                        // unit id, isValid becomes true for the next 40 minutes.
                                        adId = request.c();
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
                // Reported whenever the lookup succeeded, whatever the later outcome.
                if (listener != null) {
                    listener.onAdRequested(DisplayAd.this.adUnitId);
                }
            }
        });
    }
}
