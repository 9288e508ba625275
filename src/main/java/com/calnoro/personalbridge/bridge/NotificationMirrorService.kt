package com.calnoro.personalbridge.bridge

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import com.calnoro.personalbridge.BridgeApp
import uniffi.pdb_ffi.MirroredNotification
import java.util.Collections

/**
 * Forwards posted notifications to the connected linked devices and dismisses
 * them there once they are removed on the phone. Never mirrors the app's own
 * notifications, nor ongoing ones other than a ringing call.
 */
class NotificationMirrorService : NotificationListenerService() {

    override fun onListenerConnected() {
        instance = this
    }

    override fun onListenerDisconnected() {
        // Only clear our own reference, so an older instance can't null out a newer connected one.
        if (instance === this) instance = null
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        super.onDestroy()
    }

    /** Last send time per notification key, so an app re-posting one notification can't flood the links. */
    private val lastSent = HashMap<String, Long>()

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val ctx = applicationContext
        // Mirroring is opt-in, and our own notifications are never mirrored.
        if (!ctx.getSharedPreferences("notification_mirror", MODE_PRIVATE).getBoolean("enabled", false) ||
            sbn.packageName == packageName
        ) return
        val n = sbn.notification
        // A call notification with a full-screen intent counts as ringing; once that intent is
        // gone the call is treated as over.
        val ringingCall = n.category == Notification.CATEGORY_CALL && n.fullScreenIntent != null
        // A call stopped ringing (answered, declined or cancelled) — dismiss its
        // now-stale notification on the linked devices.
        if (n.category == Notification.CATEGORY_CALL && !ringingCall && mirrored.remove(sbn.key)) {
            dismissOnPcs(sbn.key)
        }
        // Ongoing notifications are dropped, except a ringing call so it can ring
        // on the linked devices; group summaries are dropped as well.
        if ((sbn.isOngoing && !ringingCall) || n.flags and Notification.FLAG_GROUP_SUMMARY != 0) return
        // Falls back to the package name when the label can't be resolved.
        val app = runCatching {
            ctx.packageManager.getApplicationLabel(
                ctx.packageManager.getApplicationInfo(sbn.packageName, 0),
            ).toString()
        }.getOrDefault(sbn.packageName)
        // Remember the app so the settings can list it, even when its level is "block".
        ctx.getSharedPreferences("notification_mirror", MODE_PRIVATE).edit()
            .putString("seen:${sbn.packageName}", app).apply()
        val privacy = MirrorSettings.privacy(ctx, sbn.packageName)
        if (privacy == "block") return
        // Also look at WearableExtender actions — some apps put their reply
        // action there only, and it can be fired on the phone just the same.
        val base = n.actions?.toList().orEmpty()
        val wearActions = runCatching {
            Notification.WearableExtender(n).actions
        }.getOrDefault(emptyList())
        // Phone actions are checked before wearable ones; the first with an intent and a free-form
        // input wins.
        val replyAction = (base + wearActions).firstOrNull { act ->
            act.actionIntent != null && act.remoteInputs?.any { it.allowFreeFormInput } == true
        }
        val key = sbn.key
        val actions = NotificationReplies.actions
        if (replyAction == null) {
            actions.remove(key)
        } else {
            // Bound the map: evict the oldest entry once the cap is reached.
            if (actions.size >= 200 && !actions.containsKey(key)) {
                actions.keys.firstOrNull()?.let(actions::remove)
            }
            actions[key] = replyAction
        }
        // Rate-limit sends per key so one chatty notification can't flood the linked devices.
        val now = System.currentTimeMillis()
        // A missing key counts as 0, so a first post always passes. The reply action above is
        // already updated, so a suppressed re-post still gets its latest action.
        if (now - (lastSent[sbn.key] ?: 0L) < 2000L) return
        // Only entries older than 10 s are pruned, which are past the 2 s window anyway, so the
        // limit is unchanged. The map can stay above 200 while every entry is recent.
        if (lastSent.size > 200) lastSent.entries.removeAll { now - it.value > 10_000 }
        lastSent[sbn.key] = now
        // The key is recorded before the node check, so with no node the post counts as sent and a
        // re-post within 2 s is not retried.
        mirrored.add(sbn.key)
        val extras = n.extras
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        val bridge = (application as BridgeApp).bridge
        val node = bridge.node ?: return
        bridge.runQuiet {
            for (device in node.devices()) {
                if (device.blocked || device.state != "CONNECTED") continue
                val mirroredNotification = MirroredNotification(
                    app = app,
                    appId = sbn.packageName,
                    title = title,
                    body = text,
                    key = sbn.key,
                    canReply = replyAction != null,
                    category = if (ringingCall) "call" else n.category,
                )
                // Each device send is isolated so one failure doesn't skip the rest.
                runCatching { node.sendNotification(device.deviceId, mirroredNotification, privacy) }
            }
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        NotificationReplies.actions.remove(sbn.key)
        if (mirrored.remove(sbn.key)) {
            dismissOnPcs(sbn.key)
        }
    }

    /** Asks every connected, unblocked device to dismiss the notification with [key]. */
    private fun dismissOnPcs(key: String) {
        val bridge = (application as BridgeApp).bridge
        val node = bridge.node ?: return
        bridge.runQuiet {
            for (device in node.devices()) {
                if (device.blocked || device.state != "CONNECTED") continue
                runCatching { node.dismissNotification(device.deviceId, key) }
            }
        }
    }

    companion object {
        /** Set while the listener is connected. */
        @Volatile
        var instance: NotificationMirrorService? = null

        /** Keys we mirrored (bounded) — only their removals sync. */
        val mirrored: MutableSet<String> = Collections.synchronizedSet(
            object : LinkedHashSet<String>() {
                override fun add(element: String): Boolean {
                    // LinkedHashSet iterates in insertion order, so the earliest added key is
                    // evicted at 300 entries; removing that notification later no longer dismisses
                    // it on the devices.
                    if (size >= 300) {
                        val it = iterator()
                        it.next()
                        it.remove()
                    }
                    return super.add(element)
                }
            },
        )
    }
}
