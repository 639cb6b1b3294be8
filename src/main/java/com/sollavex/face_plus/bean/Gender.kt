/*
 * Wraps a single non-null string value in a data class.
 */
package com.sollavex.face_plus.bean

data class Gender(
    var value: String
)
