// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): the web view
// an ad's HTML is shown in; the URLs it is asked to open go to its WebViewHost.
package com.mineto.core.ads.web;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebView extends WebView {

    private WebViewHost webViewHost;

    private boolean destroyed;

    public AdWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return webViewHost != null && webViewHost.handleUrl(url);
            }
        });
    }

    public void loadContent(String content) {
        loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    public void setWebViewHost(WebViewHost webViewHost) {
        this.webViewHost = webViewHost;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }
}
