/*
 * Holds a start and end Date as one immutable value pair.
 */
package com.sollavex.astrology.horoscope.signs.horoscope

import java.util.Date

data class HoroscopeDate(
        val startDate: Date,
        val endDate: Date
)
