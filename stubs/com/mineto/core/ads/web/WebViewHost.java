// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): handles the
// URLs an ad's web view is asked to open.
package com.mineto.core.ads.web;

public interface WebViewHost {

    /** True when the URL is handled and the web view must not open it. */
    boolean handleUrl(String url);
}
