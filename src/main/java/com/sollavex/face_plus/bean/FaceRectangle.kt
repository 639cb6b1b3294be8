/*
 * Holds one face box as four integers; data-class equality compares all four fields.
 */
package com.sollavex.face_plus.bean

data class FaceRectangle(
    var height: Int,
    var left: Int,
    var top: Int,
    var width: Int
)
