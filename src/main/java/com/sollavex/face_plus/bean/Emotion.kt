/*
 * Seven Double scores for one analysed face, one per emotion.
 */
package com.sollavex.face_plus.bean

data class Emotion(
    var anger: Double,
    var disgust: Double,
    var fear: Double,
    var happiness: Double,
    var neutral: Double,
    var sadness: Double,
    var surprise: Double
)
