/*
 * Tray preferences module named by appName, created at module version 1.
 */
package com.sollavex.astrology.horoscope.signs.global.prefs;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

public class TrayStore extends TrayPreferences {
    public TrayStore(Context context, String appName) {
        super(context, appName, 1);
    }
}
