/*
 * Holds one age value and a flag marking whether it is chosen.
 */
package com.sollavex.astrology.horoscope.signs.face.bean

data class FaceAgeItem(var age: Int = 0, var isChoose: Boolean = false)
