package com.sollavex.face_plus.validation

import com.sollavex.face_plus.bean.FaceplusResult

/**
 * A result is valid when the server reported no error_message with it.
 */
object FaceplusValidator {

    fun isValid(result: FaceplusResult): Boolean {
        return result.error_message.isNullOrEmpty()
    }
}
