/*
 * Applies a device's capability grant to the running node as "allow" or "deny" and mirrors it as a
 * boolean in private preferences; PHONE_SIDE lists capability names.
 */
package com.calnoro.personalbridge.bridge

import android.content.Context

/**
 * 设备授权开关的助手:写进跑进程的 `node` 并记到本地偏好。
 */
object DeviceGrants {
    /** 设备某能力开/关;未初始化 → 抛 IllegalStateException。 */
    fun set(context: Context, repo: BridgeRepository, deviceId: String, capability: String, allow: Boolean) {
        // A missing node throws before anything is written, so the preference changes only after
        // setGrant returns.
        val n = repo.node ?: throw IllegalStateException("not ready")
        n.setGrant(deviceId, capability, if (allow) "allow" else "deny")
        // The key is deviceId:capability, for example "abc:camera".
        context.getSharedPreferences("device_grants", Context.MODE_PRIVATE)
            .edit().putBoolean("$deviceId:$capability", allow).apply()
    }

    val PHONE_SIDE = listOf(
        "find_device", "notification",
        "cert_move", "snippets",
        "folder_sync", "camera",
    )

}
