/*
 * Pairs a quality value with its threshold; both fields are Doubles.
 */
package com.sollavex.face_plus.bean

data class Facequality(
    var threshold: Double,
    var value: Double
)
