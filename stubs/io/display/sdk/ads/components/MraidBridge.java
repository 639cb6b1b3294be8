// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry): the MRAID
// bridge. The page calls it as window.mraidBridge; it answers from and hands requests on to the
// ad, its MraidController, on the main thread.
package io.display.sdk.ads.components;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Getters answer at once from the controller, on the thread that Android uses to call a WebView's
 * JavaScript interfaces, which is not the main thread. The four actions, open, playVideo,
 * setOrientationProperties and close, are posted to the main looper and return to the page before
 * the controller acts.
 */
public class MraidBridge {

    public interface MraidController {

        Context getContext();

        WebView getWebView();

        void injectMraidEnv();

        boolean isVideoPlaying();

        void setVideoPlaying(boolean videoPlaying);

        void openUri(Uri uri);

        void playVideo(Uri uri);

        void setViewable(boolean viewable);

        boolean isViewable();

        void setState(String state);

        String getState();

        String getScreenSize();

        String getCurrentSize();

        String getDefaultPosition();

        String getCurrentPosition();

        String getResizeProperties();

        String getOrientation();

        void setOrientationProperties(String orientationProperties);

        String getOrientationConfig();

        void close();

        void onSslError(String error, String url);
    }

    private final MraidController controller;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MraidBridge(MraidController controller) {
        this.controller = controller;
    }

    @JavascriptInterface
    public void open(final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                controller.openUri(Uri.parse(url));
            }
        });
    }

    @JavascriptInterface
    public void playVideo(final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                controller.playVideo(Uri.parse(url));
            }
        });
    }

    @JavascriptInterface
    public void setOrientationProperties(final String properties) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                controller.setOrientationProperties(properties);
            }
        });
    }

    @JavascriptInterface
    public void close() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                controller.close();
            }
        });
    }

    @JavascriptInterface
    public String getState() {
        return controller.getState();
    }

    @JavascriptInterface
    public boolean isViewable() {
        return controller.isViewable();
    }

    @JavascriptInterface
    public String getScreenSize() {
        return controller.getScreenSize();
    }

    @JavascriptInterface
    public String getCurrentPosition() {
        return controller.getCurrentPosition();
    }

    @JavascriptInterface
    public String getOrientation() {
        return controller.getOrientation();
    }
}
