/*
 * Base for the result classes here; their constructors never pass position, so it starts at 0.
 */
package com.sollavex.face_plus.bean

open class FaceplusResult(
        var request_id: String?,
        var time_used: Int,
        var error_message: String? = "",
        var position: Int = 0)
