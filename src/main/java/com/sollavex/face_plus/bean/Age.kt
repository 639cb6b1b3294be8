/*
 * Holds one integer age, nested as the age of Attributes.
 */
package com.sollavex.face_plus.bean

data class Age(
    var value: Int
)
