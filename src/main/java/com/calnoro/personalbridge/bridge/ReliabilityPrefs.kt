package com.calnoro.personalbridge.bridge

/**
 * The reliability toggles, as one value.
 */
data class ReliabilityPrefs(
    val keepRunning: Boolean,
    val startOnBoot: Boolean,
    val sortMedia: Boolean,
)
