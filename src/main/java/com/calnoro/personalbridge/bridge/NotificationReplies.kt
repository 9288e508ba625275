package com.calnoro.personalbridge.bridge

import android.app.Notification
import android.app.RemoteInput
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.calnoro.personalbridge.BridgeApp
import java.util.concurrent.ConcurrentHashMap

/**
 * Quick replies: holds, per mirrored notification key, the notification's
 * free-form RemoteInput action and fires it with a reply text.
 */
object NotificationReplies {
    val actions = ConcurrentHashMap<String, Notification.Action>()

    /** Sends `text` through the notification's own RemoteInput. */
    fun reply(app: BridgeApp, key: String, text: String): Boolean {
        val action = actions[key] ?: return false
        val inputs = action.remoteInputs?.filter { it.allowFreeFormInput }.orEmpty()
        // Nothing is sent for blank text or an action without free-form inputs.
        if (inputs.isEmpty() || text.isBlank()) return false
        val bundle = Bundle().apply {
            // Every free-form input receives the same text.
            for (ri in inputs) putCharSequence(ri.resultKey, text)
        }
        val fill = Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        RemoteInput.addResultsToIntent(inputs.toTypedArray(), fill, bundle)
        // Mark the results as typed free-form input.
        if (Build.VERSION.SDK_INT >= 28) {
            RemoteInput.setResultsSource(fill, RemoteInput.SOURCE_FREE_FORM_INPUT)
        }
        return try {
            action.actionIntent.send(app, 0, fill)
            true
        } catch (e: Exception) {
            Log.w("PDB", "notification reply failed", e)
            // Any send failure drops the action, so replies to this key fail until the
            // notification is posted again.
            actions.remove(key) // stale action; drop it
            false
        }
    }
}
