/*
 * One detected face with its attributes, rectangle, landmark and face_token string.
 */
package com.sollavex.face_plus.bean

data class Face(
    var attributes: Attributes,
    var face_rectangle: FaceRectangle,
    var face_token: String,
    var landmark: Landmark
)
