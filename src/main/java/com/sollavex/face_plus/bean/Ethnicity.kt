/*
 * Wraps one ethnicity string, which defaults to empty when not given.
 */
package com.sollavex.face_plus.bean

data class Ethnicity (
    var value:String = ""
)
