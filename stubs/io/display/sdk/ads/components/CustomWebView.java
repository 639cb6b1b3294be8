// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry): the web view
// an ad's markup loads in. Links the page opens go to the external URL listener, a finished page
// gets the MRAID environment and is reported to the page load listener.
package io.display.sdk.ads.components;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebView extends WebView {

    public interface ExternalUrlClickListener {

        void onExternalUrlClick(String url);
    }

    public interface PageLoadListener {

        void onPageLoaded();
    }

    private ExternalUrlClickListener externalUrlClickListener;

    private PageLoadListener pageLoadListener;

    private MraidBridge.MraidController mraidController;

    public CustomWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (externalUrlClickListener == null) return false;
                externalUrlClickListener.onExternalUrlClick(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mraidController != null) mraidController.injectMraidEnv();
                if (pageLoadListener != null) pageLoadListener.onPageLoaded();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
                if (mraidController != null) mraidController.onSslError(error.toString(), error.getUrl());
            }
        });
    }

    public void setExternalUrlClickListener(ExternalUrlClickListener externalUrlClickListener) {
        this.externalUrlClickListener = externalUrlClickListener;
    }

    public void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    /** The page reaches the controller through window.mraidBridge. */
    public void setMraidController(MraidBridge.MraidController mraidController) {
        this.mraidController = mraidController;
        addJavascriptInterface(new MraidBridge(mraidController), "mraidBridge");
    }

    public void loadContent(String content) {
        loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }
}
