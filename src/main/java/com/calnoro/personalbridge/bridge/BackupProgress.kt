package com.calnoro.personalbridge.bridge

/** Progress of the running backup to [peer]: `done` of `total`. */
data class BackupProgress(val peer: String, val done: Long, val total: Long)
