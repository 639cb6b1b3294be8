/*
 * Groups the per-face analysis beans into one object, which Face holds as its attributes.
 */
package com.sollavex.face_plus.bean

data class Attributes(
    var age: Age,
    var beauty: Beauty,
    var emotion: Emotion,
    var facequality: Facequality,
    var gender: Gender,
    var skinstatus: Skinstatus,
    var smile: Smile,
    var ethnicity: Ethnicity,
    var headpose: Headpose
)
