/*
 * Loads TextView fonts from the app assets under "font/", caching each Typeface by file name in a
 * lazily created singleton so each file is read once after a successful load.
 */
package com.sollavex.astrology.horoscope.signs.util;

import android.graphics.Typeface;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.LeApplication;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Load asset font manager
 */
public class TypefaceManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TypefaceManager instance;

    /**
     * A plain HashMap with no locking, so loadTypeface relies on being called from one thread,
     * typically the UI thread.
     */
    private Map<String, Typeface> typefaceCache = new HashMap<>();

    private TypefaceManager() {

    }

    public static TypefaceManager getInstance() {
        if (instance == null) {
            synchronized (TypefaceManager.class) {
                if (instance == null) {
                    instance = new TypefaceManager();
                }
            }
        }
        return instance;
    }

    private Typeface loadTypeface(String typefaceName) {
        Typeface typeface = null;
        // A failed load stores nothing, so the same name is retried on the next call instead of
        // caching the failure.
        if (!typefaceCache.containsKey(typefaceName)) {
            try {
                // The name is resolved under the assets "font/" folder, so "Roboto-Medium.ttf" is
                // read from font/Roboto-Medium.ttf.
                typeface = Typeface.createFromAsset(LeApplication.getInstance().getAssets(), "font/" + typefaceName);
            } catch (Exception e) {
                LogUtil.logError("TypeFaceManager", e);
            }
            if (typeface != null) {
                typefaceCache.put(typefaceName, typeface);
            }
        } else {
            typeface = typefaceCache.get(typefaceName);
        }
        return typeface;
    }

    public void setTypeface(TextView textView, String typefaceName) {
        Typeface typeface = loadTypeface(typefaceName);
        // A null view or a font that failed to load leaves the view's current typeface unchanged.
        if (textView != null && typeface != null) {
            textView.setTypeface(typeface);
        }
    }
}
