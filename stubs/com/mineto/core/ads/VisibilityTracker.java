// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): watches
// views and tells its listener which are visible (at least half on screen) each time that
// changes, checking every 100 ms on the main thread.
package com.mineto.core.ads;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class VisibilityTracker<T> {

    public interface VisibilityListener<T> {

        void onViewsChanged(Map<View, T> visibleViews, Map<View, T> invisibleViews);

        /** One check of one tracked view. */
        void onCallbackReceived(Event<Object> event);
    }

    public static class Event<T> {

        private final View view;
        private final T data;
        private final boolean visible;

        public Event(View view, T data, boolean visible) {
            this.view = view;
            this.data = data;
            this.visible = visible;
        }

        public View getView() {
            return view;
        }

        public T getData() {
            return data;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    private static final long CHECK_INTERVAL_MS = 100;

    private final Map<View, T> trackedViews = new LinkedHashMap<>();
    private final Map<View, Integer> listenerHashes = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect visibleRect = new Rect();
    private VisibilityListener<T> listener;
    private Map<View, T> lastVisible = new HashMap<>();
    private boolean checkScheduled;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkScheduled = false;
            Map<View, T> visible = new LinkedHashMap<>();
            Map<View, T> invisible = new LinkedHashMap<>();
            for (Map.Entry<View, T> entry : new LinkedHashMap<>(trackedViews).entrySet()) {
                boolean isVisible = isVisible(entry.getKey());
                (isVisible ? visible : invisible).put(entry.getKey(), entry.getValue());
                if (listener != null) {
                    listener.onCallbackReceived(new Event<Object>(entry.getKey(), entry.getValue(), isVisible));
                }
            }
            if (listener != null && !visible.keySet().equals(lastVisible.keySet())) {
                lastVisible = visible;
                listener.onViewsChanged(visible, invisible);
            }
            scheduleCheck();
        }
    };

    public VisibilityTracker(Context context) {
    }

    public void setListener(VisibilityListener<T> listener) {
        this.listener = listener;
    }

    public void addView(View view, T data) {
        trackedViews.put(view, data);
        listenerHashes.put(view, System.identityHashCode(listener));
        scheduleCheck();
    }

    public void removeView(View view) {
        trackedViews.remove(view);
        listenerHashes.remove(view);
        lastVisible.remove(view);
    }

    /** Identity hash of the listener that was set when the view was added, 0 for an unknown view. */
    public int getListenerHash(View view) {
        Integer hash = listenerHashes.get(view);
        return hash != null ? hash : 0;
    }

    public void destroy() {
        handler.removeCallbacks(check);
        checkScheduled = false;
        trackedViews.clear();
        listenerHashes.clear();
        listener = null;
    }

    private void scheduleCheck() {
        if (!checkScheduled && !trackedViews.isEmpty()) {
            checkScheduled = true;
            handler.postDelayed(check, CHECK_INTERVAL_MS);
        }
    }

    private boolean isVisible(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(visibleRect)) {
            return false;
        }
        long area = (long) view.getWidth() * view.getHeight();
        return area > 0 && (long) visibleRect.width() * visibleRect.height() * 2 >= area;
    }
}
