package com.calnoro.personalbridge.bridge

import org.json.JSONArray
import org.json.JSONObject

/**
 * A queued send.
 *
 * @param paths absolute paths of the files to send.
 * @param label a caller-supplied name for a zipped bundle.
 */
data class QueuedSend(
    val id: String,
    val deviceId: String,
    val paths: List<String>,
    val label: String,
    val bytes: Long,
    val createdAt: Long,
    val attempts: Int,
    val nextAttemptAt: Long,
    val state: QueueState,
    val lastError: String?,
)

/** The JSON form of a [QueuedSend] in the persisted queue file. */
object QueuedSendJson {
    fun toJson(s: QueuedSend): JSONObject = JSONObject()
        .put("id", s.id)
        .put("deviceId", s.deviceId)
        .put("paths", JSONArray(s.paths))
        .put("label", s.label)
        .put("bytes", s.bytes)
        .put("createdAt", s.createdAt)
        .put("attempts", s.attempts)
        .put("nextAttemptAt", s.nextAttemptAt)
        .put("state", s.state.name)
        .put("lastError", s.lastError ?: JSONObject.NULL)

    fun fromJson(o: JSONObject): QueuedSend {
        val paths = o.getJSONArray("paths")
        return QueuedSend(
            id = o.getString("id"),
            deviceId = o.getString("deviceId"),
            paths = (0 until paths.length()).map { paths.getString(it) },
            label = o.optString("label"),
            bytes = o.optLong("bytes"),
            createdAt = o.optLong("createdAt"),
            attempts = o.optInt("attempts"),
            nextAttemptAt = o.optLong("nextAttemptAt"),
            state = QueueState.valueOf(o.optString("state", QueueState.WAITING.name)),
            lastError = if (o.isNull("lastError")) null else o.optString("lastError"),
        )
    }

    /** Whether a failure message names a cause that retrying cannot cure. */
    fun isPermanent(msg: String): Boolean {
        val lower = msg.lowercase()
        return TransferQueue.PERMANENT.any { lower.contains(it) }
    }
}
