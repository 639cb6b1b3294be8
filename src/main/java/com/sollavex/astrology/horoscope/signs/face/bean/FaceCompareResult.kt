/*
 * Pairs two optional face detection results with a confidence score that defaults to 0.0.
 */
package com.sollavex.astrology.horoscope.signs.face.bean

data class FaceCompareResult(var confidence: Double = 0.0, var face1: FaceDetectResult? = null, var face2: FaceDetectResult? = null)
