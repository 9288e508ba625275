/*
 * Fetches the node's certificate list off the main thread and publishes it as CertUi items, latest
 * expiry first.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCertificates(repository: BridgeRepository, loadedCerts: MutableState<List<CertUi>?>) {
    loadedCerts.value = withContext(Dispatchers.IO) {
        // A null node or any thrown error falls back to an empty list.
        val json = runCatching { repository.node?.listCerts() }.getOrNull() ?: "[]"
        // An entry missing id throws and is not caught here. A null not_after stays null and sorts
        // last, so expiries 9, null, 5 become 9, 5, null.
        jsonObjects(json).map { obj ->
            CertUi(
                id = obj.getString("id"),
                ca = obj.optString("ca"),
                folder = obj.optString("folder"),
                subject = obj.optString("subject"),
                notAfter = if (obj.isNull("not_after")) null else obj.optLong("not_after"),
            )
        }.sortedByDescending { it.notAfter }
    }
}
