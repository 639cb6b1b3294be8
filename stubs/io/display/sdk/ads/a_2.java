// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry), under the
// name the adapters call: a loaded ad. Its markup is made from its placement and request
// ids; b(context) shows it full screen once, c_() tells whether it is still ready to show.
package io.display.sdk.ads;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

public class a_2 {

    private final String placementId;

    private final String requestId;

    private boolean shown;

    public a_2(String placementId, String requestId) {
        this.placementId = placementId;
        this.requestId = requestId;
    }

    public String getMarkup() {
        return "<html><body><h3>display.io ad</h3><p>placement " + placementId + ", request "
                + requestId + "</p></body></html>";
    }

    public void b(Context context) {
        shown = true;
        WebView adView = new WebView(context);
        adView.loadDataWithBaseURL(null, getMarkup(), "text/html", "utf-8", null);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adView);
        dialog.show();
    }

    public boolean c_() {
        return !shown;
    }

    @Override
    public String toString() {
        return "display.io ad (placement " + placementId + ", request " + requestId + ")";
    }
}
