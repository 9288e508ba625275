/*
 * Keeps a JSON copy of the bridge's peer list in the "surfaces" preferences and redraws the
 * widget, shortcuts and tiles from it. start collects repository state on the shared IO scope,
 * stores each ready peer list, sets live and calls refreshAll. snapshot decodes the stored list
 * for readers, and refreshAll reads it back through snapshot to publish shortcuts.
 */
package com.calnoro.personalbridge.surfaces

import android.content.ComponentName
import android.content.Context
import android.service.quicksettings.TileService
import android.util.Log

import androidx.glance.appwidget.updateAll

import com.calnoro.personalbridge.bridge.BridgeRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/** Mirrors the bridge's peer list into the "surfaces" preferences and
 * refreshes the widget, the peer shortcuts and the quick settings tiles. */
object Surfaces {
    /**
     * The SupervisorJob keeps a failure in one launched coroutine from cancelling the others on
     * this scope.
     */
    @JvmField
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Set once the peer flow has delivered a list. */
    @JvmField
    @Volatile
    var live: Boolean = false

    @JvmStatic
    internal fun decode(raw: String?): List<PeerInfo> {
        // A missing or blank entry yields no peers; malformed JSON throws here and is turned into
        // an empty list by snapshot's runCatching.
        if (raw.isNullOrBlank()) return emptyList()
        val arr = JSONArray(raw)
        return (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            PeerInfo(
                id = o.getString("id"),
                name = o.optString("name", o.getString("id").take(8)),
                platform = o.optString("platform"),
                connected = o.optBoolean("on"),
            )
        }
    }

    @JvmStatic
    fun snapshot(context: Context): Snapshot {
        val sp = context.getSharedPreferences("surfaces", Context.MODE_PRIVATE)
        return Snapshot(
            runCatching { decode(sp.getString("peers", null)) }.getOrElse { emptyList() },
            live,
            sp.getString("last_used", null),
        )
    }

    suspend fun refreshAll(context: Context) {
        runCatching { BridgeWidget().updateAll(context) }
            .onFailure { Log.w("PDB", "widget update failed", it) }
        // The shortcuts come from the stored preferences, not from the live flow.
        runCatching { PeerShortcuts.publish(context, snapshot(context).peers) }
            .onFailure { Log.w("PDB", "shortcuts failed", it) }
        // Asks the system to rebind both tiles; failures here are dropped without logging.
        listOf(ClipboardTileService::class.java, BridgeTileService::class.java).forEach { cls ->
            runCatching {
                TileService.requestListeningState(context, ComponentName(context, cls))
            }
        }
    }

    fun start(context: Context, repo: BridgeRepository) {
        val app = context.applicationContext
        // Persist every distinct peer list and push it to all surfaces.
        scope.launch {
            repo.state
                .map { st ->
                    // Null until the bridge has started, so the stored peers stand until it reports.
                    st.devices.takeIf { st.ready }?.map { PeerInfo(it.deviceId, it.name, it.platform, it.state == "CONNECTED") }
                }
                .distinctUntilChanged()
                .collect { peers ->
                    if (peers == null) return@collect
                    // Set only when a ready list arrives and never cleared here.
                    live = true
                    val arr = JSONArray()
                    peers.forEach {
                        arr.put(JSONObject().put("id", it.id).put("name", it.name).put("platform", it.platform).put("on", it.connected))
                    }
                    app!!.getSharedPreferences("surfaces", Context.MODE_PRIVATE)
                        .edit()
                        .putString("peers", arr.toString())
                        .apply()
                    refreshAll(app)
                }
        }
        // Draws the surfaces once from whatever peers were stored earlier, alongside the
        // collector.
        scope.launch { refreshAll(app!!) }
    }
}
