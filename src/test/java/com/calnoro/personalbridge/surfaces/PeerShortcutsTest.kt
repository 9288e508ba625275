/*
 * Pairs two PcStandIn PCs after recording the second as last used, then polls the dynamic
 * shortcuts until their rank order puts that PC first. It then checks that the rank 0 shortcut
 * opens QuickSendActivity with that PC's device id. It also checks that ShortcutIds.deviceIdOf
 * maps an id back to a device only when the id carries this install's token.
 */
package com.calnoro.personalbridge.surfaces

import android.content.Context
import androidx.core.content.pm.ShortcutManagerCompat
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import com.calnoro.personalbridge.pairWith
import com.calnoro.personalbridge.startedApp
import com.calnoro.personalbridge.stopEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PeerShortcutsTest {
    private val pcs = listOf(PcStandIn("Desk PC"), PcStandIn("Laptop"))
    private lateinit var app: BridgeApp

    @After
    fun tearDown() {
        stopEngine(app)
        pcs.forEach { it.close() }
    }

    @Test
    fun shortcutsPutTheLastUsedPcFirstAndOpenQuickSendForIt() {
        app = startedApp()
        // The PC paired last was used last; the engine lists it last, so the rule has to move it to the front.
        app.getSharedPreferences("surfaces", Context.MODE_PRIVATE).edit().putString("last_used", pcs.last().id).apply()
        pcs.forEach { pairWith(app, it) }
        val listed = app.bridge.state.value.devices.map { it.deviceId }
        // The engine keeps pairing order, here the Desk PC id then the Laptop id; the expected
        // shortcut order is the reverse.
        assertEquals(pcs.map { it.id }, listed)

        val token = ShortcutIds.token(app)
        val end = System.currentTimeMillis() + 10_000
        var order: List<String?> = emptyList()
        // Shortcuts are published asynchronously, so the order is polled every 20 ms for up to 10
        // s. The assertEquals that follows reports whatever order was seen last.
        while (order != listed.reversed() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // An id that does not carry this install's token maps to null, so such a shortcut
            // would make the comparison fail.
            order = ShortcutManagerCompat.getDynamicShortcuts(app).sortedBy { it.rank }.map { ShortcutIds.deviceIdOf(it.id, token) }
        }
        assertEquals(listed.reversed(), order)
        val first = ShortcutManagerCompat.getDynamicShortcuts(app).single { it.rank == 0 }.intent
        assertEquals(QuickSendActivity::class.java.name, first.component?.className)
        assertEquals(listed.last(), first.getStringExtra("com.calnoro.personalbridge.extra.DEVICE_ID"))
        // A shortcut id minted under another install's token names no PC here.
        assertNull(ShortcutIds.deviceIdOf(ShortcutIds.shortcutId(listed.last(), "other"), token))
    }
}
