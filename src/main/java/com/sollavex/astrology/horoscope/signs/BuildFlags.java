/*
 * Holds one build-wide debug switch, fixed to false.
 */
package com.sollavex.astrology.horoscope.signs;

public final class BuildFlags {


    public static final Boolean DEBUG = false;

}
