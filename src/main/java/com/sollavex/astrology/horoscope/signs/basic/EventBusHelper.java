package com.sollavex.astrology.horoscope.signs.basic;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers and unregisters subscribers on greenrobot's default bus, the one EventBus.post uses.
 */
public class EventBusHelper {
    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
