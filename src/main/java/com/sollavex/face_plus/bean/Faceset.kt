/*
 * Carries a faceset result: token, outer id, tags, display name, added and total face counts,
 * per-face failures and the token list. The request metadata goes to FaceplusResult.
 */
package com.sollavex.face_plus.bean

class Faceset(
        request_id: String?,
        var faceset_token: String?,
        var outer_id: String?,
        var tags: String?,
        var face_added: Int,
        var face_count: Int,
        var failure_detail: List<FailureDetail>,
        var face_tokens : List<String>,
        time_used: Int,
        error_message: String?,
        var display_name: String?
) : FaceplusResult(request_id, time_used, error_message) {

    /**
     * Leaves face_tokens, display_name and every base-class field out of the printed form.
     */
    override fun toString(): String {
        return "Faceset(faceset_token=$faceset_token, outer_id=$outer_id, tags=$tags, face_added=$face_added, face_count=$face_count, failure_detail=$failure_detail)"
    }
}
