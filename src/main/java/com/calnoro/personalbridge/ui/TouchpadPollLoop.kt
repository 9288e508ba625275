/*
 * Turns the shared queue of touchpad events into JSON arrays sent through the repository's node; a
 * send error is stored in the error state and sets status to "failed", which ends the loop.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.abs
import kotlin.math.roundToInt

// Every 16 ms while active, drains the queued events, merges all moves into one and sends the batch to the node.
internal suspend fun sendTouchpadEvents(pending: MutableList<JSONObject>, status: MutableState<String>, repo: BridgeRepository, error: MutableState<String?>) {
  while (status.value == "active") {
    delay(16)
    // Copying and clearing inside one lock on the list makes the drain a single step for any
    // writer that also locks it.
    val batch = synchronized(pending) { val copy = pending.toList(); pending.clear(); copy }
    if (batch.isNotEmpty()) {
      val arr = JSONArray()
      var dx = 0f; var dy = 0f
      for (event in batch) {
        if (event.getString("t") == "move") {
          dx += event.getDouble("dx").toFloat(); dy += event.getDouble("dy").toFloat()
        } else arr.put(event)
      }
      // Small totals are dropped, not carried over: moves of 0.4 and 0.3 sum to 0.7 and send
      // nothing.
      if (abs(dx) >= 1f || abs(dy) >= 1f) arr.put(JSONObject().put("t", "move").put("dx", dx.roundToInt()).put("dy", dy.roundToInt()))
      try { repo.node?.inputSend(arr.toString()) } catch (t: Throwable) { status.value = "failed"; error.value = t.message }
    }
  }
}
