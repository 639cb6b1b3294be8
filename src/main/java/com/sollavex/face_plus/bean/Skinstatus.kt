package com.sollavex.face_plus.bean

/**
 * Four Double skin scores for one face, 0 to 100.
 */
data class Skinstatus(
    var acne: Double,
    var dark_circle: Double,
    var health: Double,
    var stain: Double
)
