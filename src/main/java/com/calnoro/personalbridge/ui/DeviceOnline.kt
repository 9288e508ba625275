package com.calnoro.personalbridge.ui

import uniffi.pdb_ffi.Device

// The same extension as ToolScreens.kt:748-751 (still in src/unbuilt); this file goes when ToolScreens comes in.

/**
 * A blocked device is never online, even while connected.
 */
fun Device.online(): Boolean = state == "CONNECTED" && !blocked
