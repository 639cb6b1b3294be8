// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): how a
// placement's ads behave: whether they carry an ad choices label, and how a click opens
// ("browser" the click URL, "market" the advertised app's store page).
package com.mineto.core.ads.model;

public class AdConfig {

    private final boolean adChoiceEnabled;

    private final String clickAction;

    public AdConfig(boolean adChoiceEnabled, String clickAction) {
        this.adChoiceEnabled = adChoiceEnabled;
        this.clickAction = clickAction;
    }

    public boolean isAdChoiceEnabled() {
        return adChoiceEnabled;
    }

    public String getClickAction() {
        return clickAction;
    }
}
