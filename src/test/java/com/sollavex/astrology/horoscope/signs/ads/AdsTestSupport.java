package com.sollavex.astrology.horoscope.signs.ads;

import android.content.Context;
import android.os.Looper;

import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;
import com.sollavex.astrology.horoscope.signs.util.StrategyUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import ads.sdk.core.AdSdk;

import static org.robolectric.Shadows.shadowOf;

/** Shared test setup: the ad layer's process-wide state back to a fresh start. */
public final class AdsTestSupport {

    private AdsTestSupport() {
    }

    /**
     * Forgets cached ads, ad states, closed units and show listeners of earlier tests; the ad
     * stand-in follows this test's application; greenrobot's default bus starts without the
     * subscribers of earlier tests.
     */
    public static void resetAds() throws Exception {
        field(ObjectCache.class, "instance").set(null, null);
        field(AdStateStore.class, "states").set(AdStateStore.getInstance(), new HashMap<String, Integer>());
        ((Map<?, ?>) field(AdPresenter.class, "listeners").get(AdPresenter.getInstance())).clear();
        AdConfig.closedUnitIds.clear();
        field(AdSdk.class, "tracking").set(null, false);
        field(AdSdk.class, "currentActivity").set(null, new WeakReference<>(null));
        field(org.greenrobot.eventbus.EventBus.class, "defaultInstance").set(null, null);
    }

    /**
     * AppPreferences keeps the store of the first test's application for the whole run, so values
     * stored by earlier tests would still be read: this test gets an empty store of its own.
     */
    public static void freshPreferences() throws Exception {
        Constructor<AppPreferences> constructor = AppPreferences.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        Class<?> holder = Class.forName(AppPreferences.class.getName() + "$Holder");
        field(holder, "INSTANCE").set(null, constructor.newInstance(RuntimeEnvironment.getApplication()));
    }

    /** Loads the strategy file as MainActivity does and waits for it to be applied. */
    public static void loadStrategy() {
        StrategyUtil.loadAdStrategy(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
