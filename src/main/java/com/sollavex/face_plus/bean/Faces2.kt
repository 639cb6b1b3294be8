/*
 * Has the same shape as Faces1 but is the type used for the second compared image's faces.
 */
package com.sollavex.face_plus.bean

data class Faces2(
    var face_rectangle: FaceRectangle,
    var face_token: String
)
