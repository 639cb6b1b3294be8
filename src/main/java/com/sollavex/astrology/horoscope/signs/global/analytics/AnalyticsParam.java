/*
 * Immutable key and string value for one analytics event parameter; the int constructor stores
 * decimal text, so 7 becomes "7".
 */
package com.sollavex.astrology.horoscope.signs.global.analytics;

public class AnalyticsParam {
    public final String key;
    public final String value;

    public AnalyticsParam(String key, int value) {
        this(key, String.valueOf(value));
    }

    public AnalyticsParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
