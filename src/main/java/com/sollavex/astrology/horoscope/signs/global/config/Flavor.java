/*
 * Reports build-flavor flags; each method returns a result fixed at compile time.
 */
package com.sollavex.astrology.horoscope.signs.global.config;

public class Flavor {
    public static boolean isFree() {
        return "free".equals("public_");
    }

    public static boolean isDebug() {
        return false;
    }
}
