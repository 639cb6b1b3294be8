// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry): the video
// player of MRAID ads. It plays nothing: play() reports start, then completion, on the main
// thread (or an error when there is no video); a skippable player shows a Skip button.
package io.display.sdk.ads.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners and options must be set before init. init builds the view, and adds a Skip label only
 * when option "skippable" is Boolean.TRUE. Before init, getView gives null and
 * setBackgroundDrawable throws. play sets playing and posts start, then completion. If stop or
 * Skip clears playing in between, any of those not yet run are dropped. A null uri posts only
 * onError(1, 0, ...).
 */
public class VideoPlayer {

    public interface VideoStartListener {

        void onStart();
    }

    public interface VideoCompleteListener {

        void onComplete();
    }

    public interface VideoErrorListener {

        void onError(int code, int remote, String description);
    }

    public interface VideoSkipListener {

        void onSkip();
    }

    private final List<VideoStartListener> startListeners = new ArrayList<>();
    private final List<VideoCompleteListener> completeListeners = new ArrayList<>();
    private final List<VideoErrorListener> errorListeners = new ArrayList<>();
    private final List<VideoSkipListener> skipListeners = new ArrayList<>();
    private final Map<String, Object> options = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FrameLayout view;
    private boolean playing;

    public void addOnStartListener(VideoStartListener listener) {
        startListeners.add(listener);
    }

    public void addOnCompleteListener(VideoCompleteListener listener) {
        completeListeners.add(listener);
    }

    public void addOnErrorListener(VideoErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addOnSkipListener(VideoSkipListener listener) {
        skipListeners.add(listener);
    }

    public void setOption(String name, Object value) {
        options.put(name, value);
    }

    public void init(Context context) {
        view = new FrameLayout(context);
        if (Boolean.TRUE.equals(options.get("skippable"))) {
            TextView skipButton = new TextView(context);
            skipButton.setText("Skip");
            skipButton.setTextColor(Color.WHITE);
            skipButton.setPadding(24, 24, 24, 24);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!playing) return;
                    playing = false;
                    for (VideoSkipListener listener : new ArrayList<>(skipListeners)) listener.onSkip();
                }
            });
            view.addView(skipButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
    }

    public View getView() {
        return view;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        view.setBackground(drawable);
    }

    public void play(final Uri uri, double startPosition) {
        if (uri == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (VideoErrorListener listener : new ArrayList<>(errorListeners)) listener.onError(1, 0, "no video to play");
                }
            });
            return;
        }
        playing = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!playing) return;
                for (VideoStartListener listener : new ArrayList<>(startListeners)) listener.onStart();
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!playing) return;
                playing = false;
                for (VideoCompleteListener listener : new ArrayList<>(completeListeners)) listener.onComplete();
            }
        });
    }

    public void stop() {
        playing = false;
    }
}
