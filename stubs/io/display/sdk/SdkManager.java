// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry): the SDK
// singleton. It is started with the app key, then serves each placement id asked for; there is no
// ad server, so every placement is served by this SDK itself (see b_2).
package io.display.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.display.sdk.exceptions.DioSdkException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SdkManager {

    private static SdkManager instance;

    public DeviceDescriptor deviceDescriptor;

    private Context context;

    private String appId;

    private final Map<String, g> placements = new HashMap<>();

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    void init(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        deviceDescriptor = new DeviceDescriptor(context);
        Log.d("io.display.sdk", "SDK started for app " + appId);
    }

    boolean isInitialized() {
        return context != null && !TextUtils.isEmpty(appId);
    }

    /** Banner placements can also serve interstitials, so every placement is a banner placement. */
    synchronized g getPlacement(String placementId) throws DioSdkException {
        if (!isInitialized()) {
            throw new DioSdkException("display.io SDK is not started");
        }
        if (TextUtils.isEmpty(placementId)) {
            throw new DioSdkException("no placement id");
        }
        g placement = placements.get(placementId);
        if (placement == null) {
            placement = new c(placementId);
            placements.put(placementId, placement);
        }
        return placement;
    }

    public Context getContext() {
        return context;
    }

    public void reportError(String message, String details, JSONObject data) {
        Log.e("io.display.sdk", message + " " + details + " " + data);
    }
}
