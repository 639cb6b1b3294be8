/*
 * Singleton preferences store for the app, named after its package name; the Holder creates it on
 * the first getInstance call from the GlobalApplication singleton, which must already exist.
 */
package com.sollavex.astrology.horoscope.signs.global.prefs;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sollavex.astrology.horoscope.signs.global.GlobalApplication;

public class AppPreferences extends BasePrefs {
    private Context context;

    public static AppPreferences getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * context is set before init because init calls getStoreName, which reads it.
     */
    private AppPreferences(@NonNull Context ctx) {
        super(ctx);
        this.context = ctx;
        init();
    }

    public int getStoredInt(String key) {
        // Returns -1 when the key has no stored value.
        return getInt(key, -1);
    }

    @Override
    protected String getStoreName() {
        return this.context.getPackageName();
    }

    private static class Holder {
        private static AppPreferences INSTANCE = new AppPreferences(GlobalApplication.getInstance());

        private Holder() {
        }
    }
}
