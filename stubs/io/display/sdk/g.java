// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry), under the
// name the adapters call: a placement. a() makes a new ad request; the ads loaded for it
// are kept by request id.
package io.display.sdk;

import java.util.HashMap;
import java.util.Map;

public class g {

    private final String id;

    private final Map<String, io.display.sdk.ads.a_2> ads = new HashMap<>();

    g(String id) {
        this.id = id;
    }

    public b_2 a() {
        return new b_2(this);
    }

    String getId() {
        return id;
    }

    synchronized void putAd(String requestId, io.display.sdk.ads.a_2 ad) {
        ads.put(requestId, ad);
    }

    synchronized io.display.sdk.ads.a_2 getAd(String requestId) {
        return ads.get(requestId);
    }
}
