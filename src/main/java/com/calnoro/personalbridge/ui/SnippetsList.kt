package com.calnoro.personalbridge.ui

import com.calnoro.personalbridge.bridge.BridgeRepository
import org.json.JSONObject

/** Loads snippets from the node as UI rows, newest first; call off the main thread. */
internal fun snippetsList(repository: BridgeRepository): List<SnippetUi> {
    val arr = jsonObjects(
        repository.node?.let {
            // A throwing node call is treated like a missing node: both fall back to "[]" and give
            // no rows.
            runCatching { it.snippets() }.getOrNull()
        }
            ?: "[]",
    )

    // A row without "updated" reads as 0 and so sorts last.
    return arr

        .filter { !it.optBoolean("deleted") }

        .map {
            SnippetUi(
                id = it.getString("id"),
                title = it.optString("title"),
                updated = it.optLong("updated"),
                text = it.optString("text"),
            )
        }

        .sortedByDescending { it.updated }
}
