package com.sollavex.astrology.horoscope.signs.horoscope.net;

/**
 * OkHttp's response callback under the project's name; HoroscopeApi hands it to enqueue.
 */
public interface Callback extends okhttp3.Callback {
}
