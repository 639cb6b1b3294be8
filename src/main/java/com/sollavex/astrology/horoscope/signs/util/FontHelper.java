/*
 * Sets the asset font Roboto-Medium.ttf on a TextView through the shared TypefaceManager cache.
 */
package com.sollavex.astrology.horoscope.signs.util;

import android.widget.TextView;

public class FontHelper {
    public static void applyRobotoMedium(TextView textView) {
        TypefaceManager.getInstance().setTypeface(textView, "Roboto-Medium.ttf");
    }
}
