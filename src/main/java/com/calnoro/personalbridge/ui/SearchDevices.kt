package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import uniffi.pdb_ffi.Device

/**
 * Runs `searchDevice` against every target concurrently and
 * records what came back — or why it didn't.
 */
internal suspend fun searchDevices(
    scope: CoroutineScope,
    targets: ArrayList<Device>,
    repo: BridgeRepository,
    q: String,
    results: MutableState<Map<Device, DeviceSearch>>,
) {
    // Each device has its own coroutine; every error but cancellation (a newer search) is caught
    // inside it, so one failure never cancels the rest.
    targets.map { dev ->
        scope.async {
            val outcome = try {
                // A missing node or a null reply is treated as an empty result.
                val json = repo.node?.searchDevice(dev.deviceId, q) ?: "{}"
                // Malformed JSON throws here and is recorded as Failed.
                val o = org.json.JSONObject(json)
                val hits = o.optJSONArray("hits")?.let { arr ->
                    (0 until arr.length()).map { arr.getJSONObject(it) }
                } ?: emptyList()
                // Missing hits give an empty list, and missing indexed and truncated read as 0 and
                // false.
                DeviceSearch.Done(hits, o.optLong("indexed"), o.optBoolean("truncated"))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                DeviceSearch.Failed(reason(e))
            }
            // Each outcome is merged as it finishes, so early results show while others are
            // pending.
            results.value = results.value + (dev to outcome)
        }
    }.awaitAll()
}
