/*
 * Runs an HTML interstitial ad inside a CustomWebView that talks to the page through the
 * MraidController methods. load() builds the web view inside a FrameLayout held by an AdContainer,
 * sets the state to "loading" and the default orientation config, loads the "markup" HTML and
 * fires an adLoad metric beacon. Page-load callbacks call onContentLoaded while loaded is false
 * and no reload is running. setupWebView then wires click handling and, when useContainer is true,
 * shows the ad: prepareLayout, render, "stateChange" and "ready" events, and the auto close timer.
 * Size and position queries answer with JSON strings in dp.
 */
package io.display.sdk.ads.interstitial;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import io.display.sdk.SdkManager;
import io.display.sdk.ads.BaseAd;
import io.display.sdk.ads.components.AdContainer;
import io.display.sdk.ads.components.CustomWebView;
import io.display.sdk.ads.components.MraidBridge;
import io.display.sdk.ads.components.VideoPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * load() must run before setupWebView, fireEvent or playVideo, because those use webView or
 * adContainer without a null check.
 */
public abstract class InterstitialAd extends BaseAd implements MraidBridge.MraidController {
    // closes the ad once the auto close delay has passed.
    private class CloseRunnable implements Runnable {

        /**
         * close() returns at once when no activity is set, so a timer that fires then does
         * nothing.
         */
        @Override
        public void run() { close(); }
    }

    /**
     * Created in load() with the application context and set to null by release(); initContainer
     * builds a new one when it is null.
     */
    protected AdContainer adContainer;
    /**
     * Reset to false by load(); while it stays false, each first page load calls onContentLoaded.
     */
    protected boolean loaded;
    /**
     * Set just before the reload in showWebView so that the page-load callback of that reload does
     * not count as a content load; the callback clears it.
     */
    protected boolean reloading;
    protected boolean videoPlaying;
    /**
     * "loading" after load() and "default" once shown; setState also sends the new value to the
     * page.
     */
    private String state;
    /**
     * Starts as allowOrientationChange true and forceOrientation "none" in load(), then is updated
     * by setOrientationProperties; it is null before load().
     */
    private JSONObject orientationConfig;
    protected boolean viewable;
    /**
     * Created at the end of load() and set to null by close().
     */
    protected CloseRunnable closeTask;
    protected CustomWebView webView;

    @Override
    public String getPlacementType() {
        return "interstitial";
    }

    public InterstitialAd(String placementId, JSONObject adValues, JSONObject returnAdObject) {
        super(placementId, adValues, returnAdObject);
    }

    /**
     * Applies the same text settings as load(), installs the click listener, shows the ad only
     * when useContainer is true, and then sets the initial scale.
     */
    public void setupWebView(Context activityContext)
    {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setExternalUrlClickListener(new CustomWebView.ExternalUrlClickListener() {
            @Override
            public void onExternalUrlClick(String url) {
                // Only links that match the web URL pattern cancel the pending auto close; other
                // schemes leave the timer running.
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    webView.removeCallbacks(closeTask);
                }

                // Click tracking fires for every external click, before the URL is opened.
                fireClickTracking();
                openUrl(url);
            }
        });

        if(useContainer) initContainer();

