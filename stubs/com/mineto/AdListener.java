// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): what an ad
// reports to the app.
package com.mineto;

public interface AdListener {

    void adLoaded();

    void adFailed(String error);

    void adImpression();

    void adClicked();
}
