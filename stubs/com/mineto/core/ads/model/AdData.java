// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): one ad as
// the ad server describes it.
package com.mineto.core.ads.model;

import java.util.List;

public class AdData {

    private final String adId;
    private final String content;
    private final String clickUrl;
    private final List<String> impressionUrls;
    private final List<String> clickTrackingUrls;
    private final String packageName;
    private final AdChoice adChoice;

    public AdData(String adId, String content, String clickUrl, List<String> impressionUrls,
                  List<String> clickTrackingUrls, String packageName, AdChoice adChoice) {
        this.adId = adId;
        this.content = content;
        this.clickUrl = clickUrl;
        this.impressionUrls = impressionUrls;
        this.clickTrackingUrls = clickTrackingUrls;
        this.packageName = packageName;
        this.adChoice = adChoice;
    }

    public String getAdId() {
        return adId;
    }

    /** The ad's HTML. */
    public String getContent() {
        return content;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public List<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    /** The advertised app, for clicks that open its store page. */
    public String getPackageName() {
        return packageName;
    }

    public AdChoice getAdChoice() {
        return adChoice;
    }
}
