// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): the ad
// choices label that comes with an ad (size in dp).
package com.mineto.core.ads.model;

import java.util.List;

public class AdChoice {

    private final int width;
    private final int height;
    private final String title;
    private final List<String> impressionUrls;

    public AdChoice(int width, int height, String title, List<String> impressionUrls) {
        this.width = width;
        this.height = height;
        this.title = title;
        this.impressionUrls = impressionUrls;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }
}
