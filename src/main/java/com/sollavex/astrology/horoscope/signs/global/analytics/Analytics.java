/*
 * Wraps Firebase Analytics in a singleton that is created lazily: the nested Holder builds it on
 * the first getInstance call from the GlobalApplication singleton, so the application must already
 * exist. Every event overload ends in logEvent(String, Bundle). The AnalyticsParam overload first
 * copies each parameter into a Bundle as a string.
 */
package com.sollavex.astrology.horoscope.signs.global.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollavex.astrology.horoscope.signs.global.GlobalApplication;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;

public class Analytics {
    private FirebaseAnalytics firebaseAnalytics;
    private final String tag = getClass().getSimpleName();

    private Analytics() {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(GlobalApplication.getInstance());
    }

    public static Analytics getInstance() {
        return Holder.INSTANCE;
    }

    public void logEvent(String key) {
        LogUtil.logDebug(this.tag, "key:" + key);
        // Passes a null Bundle, so the event is sent with no parameters.
        logEvent(key, (Bundle) null);
    }

    public void logEvent(String key, AnalyticsParam... params) {
        LogUtil.logDebug(this.tag, "key:" + key);
        Bundle bundle = new Bundle();
        // A null varargs array gives an empty Bundle rather than null, and a repeated key keeps
        // its last value.
        if (params != null) {
            for (AnalyticsParam analyticsParam : params) {
                LogUtil.logDebug(this.tag, "AnalyticsObject key:" + analyticsParam.key + "\tvalue:" + analyticsParam.value);
                bundle.putString(analyticsParam.key, analyticsParam.value);
            }
        }
        logEvent(key, bundle);
    }

    public void logEvent(String key, Bundle bundle) {
        this.firebaseAnalytics.logEvent(key, bundle);
    }

    public void setUserProperty(String key, String value) {
        this.firebaseAnalytics.setUserProperty(key, value);
    }

    private static class Holder {
        private static Analytics INSTANCE = new Analytics();

        private Holder() {
        }
    }
}
