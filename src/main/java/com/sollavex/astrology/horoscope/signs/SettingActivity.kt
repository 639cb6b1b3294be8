/*
 * Lets the user turn two reminder switches on or off and opens the feedback and about screens.
 * onCreate tints both switch tracks, restores their states from AppPreferences (default false),
 * and only then attaches this activity as their change listener. Each later toggle reaches
 * onCheckedChanged, which stores the new value, sends it as an analytics user property and logs
 * it.
 */
package com.sollavex.astrology.horoscope.signs

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.CompoundButton

import butterknife.ButterKnife
import butterknife.OnClick

import com.sollavex.astrology.horoscope.signs.basic.BasicActivity
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences

class SettingActivity : BasicActivity(), CompoundButton.OnCheckedChangeListener {

    private val tag = "SettingActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Must follow setContentView so the views exist; this bind also connects onViewClick to
        // the about and feedBack views.
        ButterKnife.bind(this)
        setTitle(R.string.setting)
        val todaySwitch = findViewById<SwitchCompat>(R.id.todaySwitch)
        tintSwitchTrack(todaySwitch)
        val forecastSwitch = findViewById<SwitchCompat>(R.id.forecastSwitch)
        tintSwitchTrack(forecastSwitch)
        // States are restored before the listeners are attached below, so setting isChecked here
        // does not trigger onCheckedChanged, which would re-store the value and send an analytics
        // property on every screen open.
        findViewById<SwitchCompat>(R.id.todaySwitch).isChecked =
                AppPreferences.getInstance().getBoolean("open_today_tips", false)
        findViewById<SwitchCompat>(R.id.forecastSwitch).isChecked =
                AppPreferences.getInstance().getBoolean("open_tomorrow_tips", false)
        findViewById<SwitchCompat>(R.id.forecastSwitch).setOnCheckedChangeListener(this)
        findViewById<SwitchCompat>(R.id.todaySwitch).setOnCheckedChangeListener(this)
    }

    /**
     * Called when the checked state of a compound button has changed.
     *
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The user property takes a string, so the Boolean is sent as "true" or "false".
        val stateStr = if (true == isChecked) "true" else "false"
        // A null buttonView or any other id matches no branch, so nothing is stored.
        when (buttonView?.id) {
            R.id.todaySwitch -> {
                AppPreferences.getInstance().putBoolean("open_today_tips", isChecked)
                Analytics.getInstance().setUserProperty("today_tips_status", stateStr)
                LogUtil.logDebug(tag, "onCheckedChanged todaySwitch:" + isChecked)
            }
            R.id.forecastSwitch -> {
                AppPreferences.getInstance().putBoolean("open_tomorrow_tips", isChecked)
                Analytics.getInstance().setUserProperty("tomorrow_tips_status", stateStr)
                LogUtil.logDebug(tag, "onCheckedChanged forecastSwitch:" + isChecked)
            }
        }
    }

    @OnClick(R.id.about, R.id.feedBack)
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.feedBack -> {
                val feedBackIntent = Intent(this, FeedbackActivity::class.java)
                this.startActivity(feedBackIntent)
            }
            R.id.about -> {
                val aboutIntent = Intent(this, AboutActivity::class.java)
                this.startActivity(aboutIntent)
            }
        }
    }

    override fun onTitlebarClick(view: View): Boolean {
        return super.onTitlebarClick(view)
    }

    /**
     * ColorStateList uses the first entry whose states match, so a checked switch gets
     * switch__check and the empty state array matches every other case with switch_uncheck.
     * Swapped entries would make the unchecked colour match every state.
     */
    fun tintSwitchTrack(v: SwitchCompat) {
        val checked = resources.getColor(R.color.switch__check)
        val normal = resources.getColor(R.color.switch_uncheck)
        DrawableCompat.setTintList(v.trackDrawable,
                ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(checked, normal)))
    }
}
