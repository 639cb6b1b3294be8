/*
 * Gives every subclass a title bar and status bar set up from its own layout. Each setContentView
 * overload calls initWindow, which finds the first LeTitlebar in the new content tree, styles the
 * status bar to match it through ImmersionBar, and sends its clicks to onTitlebarClick. The title
 * and icon setters then forward to that bar, and they do nothing while no bar has been found.
 */
package com.sollavex.astrology.horoscope.signs.basic

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.gyf.barlibrary.ImmersionBar
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics
import com.sollavex.astrology.horoscope.signs.view.LeTitlebar
import java.util.HashMap

abstract class BasicActivity : AppCompatActivity() {
    private var viewCache: HashMap<Int, View?>? = null

    private var immersionBar: ImmersionBar? = null

    /**
     * Set by findTitlebar once content is set, and it stays null for layouts without a LeTitlebar,
     * so every title-bar call checks it first.
     */
    @JvmField
    var titleBar: LeTitlebar? = null

    open fun isImmersionEnabled(): Boolean {
        return true
    }

    /**
     * Overrides the window title so setTitle writes to the bar in the layout instead; before
     * setContentView, or when there is no bar, the call is dropped.
     */
    override fun setTitle(titleId: Int) {
        if (titleBar != null) {
            titleBar!!.setTitle(titleId)
        }
    }

    override fun setTitle(title: CharSequence?) {
        if (titleBar != null) {
            titleBar!!.setTitle(title)
        }
    }

    fun setBackIcon(iconRes: Int) {
        titleBar?.setBackDrawble(iconRes)
    }

    fun setBackVisible(visible: Boolean) {
        titleBar?.setBackVisible(visible)
    }

    fun setSettingVisible(visible: Boolean) {
        titleBar?.setSettingVisible(visible)
    }

    fun setSettingIcon(iconRes: Int) {
        titleBar?.setSettingDrawble(iconRes)
    }

    fun setVip(vip: Boolean) {
        titleBar?.setVip(vip)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Runs after the layout is attached, because findTitlebar searches the content view and
        // would find nothing before it.
        initWindow()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        initWindow()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        initWindow()
    }

    private fun initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            // From Lollipop on, the translucent bars are cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set so the window paints the status bar itself,
            // which the colour set later in initImmersionBar relies on.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        val root = findViewById<View>(android.R.id.content)
        // Order matters: the bar must be found before initImmersionBar and setTitlebarListeners
        // run, since both do nothing while titleBar is null.
        findTitlebar(root)
        initImmersionBar()
        setTitlebarListeners()
    }

    private fun setTitlebarListeners() {
        if (titleBar != null) {
            val clickListener = View.OnClickListener { v -> onTitlebarClick(v) }
            titleBar?.mTextView?.setOnClickListener(clickListener)
            titleBar?.mBackView?.setOnClickListener(clickListener)
            titleBar?.mSettingView?.setOnClickListener(clickListener)
        }
    }

    /**
     * Only the back view's id is handled. The page name, if the subclass supplies one, is logged
     * as an event and then back is pressed. Clicks on the text or setting views do nothing here
     * but still return true.
     */
    open fun onTitlebarClick(v: View): Boolean {
        if (v.id == R.id.iv_back) {
            val pageName = getPageName()
            if (pageName != null) {
                Analytics.getInstance().logEvent(pageName)
            }
            onBackPressed()
        }
        return true
    }

    private fun initImmersionBar() {
        if (isImmersionEnabled() && titleBar != null) {
            immersionBar = ImmersionBar.with(this)
                    .titleBar(titleBar, true)
                    .fitsSystemWindows(true)
            // This one brand and model gets the fixed primary-dark colour. Every other device
            // copies the title bar's background colour, and if that background is not a plain
            // ColorDrawable, no colour is set at all.
            if (isLgG600k()) {
                immersionBar?.statusBarColor(R.color.colorPrimaryDark)
            } else {
                val background = titleBar!!.background
                if (background is ColorDrawable) {
                    immersionBar?.statusBarColorInt(background.color)
                }
            }
            immersionBar?.init()
        }
    }

    private fun isLgG600k(): Boolean {
        return "lge".equals(Build.BRAND, ignoreCase = true) && "LGM-G600K"
                .equals(Build.MODEL, ignoreCase = true)
    }

    // Depth-first search for the first title bar in the view hierarchy
    private fun findTitlebar(view: View) {
        if (titleBar != null) {
            return
        }
        if (view is LeTitlebar) {
            titleBar = view
            return
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findTitlebar(view.getChildAt(i))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        item?.let {
            when (it.itemId) {
                android.R.id.home -> {
                    finish()
                    return true
                }
                else -> {
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (immersionBar != null) {
            immersionBar!!.destroy()
        }
    }

    open fun getPageName(): String? {
        return null
    }

    open fun findViewCached(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
