// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry): the base of
// the SDK's ads. An ad is made from its placement id and the ad values the ad server returned
// (markup, beacons, size, close timing), loads its content, reports to its listener and is shown
// in an AdActivity, where the subclass renders it.
package io.display.sdk.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import io.display.sdk.SdkManager;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseAd {

    public interface AdListener {

        void onAdLoaded(BaseAd ad);

        void onAdShown(BaseAd ad);

        void onAdClick(BaseAd ad);
    }

    protected String placementId;
    protected String adId;
    protected JSONObject adValues;
    protected JSONObject returnAdObject;
    protected WeakReference<Context> contextRef;
    protected boolean useContainer;
    protected AdActivity activity;
    protected AdListener adListener;

    public BaseAd(String placementId, JSONObject adValues, JSONObject returnAdObject) {
        this.placementId = placementId;
        this.adValues = adValues;
        this.returnAdObject = returnAdObject;
        adId = adValues.optString("adId");
        contextRef = new WeakReference<>(SdkManager.getInstance().getContext());
    }

    public abstract String getPlacementType();

    public abstract void load();

    public abstract boolean isLoaded();

    public abstract void setLoaded(boolean loaded);

    /** Builds the ad's views in the activity it is shown in. */
    protected abstract void render(Context activityContext);

    protected abstract void fireImpressionBeacon();

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void showAd(AdActivity activity) {
        this.activity = activity;
        contextRef = new WeakReference<Context>(activity);
        useContainer = true;
        render(activity);
        fireImpressionBeacon();
        if (adListener != null) adListener.onAdShown(this);
    }

    protected void onContentLoaded() {
        setLoaded(true);
        if (adListener != null) adListener.onAdLoaded(this);
    }

    /** Ad size in px from the ad values; a missing size fills the parent. */
    public int getAdWidth() {
        return adValues.optInt("width", ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public int getAdHeight() {
        return adValues.optInt("height", ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Calls a tracking URL in the background; the answer is only logged. */
    protected void callBeacon(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    Log.d("io.display.sdk.ads", "beacon " + url + ": " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException | RuntimeException e) {
                    Log.w("io.display.sdk.ads", "beacon " + url + " failed: " + e);
                }
            }
        }).start();
    }

    /** Opens a link of the ad in the browser, as a click on the ad. */
    protected void openUrl(String url) {
        if (adListener != null) adListener.onAdClick(this);
        Context context = contextRef.get();
        if (context == null) return;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.w("io.display.sdk.ads", "no app opens " + url);
        }
    }
}
