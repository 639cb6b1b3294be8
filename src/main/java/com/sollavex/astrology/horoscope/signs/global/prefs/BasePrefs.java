/*
 * Base for typed key-value preferences backed by a TrayStore. A subclass constructor passes the
 * Context up, sets whatever getStoreName reads, then calls init, which opens the store under that
 * name. Each put and get checks the disposed flag first; once disposed, puts are ignored and gets
 * return the supplied default.
 */
package com.sollavex.astrology.horoscope.signs.global.prefs;

import android.content.Context;

import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;

public abstract class BasePrefs {
    private boolean disposed = false;
    private Context context;
    protected final String tag = getClass().getSimpleName();
    private TrayStore store;

    abstract String getStoreName();

    BasePrefs(Context ctx) {
        this.context = ctx;
    }

    protected boolean isDisposed() {
        if (this.disposed) {
            // Logs a warning on every call made after disposal.
            LogUtil.logWarn(this.tag, "I am dead.");
        }
        return this.disposed;
    }

    void init() {
        // Until this runs the store is null, so any put or get before init fails with a
        // NullPointerException.
        this.store = new TrayStore(this.context, getStoreName());
    }

    protected TrayStore getStore() {
        return this.store;
    }

    public void putBoolean(String key, boolean value) {
        if (isDisposed()) {
            return;
        }
        getStore().put(key, value);
    }

    public boolean getBoolean(String key, boolean andef) {
        if (isDisposed()) {
            return andef;
        }
        // Returns andef when the key is missing.
        return getStore().getBoolean(key, andef);
    }

    public void putInt(String key, int value) {
        if (isDisposed()) {
            return;
        }
        getStore().put(key, value);
    }

    public int getInt(String key, int andef) {
        if (isDisposed()) {
            return andef;
        }
        return getStore().getInt(key, andef);
    }

    public void putLong(String key, long value) {
        if (isDisposed()) {
            return;
        }
        getStore().put(key, value);
    }

    public long getLong(String key, long andef) {
        if (isDisposed()) {
            return andef;
        }
        return getStore().getLong(key, andef);
    }

    public void putString(String key, String value) {
        if (isDisposed()) {
            return;
        }
        getStore().put(key, value);
    }

    public String getString(String key, String andef) {
        if (isDisposed()) {
            return andef;
        }
        return getStore().getString(key, andef);
    }
}
