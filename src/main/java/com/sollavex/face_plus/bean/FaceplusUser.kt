/*
 * Holds one search match. As a plain class its equality is by reference, and its confidence is a
 * Float.
 */
package com.sollavex.face_plus.bean

class FaceplusUser(
        var face_token: String?,
        var user_id: String?,
        var confidence: Float
) {

    override fun toString(): String {
        return "FaceplusUser(face_token=$face_token, user_id=$user_id, confidence=$confidence)"
    }
}
