package com.sollavex.astrology.horoscope.signs.basic;

/**
 * Posts events on greenrobot's default bus, where EventBusHelper registers the subscribers.
 */
public class EventBus {
    public static void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