        // set the initial scale
        int screenHeight = SdkManager.getInstance().deviceDescriptor.getScreenHeight();
        // Scale is screen height over ad height in percent, e.g. 1920 / 1280 * 100 = 150; an ad
        // height of 0 gives infinity, which rounds and casts to -1, so no scale is set.
        int scale = (int)Math.round(new Double(screenHeight).doubleValue() / new Double(getAdHeight()).doubleValue() * 100);
        // When both heights are 0, NaN rounds to 0, so a scale of 0 is passed on.
        if(scale >= 0) {
            webView.setInitialScale(scale);
        }
    }

    @Override
    protected void fireImpressionBeacon()
    {
        // optString gives an empty string when "imp" is missing, so no beacon is called.
        String impressionBeacon = adValues.optString("imp");

        if (impressionBeacon.length() > 0) {
            callBeacon(impressionBeacon);

            Log.d("io.display.sdk.ads", "calling impression beacon: " + impressionBeacon);
        }
    }

    /**
     * An existing container is reused and the web view is attached only if the container has no ad
     * view yet; in every case showWebView runs.
     */
    private void initContainer()
    {
        if(adContainer == null) {
            adContainer = new AdContainer(contextRef.get());
            attachWebView();
            showWebView();
        } else {
            if(adContainer.getAdView() == null) attachWebView();
            showWebView();
        }
    }

    /**
     * A web view without a parent is wrapped in a new frame sized to the ad. After load() its
     * parent is the frame built there, so that frame becomes the ad view; the cast expects a
     * FrameLayout parent.
     */
    private void attachWebView()
    {
        if(webView.getParent() == null) {

            FrameLayout frameLayout = new FrameLayout(contextRef.get().getApplicationContext());
            frameLayout.addView(webView);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(getAdWidth(), getAdHeight());
            frameLayout.setLayoutParams(frameLayoutParams);

            adContainer.setAdView(frameLayout);
        } else {
            adContainer.setAdView((FrameLayout)webView.getParent());
        }
    }

    /**
     * Order matters: layout before render, the JavaScript check and reload next, then the viewable
     * flag, state and ready events, and the close timer last.
     */
    private void showWebView()
    {
        // positions and scaling
        prepareLayout();

        webView.setBackgroundColor(Color.BLACK);

        adContainer.render();

        // JavaScript is off after release(), and turning it back on needs a reload; the reloading
        // flag is set first so the page listener skips onContentLoaded.
        if(!webView.getSettings().getJavaScriptEnabled()) {
            webView.getSettings().setJavaScriptEnabled(true);
            reloading = true;
            webView.reload();
        }

        setViewable(true);
        setState("default");
        fireEvent("ready", new JSONArray());

        // schedule the auto close, never before the close button is shown.
        int closeButtonDelay = adValues.optInt("xButtonAfter", 0) * 1000;
        int closeButtonShowAfter = adValues.optInt("xButtonCountdown", 5) * 1000;
        int closeAfter = adValues.optInt("autoClose", 0) * 1000;

        // With xButtonAfter 2 and xButtonCountdown 5 the button shows at 7000 ms. An autoClose of
        // 5 (5000 ms) is moved to 8000 ms, 10 stays 10000 ms, and 0 schedules nothing.
        closeButtonShowAfter += closeButtonDelay;

        if(closeAfter > 0) {
            if(closeAfter <= closeButtonShowAfter) closeAfter = closeButtonShowAfter + 1000;
            webView.postDelayed(closeTask, closeAfter);
        }
    }

    /**
     * Turns JavaScript off so a later showWebView reloads the page, destroys the container only
     * when it has an ad view, and always drops it so initContainer builds a new one.
     */
    public void release()
    {

        if(webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }

        if(adContainer != null && adContainer.getAdView() != null) {
            adContainer.destroy();
        }

        adContainer = null;
    }

    /**
     * Calls the beacon only when "clickTracking" is present and not empty.
     */
    protected void fireClickTracking()
    {
        String clickTracking = adValues.optString("clickTracking");
        if (clickTracking.length() > 0) {
            callBeacon(clickTracking);
        }
    }

    /**
     * Builds the metric URL from the impression beacon: an imp value ending in "?id=7" with type
     * adLoad gives "?id=7&metric=adLoad". Nothing is sent when imp is empty.
     */
    protected void fireMetricBeacon(String metricType)
    {
        String impressionBeacon = adValues.optString("imp");
        if (impressionBeacon.length() > 0) {
            String metricBeaconUrl = new StringBuilder(impressionBeacon).append("&metric=").append(metricType).toString();

            Log.d("io.display.sdk.ads", "calling " + metricType + " metric beacon on " + metricBeaconUrl);
            callBeacon(metricBeaconUrl);
        }
    }

    /**
     * Every step sits inside one try block, so an exception is only printed and the steps after
     * it, such as creating closeTask, do not run.
     */
    @Override
    public void load() {
        // setupWebView calls initContainer only if useContainer is set to true after this.
        useContainer = false;
        loaded = false;
        videoPlaying = false;
        Context context = SdkManager.getInstance().getContext().getApplicationContext();

        // create container to add the webView only.
        adContainer = new AdContainer(context);

        try {
            // create web view
            webView = new CustomWebView(context);

            //remove padding
            webView.setPadding(0, 0, 0, 0);
            FrameLayout frameLayout = new FrameLayout(context);
            webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            frameLayout.addView(webView);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(getAdWidth(), getAdHeight()));
            // The web view fills a frame sized to the ad width and height, and that frame becomes
            // the container's ad view.
            adContainer.setAdView(frameLayout);

            // setup webview listener
            webView.setPageLoadListener(new CustomWebView.PageLoadListener() {
                @Override
                public void onPageLoaded() {
                    // The first load calls onContentLoaded, while the callback that follows a
                    // showWebView reload only clears the flag.
                    if(!loaded && !reloading) InterstitialAd.this.onContentLoaded();
                    if(reloading) reloading = false;
                }
            });

            // get content
            String content = adValues.optString("markup", "<html/>");

            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            webView.getSettings().setLoadWithOverviewMode(true);

            // init properties
            state = "loading";
            orientationConfig = new JSONObject();

            try {
                orientationConfig.put("allowOrientationChange", true);
                orientationConfig.put("forceOrientation", "none");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The controller is set before the content loads.
            webView.setMraidController(this);
            webView.loadContent(content);

            // report load event
            fireMetricBeacon("adLoad");

            closeTask = new CloseRunnable();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public Context getContext() {
        return contextRef.get();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * Defines window.MRAID_ENV in the page as a JSON object. It uses evaluateJavascript on API 19
     * and above and a javascript: URL below that, and the result is ignored.
     */
    @Override
    public void injectMraidEnv() {
        JSONObject envObject = new JSONObject();

        try {
            //provide our mraid version.
            envObject.put("version", "3.0");
            envObject.put("sdk", "display.io SDK");
            envObject.put("sdkVersion", "2.0.0.10");

            String mraidEnv = "window.MRAID_ENV = "+ envObject.toString() + ";";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(mraidEnv, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {}
                });
            } else {
                //fallback to load url for API < 19
                webView.loadUrl("javascript:" + mraidEnv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    @Override
    public void setVideoPlaying(boolean videoPlaying) {
        this.videoPlaying = videoPlaying;
    }

    /**
     * Does nothing without an activity. The click callback and click tracking fire before the
     * handler check, so they run even when no app can open the URI.
     */
    @Override
    public void openUri(Uri uri) {
        if(activity == null) return;

        if(adListener != null) adListener.onAdClick(this);
        fireClickTracking();

        // create a new intent for the viewing scheme.
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, uri);

        PackageManager packageManager = activity.getPackageManager();
        if (packageManager != null) {

            // check if there is any activity that can handle the scheme.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(browseIntent, 0);
            if (activities.size() > 0) {

                // let the activity handle the uri.
                activity.startActivity(browseIntent);
            }
        }
    }

    /**
     * Places a new player over the ad with any earlier "videoPlayer" view removed, and hides the
     * ad view and close button. The activity cannot be closed while playing, and completion, error
     * and skip each restore it, show the ad again and hide the player.
     */
    @Override
    public void playVideo(Uri uri) {
        // Removing the tagged view keeps at most one player in the container.
        if(adContainer.getContainerView().findViewWithTag("videoPlayer") != null) ((ViewGroup)adContainer.getContainerView()).removeView(adContainer.getContainerView().findViewWithTag("videoPlayer"));

        final VideoPlayer videoPlayer = new VideoPlayer();
        videoPlayer.addOnStartListener(new VideoPlayer.VideoStartListener() {
            @Override
            public void onStart() {
                activity.setClosable(false);
            }
        });

        videoPlayer.addOnCompleteListener(new VideoPlayer.VideoCompleteListener() {
            @Override
            public void onComplete() {
                activity.setClosable(true);
                adContainer.getAdView().setVisibility(View.VISIBLE);
                if (adContainer.getCloseButton() != null) adContainer.getCloseButton().setVisibility(View.VISIBLE);
                videoPlayer.getView().setVisibility(View.GONE);
            }
        });

        videoPlayer.addOnErrorListener(new VideoPlayer.VideoErrorListener() {
            @Override
            public void onError(int code, int remote, String description) {
                activity.setClosable(true);
                adContainer.getAdView().setVisibility(View.VISIBLE);
                if (adContainer.getCloseButton() != null) adContainer.getCloseButton().setVisibility(View.VISIBLE);
                videoPlayer.getView().setVisibility(View.GONE);
            }
        });

        videoPlayer.addOnSkipListener(new VideoPlayer.VideoSkipListener() {
            @Override
            public void onSkip() {
                activity.setClosable(true);
                adContainer.getAdView().setVisibility(View.VISIBLE);
                if (adContainer.getCloseButton() != null) adContainer.getCloseButton().setVisibility(View.VISIBLE);
                // Only the skip path stops the player before hiding it.
                videoPlayer.stop();
                videoPlayer.getView().setVisibility(View.GONE);
            }
        });

        videoPlayer.setOption("showTimer", true);
        videoPlayer.setOption("skippable", true);
        videoPlayer.setOption("skipAfter", 1);
        videoPlayer.setOption("soundControl", true);
        videoPlayer.setOption("continuous", true);
        videoPlayer.init(contextRef.get());
        videoPlayer.getView().setTag("videoPlayer");
        videoPlayer.getView().setBackgroundColor(Color.BLACK);
        videoPlayer.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        videoPlayer.play(uri, 0.0);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup)adContainer.getContainerView()).addView(videoPlayer.getView(), layoutParams);
        adContainer.getAdView().setVisibility(View.INVISIBLE);
        if(adContainer.getCloseButton() != null) adContainer.getCloseButton().setVisibility(View.INVISIBLE);
    }

    /**
     * Wraps the call in a JavaScript statement. For example, setState("default") sends:
     * if(mraidController) mraidController.triggerEvent("stateChange",["default"]); the type goes
     * in without escaping, and the guard avoids an error when the page defines no mraidController.
     */
    public void fireEvent(String type, JSONArray args) {
        String eventString = "if(mraidController) mraidController.triggerEvent(\"" + type + "\"," +args.toString() +");";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(eventString, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {}
            });
        } else {
            //fallback to load url for API < 19
            webView.loadUrl("javascript:" + eventString);
        }
    }

    @Override
    public void setViewable(boolean viewable) {
        this.viewable = viewable;
    }

    @Override
    public boolean isViewable() {
        return viewable;
    }

    /**
     * Each call also fires a stateChange event with the new value as its only argument.
     */
    @Override
    public void setState(String state) {
        this.state = state;
        JSONArray stateArray = new JSONArray().put(this.state);
        fireEvent("stateChange", stateArray);
    }

    @Override
    public String getState() {
        return state;
    }

    /**
     * Returns "{}" when there is no container; otherwise it converts the device screen size from
     * px to dp through the container.
     */
    @Override
    public String getScreenSize() {
        JSONObject returnVal = new JSONObject();

        if(adContainer != null) {
            int width = adContainer.pxToDp(SdkManager.getInstance().deviceDescriptor.getScreenWidth());
            int height = adContainer.pxToDp(SdkManager.getInstance().deviceDescriptor.getScreenHeight());

            try {
                returnVal.put("width", width);
                returnVal.put("height", height);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return returnVal.toString();
    }

    /**
     * Measures the container view, so it gives 0 values before layout and "{}" when there is no
     * container or view.
     */
    @Override
    public String getCurrentSize() {
        JSONObject maxSize = new JSONObject();


        try {
            if(adContainer != null && adContainer.getContainerView() != null) {
                int width = adContainer.pxToDp(adContainer.getContainerView().getWidth());
                int height = adContainer.pxToDp(adContainer.getContainerView().getHeight());
                maxSize.put("width", width);
                maxSize.put("height", height);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return maxSize.toString();
    }

    /**
     * Uses the ad view (the frame), and its left and top are relative to its parent, while
     * getCurrentPosition measures the container view.
     */
    @Override
    public String getDefaultPosition() {
        JSONObject returnVal = new JSONObject();

        try {
            if(adContainer != null && adContainer.getAdView() != null) {
                int x = adContainer.pxToDp(adContainer.getAdView().getLeft());
                int y = adContainer.pxToDp(adContainer.getAdView().getTop());
                returnVal.put("x", x);
                returnVal.put("y", y);

                int width = adContainer.pxToDp(adContainer.getAdView().getWidth());
                int height = adContainer.pxToDp(adContainer.getAdView().getHeight());
                returnVal.put("width", width);
                returnVal.put("height", height);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return returnVal.toString();
    }

    @Override
    public String getCurrentPosition() {
        JSONObject returnVal = new JSONObject();

        try {
            if(adContainer != null && adContainer.getContainerView() != null) {
                int x = adContainer.pxToDp(adContainer.getContainerView().getLeft());
                int y = adContainer.pxToDp(adContainer.getContainerView().getTop());
                returnVal.put("x", x);
                returnVal.put("y", y);

                int width = adContainer.pxToDp(adContainer.getContainerView().getWidth());
                int height = adContainer.pxToDp(adContainer.getContainerView().getHeight());
                returnVal.put("width", width);
                returnVal.put("height", height);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnVal.toString();
    }

    /**
     * Reports the container size in dp with fixed values useCustomClose false and isModal true.
     */
    @Override
    public String getResizeProperties() {
        JSONObject returnVal = new JSONObject();

        try {
            if(adContainer != null && adContainer.getContainerView() != null) {
                int width = adContainer.pxToDp(adContainer.getContainerView().getWidth());
                int height = adContainer.pxToDp(adContainer.getContainerView().getHeight());
                returnVal.put("width", width);
                returnVal.put("height", height);
                returnVal.put("useCustomClose", false);
                returnVal.put("isModal", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnVal.toString();
    }

    /**
     * Needs a non-null activity. For an orientation that is neither portrait nor landscape,
     * org.json drops the null "orientation" key.
     */
    @Override
    public String getOrientation() {
        JSONObject returnValue = new JSONObject();
        String orientation;

        switch (activity.getCurrentOrientation())
        {
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = "portrait";
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = "landscape";
                break;

            default:
                orientation = null;
        }


        // Locked means the requested orientation is anything other than UNSPECIFIED or SENSOR; for
        // example NOSENSOR or SENSOR_LANDSCAPE counts as locked.
        boolean isLocked = activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        try {
            returnValue.put("orientation", orientation);
            returnValue.put("locked", isLocked);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnValue.toString();
    }

    /**
     * Both keys are optional and applied in order, so forceOrientation overrides the rotation
     * setting. For example {"allowOrientationChange":false,"forceOrientation":"landscape"} ends in
     * SENSOR_LANDSCAPE. Invalid JSON or a value of the wrong type is only printed, and the steps
     * after it are skipped.
     */
    @Override
    public void setOrientationProperties(String orientationProperties) {

        try {
            JSONObject orientationObject = new JSONObject(orientationProperties);
            if(orientationObject.has("allowOrientationChange")) {
                boolean allowRotation = orientationObject.getBoolean("allowOrientationChange");

                try {
                    orientationConfig.put("allowOrientationChange", allowRotation);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Go to user preferred orientation setting.
                if(!allowRotation) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }

            if(orientationObject.has("forceOrientation")) {
                String forcedOrientation = orientationObject.getString("forceOrientation");

                try {
                    orientationConfig.put("forceOrientation", forcedOrientation);

                    switch (forcedOrientation) {
                        case "portrait":
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            break;

                        case "landscape":
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            break;

                        // Any other value, including "none", releases the orientation to
                        // UNSPECIFIED.
                        default:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null before load() has built the config.
     */
    @Override
    public String getOrientationConfig() {
        if(orientationConfig != null) return orientationConfig.toString();
        return null;
    }

    /**
     * Does nothing without an activity. Otherwise it cancels the pending auto close, clears
     * closeTask so later calls skip that step, notifies the container and finishes the activity.
     */
    @Override
    public void close() {
        if(activity == null) return;

        if(webView != null && closeTask != null) {
            webView.removeCallbacks(closeTask);
            closeTask = null;
        }

        if (adContainer != null) adContainer.onClose();
        activity.finish();
    }

    /**
     * Logs the error and reports it to SdkManager with the URL, placement id and ad id.
     */
    @Override
    public void onSslError(String error, String url) {
        JSONObject returnValue = new JSONObject();
        try
        {
            returnValue.put("url", url);
            returnValue.put("placementId", placementId);
            returnValue.put("adId", adId);
        }
        catch(JSONException jsonException)
        {
            jsonException.printStackTrace();
        }
        Log.e("io.display.sdk.ads", "SslError: " + error);
        SdkManager.getInstance().reportError("SslError: " + error, "", returnValue);
    }

    /**
     * Subclasses set positions and scaling here; showWebView calls it before the container
     * renders.
     */
    public abstract void prepareLayout();

}
