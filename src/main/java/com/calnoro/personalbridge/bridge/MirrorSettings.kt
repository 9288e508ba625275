package com.calnoro.personalbridge.bridge

import android.content.ComponentName
import android.content.Context
import android.provider.Settings

/**
 * Notification-mirror preferences: which apps are mirrored and privacy levels.
 * SharedPreferences keys: "app:<pkg>" = level (absent ⇒ app_name_only),
 * "seen:<pkg>" = recorded value for that package.
 */
object MirrorSettings {

    /** Per-app privacy levels, minimal to maximal exposure. */
    @JvmField
    val LEVELS = listOf("block", "app_name_only", "title", "title_and_body")

    /** Is our NotificationListenerService enabled in system settings? */
    @JvmStatic
    fun accessGranted(c: Context): Boolean {
        // A missing setting means no listener is enabled.
        val flat = Settings.Secure.getString(
            c.contentResolver, "enabled_notification_listeners") ?: return false
        // This must match the flattened form the system stores, so it is built the same way.
        val ours = ComponentName(c, NotificationMirrorService::class.java).flattenToString()
        // Entries are separated by colons. Only a whole entry may match, so a component whose name
        // merely starts with ours does not count.
        return flat.split(':').any { it == ours }
    }

    /** The configured level for [pkg]; apps the user hasn't touched mirror app-name only. */
    @JvmStatic
    fun privacy(c: Context, pkg: String): String =
        c.getSharedPreferences("notification_mirror", Context.MODE_PRIVATE)
            .getString("app:$pkg", "app_name_only") ?: "app_name_only"

    /** All packages stored under "seen:<pkg>", with their stored values as strings. */
    @JvmStatic
    fun seen(c: Context): Map<String, String> =
        c.getSharedPreferences("notification_mirror", Context.MODE_PRIVATE).all
            .filterKeys { it.startsWith("seen:") }
            .mapKeys { it.key.removePrefix("seen:") }
            .mapValues { it.value.toString() }
}
