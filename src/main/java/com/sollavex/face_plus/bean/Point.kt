package com.sollavex.face_plus.bean

/**
 * One landmark point in pixels of the analysed image, as the API's x and y.
 */
data class Point(
    var x: Int,
    var y: Int
)
