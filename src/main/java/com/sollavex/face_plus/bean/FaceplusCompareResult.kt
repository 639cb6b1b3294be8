/*
 * Carries the result of comparing faces in two images: a Double confidence score, plus a face list
 * and an image id for each image. The request metadata goes to FaceplusResult.
 */
package com.sollavex.face_plus.bean

class FaceplusCompareResult(
    request_id: String?,
    var confidence: Double,
    var faces1: List<Faces1>,
    var faces2: List<Faces2>,
    var image_id1: String,
    var image_id2: String,
    time_used: Int,
    error_message: String?
) : FaceplusResult(request_id, time_used, error_message) {

    /**
     * Leaves out request_id, time_used and error_message, so the printed form never shows the
     * base-class fields.
     */
    override fun toString(): String {
        return "FaceplusCompareResult(confidence=$confidence, faces1=$faces1, faces2=$faces2, image_id1='$image_id1', image_id2='$image_id2')"
    }
}
