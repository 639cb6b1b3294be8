package com.sollavex.astrology.horoscope.signs.util;

import java.util.UUID;

/**
 * Start of the names of the temporary face sets, random per run so that two devices never build
 * the same name in the same minute.
 */
public class KeyPrefixUtil {
    public static final String prefix = "temp_" + UUID.randomUUID().toString().replace("-", "") + "_";
}
