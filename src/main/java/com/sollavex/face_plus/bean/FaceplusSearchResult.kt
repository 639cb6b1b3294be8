/*
 * Carries a search result as a list of matched users, with request metadata kept in
 * FaceplusResult.
 */
package com.sollavex.face_plus.bean

class FaceplusSearchResult(
        request_id: String?,
        var results: List<FaceplusUser>,
        time_used: Int,
        error_message: String?) : FaceplusResult(request_id, time_used, error_message) {

    /**
     * Prints only results and leaves out the request metadata from the base class.
     */
    override fun toString(): String {
        return "FaceplusSearchResult(results=$results)"
    }
}
