/*
 * Reads the My Drop JSON on the IO dispatcher, maps each object to a DropUi row, sorts the rows by
 * created_at descending and writes the finished list to the state in one assignment.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Loads the current My Drop contents off the main thread, newest
 * first, and stores the DropUi rows in [items].
 */
internal suspend fun loadMyDrops(
    repo: BridgeRepository,
    items: MutableState<List<DropUi>?>,
) {
    items.value = withContext(Dispatchers.IO) {
        // A missing node or any thrown error becomes an empty array, so a failure shows as an
        // empty list rather than null.
        val json = try { repo.node?.myDrop() } catch (_: Throwable) { null }
        jsonObjects(json ?: "[]").map { o ->
            val c = o.optJSONObject("content") ?: JSONObject()
            // Text falls back to url when empty, and an empty or literal "null" from_device
            // becomes null.
            DropUi(
                id = o.getString("id"),
                kind = c.optString("kind"),
                name = o.optString("name"),
                text = c.optString("text").ifEmpty { c.optString("url") },
                path = c.optString("path"),
                size = c.optLong("size"),
                from = o.optString("from_device").takeIf { it.isNotEmpty() && it != "null" },
                created = o.optLong("created_at"),
            )
        }.sortedByDescending { it.created }
    }
}
