/*
 * Shows the splash screen, logs start_page_show and clears AdConfig.closedUnitIds, then opens MainActivity
 * and finishes itself when the timer callback runs. The subscription is kept in timerDisposable so
 * onDestroy can cancel it. updateOpenDate() is called while the MainActivity intent is built and
 * updates the first-open and last-date preferences.
 */
package com.sollavex.astrology.horoscope.signs

import android.content.Intent
import android.os.Bundle

import com.sollavex.astrology.horoscope.signs.ads.AdConfig
import com.sollavex.astrology.horoscope.signs.basic.BasicActivity
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences
import com.sollavex.astrology.horoscope.signs.util.DateUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class SplashActivity : BasicActivity() {

    private val tag = javaClass.simpleName

    private var timerDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        Analytics.getInstance().logEvent("start_page_show")

        timerDisposable = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    val targetIntent = Intent(this, MainActivity::class.java)
                    // The extra's key comes from a string resource, and its value is whatever
                    // updateOpenDate() returns, which is always false.
                    targetIntent.putExtra(resources.getString(R.string.extra_key_show_sub), updateOpenDate())
                    startActivity(targetIntent)
                    // Finishing removes the splash from the back stack, so Back from MainActivity
                    // does not return here.
                    finish()
                }
        AdConfig.closedUnitIds.clear()
    }

    override fun onDestroy() {
        timerDisposable?.let {
            // Disposing drops a callback that has not run yet, so a splash closed early never
            // starts MainActivity.
            if (!it.isDisposed) it.dispose()
        }
        super.onDestroy()
    }

    /**
     * On the first run it sets is_first_open to false and stores the install time that RatingHelper
     * counts days from. On later runs it stores today's date under current_date.
     */
    fun updateOpenDate(): Boolean {
        if (AppPreferences.getInstance().getBoolean("is_first_open", true)) { //First time open app.
            AppPreferences.getInstance().putBoolean("is_first_open", false)
            AppPreferences.getInstance().putLong("install_app_time", System.currentTimeMillis())
        } else {
            val date = DateUtil.getCurrentDate()
            val lastTimeOpenDate = AppPreferences.getInstance().getString("current_date", "")
            date.equals(lastTimeOpenDate, true)
            AppPreferences.getInstance().putString("current_date", date)
        }
        return false
    }
}
