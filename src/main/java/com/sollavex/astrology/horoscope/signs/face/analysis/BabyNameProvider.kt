/*
 * Singleton that keeps a lazily built key and maps an ethnicity label to a baby name and country.
 * getBabyName and getBabyCountry compare the label case-insensitively with the localized white and
 * black strings. They choose index 1 or 2 of their resource array, and index 0 for anything else,
 * so each array needs at least three entries.
 */
package com.sollavex.astrology.horoscope.signs.face.analysis

import com.sollavex.astrology.horoscope.signs.LeApplication
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.util.DateUtil
import com.sollavex.astrology.horoscope.signs.util.KeyPrefixUtil

/**
 *
 * @Description    生成baby的国籍和名字
 */
class BabyNameProvider private constructor() {

    var key: String? = null
        get() {
            // A null or empty key is rebuilt and cached on read, so it stays fixed until clearKey.
            // The yyyyMMddHHmm stamp has minute resolution, so keys built within the same minute
            // match.
            field = if (field.isNullOrEmpty())
                buildKey()
            else
                field
            return  field
        }

    private fun buildKey(): String {
        return "${KeyPrefixUtil.prefix}${DateUtil.formatCurrentDate("yyyyMMddHHmm")}"
    }

    fun clearKey() {
        // Makes the next read of key build a fresh one from the current time.
        this.key = null
    }

    fun getBabyName(ethnicity: String): String {
        var name: String
        val names = LeApplication.getInstance()!!.resources.getStringArray(R.array.faceset_baby_name)
        name = when {
            // The label must match the wording of the current locale's string resource; case is
            // ignored.
            LeApplication.getInstance()!!.resources.getString(R.string.white).equals(ethnicity, true) -> names[1]
            LeApplication.getInstance()!!.resources.getString(R.string.black).equals(ethnicity, true) -> names[2]
            else -> names[0]
        }
        return name
    }

    fun getBabyCountry(ethnicity: String): String {
        var country: String
        val countries = LeApplication.getInstance()!!.resources.getStringArray(R.array.face_baby_country)
        country = when {
            LeApplication.getInstance()!!.resources.getString(R.string.white).equals(ethnicity, true) -> countries[1]
            LeApplication.getInstance()!!.resources.getString(R.string.black).equals(ethnicity, true) -> countries[2]
            else -> countries[0]
        }
        return country
    }

    companion object {
        fun getInstance() = SingletonHolder.instance
    }

    /**
     * Created on the first getInstance call, when the holder object is initialised.
     */
    private object SingletonHolder {
        val instance = BabyNameProvider()
    }

}
