/*
 * Keeps the running Application in a static field that onCreate sets, so code without a Context
 * can reach it; getInstance throws if called before onCreate has run.
 */
package com.sollavex.astrology.horoscope.signs.global;

import android.app.Application;

public class GlobalApplication extends Application {
    private static GlobalApplication instance;

    public static synchronized GlobalApplication getInstance() {
        if (instance == null) {
            throw new RuntimeException("GlobalApplication is null or dead.");
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
