package com.calnoro.personalbridge.surfaces

import android.os.Looper
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, where QuickSendActivity's coroutines resume, until the PC prints [prefix]. */
fun PcStandIn.awaitRunningMain(prefix: String, ms: Long = 15_000): String {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        lines.firstOrNull { it.startsWith(prefix) }?.let { return it }
        Thread.sleep(20)
    }
    return await(prefix, 0)
}

/** Waits until Surfaces has stored [pc] as the connected default target, as the tiles and widget read it. */
fun awaitSurfacesTarget(app: BridgeApp, pc: PcStandIn, ms: Long = 10_000) {
    val end = System.currentTimeMillis() + ms
    while (Surfaces.snapshot(app).defaultTarget()?.id != pc.id && System.currentTimeMillis() < end) Thread.sleep(20)
}
