/*
 * Pairs two face detection results; each stays null until something fills it in.
 */
package com.sollavex.astrology.horoscope.signs.face.bean

data class FacePkResult (var face1: FaceDetectResult ?= null, var face2: FaceDetectResult ?= null)
