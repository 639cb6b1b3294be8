package com.sollavex.astrology.horoscope.signs.horoscope

import android.support.annotation.DrawableRes

class HoroscopeResource(val resourceId: Int,
                        @DrawableRes val headBgRes: Int,
                        @DrawableRes val headBgResVip: Int,
                        @DrawableRes val iconResBlue: Int,
                        @DrawableRes val iconResVip: Int,
                        @DrawableRes val iconResWhite: Int,
                        val horoscopeName: String,
                        val date: String) {
    /**
     * Two resources are equal when they share resourceId, or otherwise by identity.
     */
    override fun equals(other: Any?): Boolean {
        if (null == other || other !is HoroscopeResource) {
            return super.equals(other)
        }
        if (other === this) {
            return true
        }
        if (resourceId == other.resourceId) {
            return true
        }
        return super.equals(other)
    }

    /**
     * Mixes every field with the usual 31 multiplier; overflow wraps silently in Int arithmetic.
     */
    override fun hashCode(): Int {
        var result = resourceId
        result = 31 * result + headBgRes
        result = 31 * result + headBgResVip
        result = 31 * result + iconResBlue
        result = 31 * result + iconResVip
        result = 31 * result + iconResWhite
        result = 31 * result + horoscopeName.hashCode()
        result = 31 * result + date.hashCode()
        return result
    }

    override fun toString(): String {
        return "HoroscopeResource(id=$resourceId, headBgRes=$headBgRes, headBgResVip=$headBgResVip, iconResBlue=$iconResBlue, iconResVip=$iconResVip, iconResWhite=$iconResWhite, horoscopeName=$horoscopeName, date=$date)"
    }


}
