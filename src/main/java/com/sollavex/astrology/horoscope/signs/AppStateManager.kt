/*
 * Tracks whether any of the app's activities is in the foreground, using lifecycle callbacks
 * registered in the constructor. Resume and pause move a counter up and down, and stop reads it. A
 * count of zero at stop marks the move to the background, and the next resume marks the move to
 * the front. currentActivity follows the last resumed activity and is cleared when that same
 * activity stops.
 */
package com.sollavex.astrology.horoscope.signs

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.sollavex.astrology.horoscope.signs.global.log.LogUtil

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock

class AppStateManager(application: Application) {

    private var activityCount = 0

    private val started = AtomicBoolean(false)

    var currentActivity: Activity? = null
        private set

    companion object {
        /**
         * The lock lives in the companion object, so every instance shares it even though each
         * instance has its own activityCount.
         */
        private val rwLock = ReentrantReadWriteLock()
        private val writeLock = rwLock.writeLock()
    }

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                adjustActivityCount(1)
                // Example: pressing Home pauses the only activity (count 0) and stops it (reads
                // 0), so started becomes false. The next resume makes the count 1 and logs the
                // move to front. Switching A to B goes A paused (0), B resumed (1), A stopped
                // (reads 1), so nothing is logged.
                if (!started.get()) {
                    started.set(true)
                    logMoveToFront()
                }
                if (currentActivity != activity) {
                    currentActivity = activity
                }
            }

            override fun onActivityPaused(activity: Activity) {
                adjustActivityCount(2)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                if (adjustActivityCount(0) == 0) {
                    started.set(false)
                    logMoveToBack()
                }
                // Cleared only if the stopped activity is still current, because in a switch B is
                // resumed and set before A stops.
                if (currentActivity == activity) {
                    currentActivity = null
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
                //nothing
            }
        })
    }

    // 1 increments, 2 decrements, any other value only reads the count
    private fun adjustActivityCount(action: Int): Int {
        writeLock.lock()

        when (action) {
            1 -> activityCount++
            2 -> activityCount--
        }

        // Keeps an extra pause from driving the count below zero.
        if (activityCount < 0) {
            activityCount = 0
        }

        try {
            return activityCount
        } finally {
            writeLock.unlock()
        }
    }

    private fun logMoveToBack() {
        LogUtil.logDebug("AppStateManager", "move to back")
    }

    private fun logMoveToFront() {
        LogUtil.logDebug("AppStateManager", "move to front")
    }
}
