package com.calnoro.personalbridge.ui

/**
 * Value snapshot; data-class equality compares all four fields, including a null legacyStorage.
 */
data class BgStatus(
    val batteryExempt: Boolean,
    val restricted: Boolean,
    val notifications: Boolean,
    val legacyStorage: Boolean?,    // null when not applicable
)
