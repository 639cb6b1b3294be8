/*
 * Holds one item's numeric type and image, its title and lock description, and its lock and
 * recommend flags.
 */
package com.sollavex.astrology.horoscope.signs.face.bean

data class FaceItem(var type: Int = 0 ,var image: Int = 0, var title: String? = "", var lockDesc: String? = "",
                    var isLock: Boolean = false, var isRecommend: Boolean = false)
