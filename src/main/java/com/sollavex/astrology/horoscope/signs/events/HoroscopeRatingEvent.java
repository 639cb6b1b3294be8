/*
 * An empty type: an instance carries no data, only its class identity.
 */
package com.sollavex.astrology.horoscope.signs.events;

public class HoroscopeRatingEvent {
}
