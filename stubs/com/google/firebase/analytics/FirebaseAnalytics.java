/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), written from
 * global/analytics/Analytics.java. Nothing is sent anywhere: each event and user property is written
 * to the log (tag "FirebaseAnalytics") and kept in memory, where getLoggedEvents and
 * getUserProperties let a test read what was logged.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private static final List<LoggedEvent> events = new ArrayList<>();
    private static final Map<String, String> userProperties = new HashMap<>();

    /** One logged event: its name and its parameters (null when logged without any). */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + (params == null ? "" : " " + params);
        }
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        LoggedEvent event = new LoggedEvent(name, params == null ? null : new Bundle(params));
        Log.i(TAG, "event " + event);
        synchronized (events) {
            events.add(event);
        }
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "user property " + name + "=" + value);
        synchronized (userProperties) {
            userProperties.put(name, value);
        }
    }

    /** The events logged so far, oldest first (a copy). */
    public static List<LoggedEvent> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** The user properties set so far (a copy). */
    public static Map<String, String> getUserProperties() {
        synchronized (userProperties) {
            return new HashMap<>(userProperties);
        }
    }
}
