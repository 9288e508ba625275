package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState

import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.CancellationException

import org.json.JSONArray
import org.json.JSONObject

/**
 * Lists one level of the shared folders on a peer. Without a node the
 * listing is empty; any failure is reported through [error].
 */
suspend fun BridgeRepository.loadFilesList(
    deviceId: String,
    entries: MutableState<List<JSONObject>?>,
    error: MutableState<String?>,
    path: MutableState<List<String>>,
) {
    // Null entries with a null error mark the listing as loading until this call finishes.
    entries.value = null
    error.value = null
    try {
        // With no node the result is null, which is parsed as an empty list.
        val json = node?.browse(deviceId, path.value)
        entries.value = JSONArray(json ?: "[]").let { arr ->
            (0 until arr.length()).map { arr.getJSONObject(it) }
        }
    } catch (e: CancellationException) {
        // Cancelled because another folder was opened: that listing shows, not an error.
        throw e
    } catch (e: Throwable) {
        // An array element that is not an object also ends up here. reason() never gives null, so
        // a failure always replaces the spinner with the error.
        error.value = reason(e)
    }
}
