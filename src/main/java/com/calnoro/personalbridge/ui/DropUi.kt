package com.calnoro.personalbridge.ui

/**
 * Immutable record of one drop. from may be null, and every other field is required.
 */
internal data class DropUi(
    val id: String,
    val kind: String,
    val name: String,
    val text: String,
    val path: String,
    val size: Long,
    val from: String?,
    val created: Long
)
