// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry), under the
// name the adapters call: a banner placement. a(context, requestId) gives the banner
// container of the ad loaded for that request.
package io.display.sdk;

import android.content.Context;

import io.display.sdk.exceptions.DioSdkException;

public class c extends g {

    c(String id) {
        super(id);
    }

    public io.display.sdk.ads.d a(Context context, String requestId) throws DioSdkException {
        io.display.sdk.ads.a_2 ad = getAd(requestId);
        if (ad == null) {
            throw new DioSdkException("no ad loaded for request " + requestId);
        }
        return new io.display.sdk.ads.d(context, ad);
    }
}
