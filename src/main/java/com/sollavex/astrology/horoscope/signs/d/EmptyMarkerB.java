package com.sollavex.astrology.horoscope.signs.d;

/**
 * Holds no fields or methods; only its type carries any meaning.
 */
public class EmptyMarkerB {
}
