/*
 * Holds process-wide ad settings in static fields, restored from AppPreferences when the class
 * first loads and overwritten later by AdPolicy.applyConfig; closedUnitIds gathers units closed
 * without a click.
 */
package com.sollavex.astrology.horoscope.signs.ads;

import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {
    public static volatile String unlockVideoAdId = "";
    public static volatile String screenVideoAdId = "";
    public static volatile int unlockDays;
    public static volatile int screenVideoMaxNum;
    public static volatile boolean switchScreenVideoAd;
    public static final List<String> closedUnitIds = new ArrayList<>();

    static {
        unlockVideoAdId = AppPreferences.getInstance().getString("unlock_video_ad_id","");
        screenVideoAdId = AppPreferences.getInstance().getString("screen_video_ad_id","");
        screenVideoMaxNum = AppPreferences.getInstance().getInt("screen_video_max_num ",0);
        switchScreenVideoAd = AppPreferences.getInstance().getBoolean("switch_screen_video_ad",false);
        // Not stored in preferences, so it resets to one day on each launch until applyConfig
        // runs.
        unlockDays = 1;
    }
}
