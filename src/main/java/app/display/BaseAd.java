/*
 * Gives ad implementations empty defaults for init, showAd and getContextView, a listener slot,
 * and a freshness check against loadTime, which subclasses set when a load succeeds.
 */
package app.display;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.core.Ad;
import app.ads.core.AdCallback;
import app.ads.core.AdError;
import app.ads.core.AdViewConfig;

public abstract class BaseAd implements Ad {

    protected long loadTime;

    protected AdCallback listener;

    /**
     * True only while loadTime is from 0 up to 2,400,000 ms (40 minutes) in the past. While
     * loadTime is still 0, the gap equals the current epoch time, far above the limit, so the
     * check fails before any load.
     */
    protected boolean isWithinLoadWindow() {
        return System.currentTimeMillis() - loadTime >= 0 &&
                System.currentTimeMillis() - loadTime < (4 * 10 * 60 * 1000);
    }

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onAdError(new AdError("loading time out", "-0001"));
            }
        }
    };

    @Override
    public void init(Context context, String str, boolean enableTest) {
    }

    @Override
    public void showAd(AdCallback callback) {
    }

    @Override
    public ViewGroup getContextView(int id, AdViewConfig config, AdCallback callback) {
        return null;
    }
}
