/*
 * Converts the node's sync folder JSON into name-to-path pairs and back; list treats a missing
 * node as no folders, while save fails.
 */
package com.calnoro.personalbridge.ui

import com.calnoro.personalbridge.bridge.BridgeRepository
import org.json.JSONArray
import org.json.JSONObject

/**
 * Persistence of sync folders, stored on the bridge node as a JSON array of `{name, path}`.
 */
object SyncFolders {
    fun list(repository: BridgeRepository): List<Pair<String, String>> {
        // A null node or null JSON gives an empty list.
        val json = repository.node?.syncFolders() ?: return emptyList()
        val array = JSONArray(json)
        return (0 until array.length()).map {
            val item = array.getJSONObject(it)
            // getString throws JSONException when a key is missing, failing the whole list.
            item.getString("name") to item.getString("path")
        }
    }

    fun save(repository: BridgeRepository, folders: List<Pair<String, String>>) {
        val array = JSONArray()
        folders.forEach { (name, path) -> array.put(JSONObject().put("name", name).put("path", path)) }
        // Without a node this throws IllegalStateException.
        repository.node?.setSyncFolders(array.toString()) ?: error("not ready")
    }
}
