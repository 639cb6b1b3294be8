/*
 * Holds one face from the first compared image: its box and its token.
 */
package com.sollavex.face_plus.bean

data class Faces1(
    var face_rectangle: FaceRectangle,
    var face_token: String
)
