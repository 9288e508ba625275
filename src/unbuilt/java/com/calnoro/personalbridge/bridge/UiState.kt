package com.calnoro.personalbridge.bridge

/**
 * Fields from cameraViewers on have defaults and may be omitted.
 */
data class UiState(val ready: Boolean, val error: String?, val deviceId: String, val fingerprint: String, val devices: List<DeviceUi>, val transfers: List<TransferUi>, val toast: String?, val cameraViewers: List<ViewerSessionUi> = emptyList(), val backup: BackupProgress? = null, val dataVersion: Int = 0, val online: Boolean = true)
