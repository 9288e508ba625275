/*
 * Holds one transfer's display state: progress, rate, status, direction and saved files.
 */
package com.calnoro.personalbridge.bridge

data class TransferUi(val id: String, val peer: String, val file: String, val done: Long, val total: Long, val bps: Double, val status: String, val incoming: Boolean, val saved: List<SavedFile> = emptyList())
