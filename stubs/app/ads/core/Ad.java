// Stand-in for app.ads.core.Ad of the in-house ad mediation SDK that loads the app.display and
// app.facebook adapters (not served by any registry): the adapter contract, as the adapters use it.
package app.ads.core;

import android.content.Context;
import android.view.ViewGroup;

public interface Ad {

    void init(Context context, String str, boolean enableTest);

    void loadAd(Context context, String adUnitId, AdCallback callback, boolean enableTest);

    boolean isValid();

    void showAd(AdCallback callback);

    /** Builds the ad's view for slot id from the layout and view ids that config names. */
    ViewGroup getContextView(int id, AdViewConfig config, AdCallback callback);

    void destroyAd();
}
