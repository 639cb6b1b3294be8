/*
 * Bundles one sign's id, several drawable ids for header backgrounds and icons, its name and a
 * date string. Identity rests on resourceId alone, so two instances with the same id count as the
 * same sign even if other fields differ.
 */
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
     * Falls back to Object equality for null, foreign types and differing ids, which is false for
     * distinct objects. So only a shared resourceId makes two separate instances equal, and
     * drawables, name and date are ignored.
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
     * Hashes resourceId alone, the field equals compares, so equal resources hash alike.
     */
    override fun hashCode(): Int {
        return resourceId
    }

    override fun toString(): String {
        return "HoroscopeResource(id=$resourceId, headBgRes=$headBgRes, headBgResVip=$headBgResVip, iconResBlue=$iconResBlue, iconResVip=$iconResVip, iconResWhite=$iconResWhite, horoscopeName=$horoscopeName, date=$date)"
    }


}
