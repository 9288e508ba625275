package com.calnoro.personalbridge.ui

import org.json.JSONObject

/** Queues [key] as a key press, or as a Ctrl chord for any other class id. */
class QueueKeyOrChord(
    private val key: String,
    private val queue: List<JSONObject>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Class id 0 sends the key under "key"; any other id, negatives included, sends it as "ch"
        // with "ctrl" set true.
        when (classId) {
            // A plain key press.
            0 -> queueTouchpadEvent(queue, JSONObject().put("t", "key").put("key", key))
            // A Ctrl-chord shortcut.
            else ->
                queueTouchpadEvent(queue, JSONObject().put("t", "chord").put("ctrl", true).put("ch", key))
        }
    }
}
