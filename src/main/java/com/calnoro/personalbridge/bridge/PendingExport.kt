package com.calnoro.personalbridge.bridge

/**
 * A received batch waiting to be exported: equality and hash cover transferId, peer and paths.
 */
data class PendingExport(
    val transferId: String,
    val peer: String,
    val paths: List<String>,
)
