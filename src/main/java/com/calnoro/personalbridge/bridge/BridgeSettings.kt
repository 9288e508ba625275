package com.calnoro.personalbridge.bridge

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The app's reliability settings ([ReliabilityPrefs]), kept in the SharedPreferences file
 * "bridge_settings". [state] changes at once on every update; [update] writes to disk in the
 * background, [updateSync] before it returns. One shared instance: [of].
 */
class BridgeSettings(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("bridge_settings", Context.MODE_PRIVATE)

    /** Serializes read-modify-write, so two concurrent updates cannot lose one another. */
    private val lock = Any()

    private val _state = MutableStateFlow(
        ReliabilityPrefs(
            keepRunning = prefs.getBoolean(KEEP_RUNNING, false),
            startOnBoot = prefs.getBoolean(START_ON_BOOT, false),
            sortMedia = prefs.getBoolean(SORT_MEDIA, true),
        ),
    )
    val state: StateFlow<ReliabilityPrefs> = _state.asStateFlow()

    /** Applies [transform] to the settings; the new value is persisted asynchronously. */
    fun update(transform: (ReliabilityPrefs) -> ReliabilityPrefs) {
        synchronized(lock) {
            val next = transform(_state.value)
            _state.value = next
            // Queued under the lock, so disk writes land in the same order as the updates.
            edit(next).apply()
        }
    }

    /** Applies [transform] and persists it before returning; false if the write failed. */
    fun updateSync(transform: (ReliabilityPrefs) -> ReliabilityPrefs): Boolean =
        synchronized(lock) {
            val next = transform(_state.value)
            _state.value = next
            edit(next).commit()
        }

    private fun edit(p: ReliabilityPrefs): SharedPreferences.Editor = prefs.edit()
        .putBoolean(KEEP_RUNNING, p.keepRunning)
        .putBoolean(START_ON_BOOT, p.startOnBoot)
        .putBoolean(SORT_MEDIA, p.sortMedia)

    companion object {
        private const val KEEP_RUNNING = "keep_running"
        private const val START_ON_BOOT = "start_on_boot"
        private const val SORT_MEDIA = "sort_media"

        @Volatile
        var instance: BridgeSettings? = null

        /** The shared [BridgeSettings], created on first use. */
        fun of(context: Context): BridgeSettings =
            instance ?: synchronized(this) {
                // The second check inside the lock makes sure concurrent first callers share a
                // single instance.
                instance ?: BridgeSettings(context).also { instance = it }
            }
    }
}
