// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry), under the
// name the adapters call: the SDK controller. c() the instance, d() whether it is started,
// a(context, appKey) starts it, a(placementId) looks a placement up.
package io.display.sdk;

import android.content.Context;

import io.display.sdk.exceptions.DioSdkException;

public final class d {

    private static final d INSTANCE = new d();

    public static d c() {
        return INSTANCE;
    }

    public boolean d() {
        return SdkManager.getInstance().isInitialized();
    }

    public void a(Context context, String appKey) {
        SdkManager.getInstance().init(context, appKey);
    }

    public g a(String placementId) throws DioSdkException {
        return SdkManager.getInstance().getPlacement(placementId);
    }
}
