/*
 * Holds one release's version, name, url, size and sha256 as read-only values; as a data class,
 * two instances are equal only when all five match.
 */
package com.calnoro.personalbridge.update

data class ApkRelease(
    val version: String,
    val name: String,
    val url: String,
    val size: Long,
    val sha256: String,
)
