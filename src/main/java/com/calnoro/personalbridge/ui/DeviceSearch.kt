package com.calnoro.personalbridge.ui

import org.json.JSONObject

/** One hit of a device search as the engine sends it: `{folder, path}`. */
internal typealias SearchHit = JSONObject

/**
 * Models a device search as loading, done with hits, an indexed count and a truncation flag, or
 * failed.
 */
internal sealed interface DeviceSearch {
    data object Loading : DeviceSearch
    data class Done(val hits: List<SearchHit>, val indexed: Long, val truncated: Boolean) : DeviceSearch
    data class Failed(val reason: String) : DeviceSearch
}
