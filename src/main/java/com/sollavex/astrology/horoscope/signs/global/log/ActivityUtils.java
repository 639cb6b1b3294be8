package com.sollavex.astrology.horoscope.signs.global.log;

import android.app.Activity;
import android.content.Context;

/**
 * Liveness check for a context before it is used for UI work.
 */
public class ActivityUtils {
    /**
     * A null context is not alive; an Activity is alive while it is neither finishing nor
     * destroyed; any other context is alive.
     */
    public static boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
