package com.calnoro.personalbridge.ui

/**
 * Models a device search as loading, done with hits, an indexed count and a truncation flag, or
 * failed.
 */
internal sealed interface DeviceSearch {
    data object Loading : DeviceSearch
    data class Done(val hits: List<HubActivity.SearchHit>, val indexed: Long, val truncated: Boolean) : DeviceSearch
    data class Failed(val reason: String) : DeviceSearch
}
