package com.calnoro.personalbridge.bridge

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.calnoro.personalbridge.ui.MainActivity
import java.util.concurrent.atomic.AtomicInteger

/** Are any of our activities in the foreground? Split into the whole process ([started]) vs the
 *  main screen alone ([mainStarted]). */
object AppVisibility : Application.ActivityLifecycleCallbacks {
    @Volatile
    private var registered = false
    private val started = AtomicInteger()
    /**
     * Several activities can be started at once during a transition, so this is a count rather
     * than a flag.
     */
    fun foreground(): Boolean = started.get() > 0
    /** Counts started [MainActivity] instances only. */
    private val mainStarted = AtomicInteger()
    fun mainForeground(): Boolean = mainStarted.get() > 0

    /** Hook the tracker in, once. Called from [BridgeApp][com.calnoro.personalbridge.BridgeApp]. */
    fun install(app: Application) {
        // A repeated call returns here, so the callbacks are not registered twice, which would
        // count each start and stop twice.
        if (registered) return
        registered = true
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        started.incrementAndGet()
        // A MainActivity start raises both counters.
        if (activity is MainActivity) mainStarted.incrementAndGet()
    }
    override fun onActivityStopped(activity: Activity) {
        // Floored at zero, so a stop without a matching start cannot push the count below zero.
        started.updateAndGet { (it - 1).coerceAtLeast(0) }
        if (activity is MainActivity) mainStarted.updateAndGet { (it - 1).coerceAtLeast(0) }
    }
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
