package com.calnoro.personalbridge.bridge

import uniffi.pdb_ffi.Device

/** A paired device as the engine reports it. */
typealias DeviceUi = Device

/** The id of a peer watching this phone's camera. */
typealias ViewerSessionUi = String

/**
 * Fields from cameraViewers on have defaults and may be omitted.
 */
data class UiState(val ready: Boolean, val error: String?, val deviceId: String, val fingerprint: String, val devices: List<DeviceUi>, val transfers: List<TransferUi>, val toast: String?, val cameraViewers: List<ViewerSessionUi> = emptyList(), val backup: BackupProgress? = null, val dataVersion: Int = 0, val online: Boolean = true)
