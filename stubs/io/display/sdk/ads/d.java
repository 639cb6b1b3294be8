// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry), under the
// name the adapters call: a banner container. a(viewGroup) binds the banner, a web view
// showing the ad's markup, into the group; b(viewGroup) unbinds it.
package io.display.sdk.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

public class d {

    private final WebView adView;

    public d(Context context, a_2 ad) {
        adView = new WebView(context);
        adView.loadDataWithBaseURL(null, ad.getMarkup(), "text/html", "utf-8", null);
    }

    public void a(ViewGroup container) {
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void b(ViewGroup container) {
        container.removeView(adView);
    }
}
