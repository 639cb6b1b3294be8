/*
 * Carries a detection result: an optional image id and the faces found, with request metadata
 * passed to FaceplusResult.
 */
package com.sollavex.face_plus.bean

class FaceplusDetectResult(
    request_id: String?,
    var image_id: String?,
    time_used: Int,
    error_message: String?,
    var faces: List<Face>
) : FaceplusResult(request_id, time_used, error_message) {

    /**
     * Prints only image_id and faces and leaves out the base-class fields.
     */
    override fun toString(): String {
        return "FaceplusDetectResult(image_id=$image_id, faces=$faces)"
    }
}
