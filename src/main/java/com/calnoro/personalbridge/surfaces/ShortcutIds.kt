package com.calnoro.personalbridge.surfaces

import android.content.Context
import java.util.UUID

/**
 * Ids of the per-PC shortcuts: "pc.<token>.<device id>". The token is random per install (kept in
 * the "surfaces" preferences), so a shortcut id from anywhere else names no PC here.
 */
object ShortcutIds {

    @Synchronized
    fun token(context: Context): String {
        val sp = context.getSharedPreferences("surfaces", Context.MODE_PRIVATE)
        return sp.getString("shortcut_token", null)
            ?: UUID.randomUUID().toString().take(8).also { sp.edit().putString("shortcut_token", it).apply() }
    }

    fun shortcutId(deviceId: String, token: String): String = "pc.$token.$deviceId"

    /** The device id [shortcutId] names, or null when it is missing or not one of this install's. */
    fun deviceIdOf(shortcutId: String?, token: String): String? {
        val prefix = "pc.$token."
        return shortcutId?.takeIf { it.startsWith(prefix) && it.length > prefix.length }?.removePrefix(prefix)
    }
}
