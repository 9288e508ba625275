package com.calnoro.personalbridge.bridge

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
