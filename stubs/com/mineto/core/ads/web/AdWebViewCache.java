// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): web views
// with a loaded ad's HTML, kept by ad id until the ad is shown.
package com.mineto.core.ads.web;

import java.util.HashMap;
import java.util.Map;

public class AdWebViewCache {

    private static final AdWebViewCache INSTANCE = new AdWebViewCache();

    private final Map<String, AdWebView> webViews = new HashMap<>();

    public static AdWebViewCache getInstance() {
        return INSTANCE;
    }

    public synchronized AdWebView get(String adId) {
        return webViews.get(adId);
    }

    public synchronized void put(String adId, AdWebView webView) {
        webViews.put(adId, webView);
    }

    public synchronized AdWebView remove(String adId) {
        return webViews.remove(adId);
    }
}
