package com.sollavex.face_plus.bean

/**
 * Head rotation of one face in degrees, one Float per axis.
 */
data class Headpose(
    var pitch_angle: Float,
    var roll_angle: Float,
    var yaw_angle: Float
)
