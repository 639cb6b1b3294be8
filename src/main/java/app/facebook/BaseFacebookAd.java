/*
 * Base of the Facebook adapters that gives three Ad methods empty bodies: init and showAd do
 * nothing, and getContextView returns null unless a subclass overrides it.
 */
package app.facebook;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.core.Ad;
import app.ads.core.AdCallback;
import app.ads.core.AdViewConfig;

public abstract class BaseFacebookAd implements Ad {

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
