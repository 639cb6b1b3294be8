/*
 * Two Double beauty scores for one face, one female and one male.
 */
package com.sollavex.face_plus.bean

data class Beauty(
    var female_score: Double,
    var male_score: Double
)
