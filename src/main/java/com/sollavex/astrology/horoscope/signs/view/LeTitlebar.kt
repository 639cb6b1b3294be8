/*
 * Compound title bar that inflates a layout with a title text and back and settings icons into
 * itself, then offers setters for their text, icons, visibility and selected state. Every
 * constructor runs initView, so the three child references are filled before any setter can run.
 * All setters use safe calls, so if the layout lacks one of those ids, that setter does nothing.
 */
package com.sollavex.astrology.horoscope.signs.view

import android.content.Context
import android.os.Build
import android.support.annotation.DrawableRes
import android.support.annotation.RequiresApi
import android.support.annotation.StringRes
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.sollavex.astrology.horoscope.signs.R

class LeTitlebar: RelativeLayout {

    /**
     * Found by id in initView; each stays null only if the inflated layout lacks that id.
     */
    var mTextView: TextView? = null
    var mBackView: AppCompatImageView? = null
    var mSettingView: AppCompatImageView? = null

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        initView()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    private fun initView() {
        // Inflating with this as root attaches the layout to the title bar, so the lookups in
        // init search its new children.
        View.inflate(context, R.layout.layout_title, this)
        init()
    }

    /**
     * Finds the three children again; the layout is inflated only once, by the constructor.
     */
    fun init() {
        mTextView = findViewById(R.id.title_text)
        mBackView = findViewById(R.id.iv_back)
        mSettingView = findViewById(R.id.title_settings)
    }

    fun setTitle(title: CharSequence?) {
        // A null title clears the text instead of leaving the old one.
        mTextView?.text = title ?: ""
    }

    fun setTitle(@StringRes title: Int) {
        mTextView?.setText(title)
    }

    /**
     * Setting an icon also makes the back view visible, even after an earlier
     * setBackVisible(false).
     */
    fun setBackDrawble(@DrawableRes drawable: Int) {
        mBackView?.visibility = View.VISIBLE
        mBackView?.setImageDrawable(resources.getDrawable(drawable))
    }

    fun setBackVisible(visible: Boolean) {
        if (visible) {
            mBackView?.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes no space in the layout.
            mBackView?.visibility = View.GONE
        }
    }

    fun setSettingVisible(visible: Boolean) {
        if (visible) {
            mSettingView?.visibility = View.VISIBLE
        } else {
            mSettingView?.visibility = View.GONE
        }
    }

    /**
     * The right button is the settings view.
     */
    fun setRightButtonVisible(visible: Boolean) {
        setSettingVisible(visible)
    }

    /**
     * Shows or removes the whole bar; GONE takes no space in the layout.
     */
    fun setVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Like setBackDrawble, this forces the settings icon visible.
     */
    fun setSettingDrawble(@DrawableRes drawable: Int) {
        mSettingView?.visibility = View.VISIBLE
        mSettingView?.setImageDrawable(resources.getDrawable(drawable))
    }

    fun setTitleSize(size: Float) {
        // The size is read as sp, so it follows the user's font scale.
        mTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    fun centerTitle() {
        // Replaces the title's layout params entirely, so any rules the inflated layout gave it
        // are dropped in favour of centring in the bar.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        mTextView?.layoutParams = params
    }

    fun setVip(isVip: Boolean) {
        // Sets the selected state on all three children, so state-list drawables or colours in the
        // layout can switch their look when isVip is true.
        mSettingView?.isSelected = isVip
        mTextView?.isSelected = isVip
        mBackView?.isSelected = isVip
    }
}
