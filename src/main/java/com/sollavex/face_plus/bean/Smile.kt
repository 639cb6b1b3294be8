package com.sollavex.face_plus.bean

/**
 * Holds one Double smile score, nested as the smile of Attributes.
 */
data class Smile(
    var value: Double
)
