/*
 * Records why one face token failed; both the token and the reason may be null.
 */
package com.sollavex.face_plus.bean

data class FailureDetail(
    val face_token: String?,
    val reason: String?
) {

    override fun toString(): String {
        return "FailureDetail(face_token=$face_token, reason=$reason)"
    }
}
