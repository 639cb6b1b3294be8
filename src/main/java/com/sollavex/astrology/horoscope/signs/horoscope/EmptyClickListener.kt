/*
 * A click listener that deliberately ignores every click it receives.
 */
package com.sollavex.astrology.horoscope.signs.horoscope

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        //do nothing!
    }
}
