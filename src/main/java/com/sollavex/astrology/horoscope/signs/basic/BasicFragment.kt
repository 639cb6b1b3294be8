/*
 * Merges visibility hints and the resume/stop lifecycle into a single onVisibilityChanged callback
 * for subclasses. The suppressVisibilityCallback flag keeps hint changes made while the fragment
 * is stopped from being reported, and onResume and onStop report the current hint themselves. It
 * also drops startActivity and startActivityForResult calls, with a warning log, whenever
 * getSafeActivity finds no live host activity.
 */
package com.sollavex.astrology.horoscope.signs.basic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.sollavex.astrology.horoscope.signs.global.log.ActivityUtils
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import java.util.HashMap

abstract class BasicFragment : Fragment() {
    protected val logTag: String = javaClass.simpleName

    private var suppressVisibilityCallback: Boolean = true

    private var viewCache: HashMap<Int, View?>? = null

    override fun onResume() {
        super.onResume()
        // While the flag is true, setUserVisibleHint skips the callback, so a page marked before it
        // resumes reports once, here. Each onResume clears it and each onStop sets it again.
        suppressVisibilityCallback = false
        if (userVisibleHint) {
            onVisibilityChanged(true)
        }
    }

    override fun onStop() {
        super.onStop()
        // A visible page reports false before the flag is raised, so each true reported from
        // onResume is paired with a false here.
        if (userVisibleHint) {
            onVisibilityChanged(false)
        }
        suppressVisibilityCallback = true
        LogUtil.logDebug(logTag, "onStop--------")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // While stopped, or before the first resume, only the stored hint changes; onResume reads
        // it later through userVisibleHint.
        if (suppressVisibilityCallback) {
            return
        }
        onVisibilityChanged(isVisibleToUser)
        LogUtil.logDebug(logTag, "setUserVisibleHint--------$isVisibleToUser")
    }

    /**
     * Returns null when ActivityUtils reports the host as gone, so finishActivity and the start
     * overrides skip their work instead of using a dead activity.
     */
    fun getSafeActivity(): Activity? {
        return if (ActivityUtils.isActivityAlive(activity)) {
            activity
        } else null
    }

    override fun startActivity(intent: Intent?) {
        // Each start overload applies the same guard: the intent is dropped rather than handed to
        // the framework.
        if (getSafeActivity() == null) {
            LogUtil.logWarn(logTag, "startActivity: activity is null")
            return
        }
        super.startActivity(intent)
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        if (getSafeActivity() == null) {
            LogUtil.logWarn(logTag, "startActivity: activity is null")
            return
        }
        super.startActivity(intent, options)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        // A skipped request never reaches the framework, so no onActivityResult follows for this
        // requestCode.
        if (getSafeActivity() == null) {
            LogUtil.logWarn(logTag, "startActivityForResult: activity is null")
            return
        }
        super.startActivityForResult(intent, requestCode)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        if (getSafeActivity() == null) {
            LogUtil.logWarn(logTag, "startActivityForResult: activity is null")
            return
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    open fun onVisibilityChanged(visible: Boolean) {
        LogUtil.logVerbose(logTag, "onVisibilityChanged: $visible")
    }

    fun finishActivity() {
        val activity = getSafeActivity()
        if (activity != null) {
            activity.finish()
        }
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied so that lookups do not hold views from the destroyed view tree.
        clearViewCache()
    }
}
