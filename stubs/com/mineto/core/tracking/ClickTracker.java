// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): calls the
// click tracking URLs of an ad.
package com.mineto.core.tracking;

import java.util.List;

public class ClickTracker {

    private static final ClickTracker INSTANCE = new ClickTracker();

    public static ClickTracker getInstance() {
        return INSTANCE;
    }

    public void trackClick(List<String> urls) {
        AdTracker.getInstance().track(urls);
    }
}
