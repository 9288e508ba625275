/*
 * Pairs the app with a PcStandIn through its link and checks that the returned device carries the
 * PC's own id. It then sends text straight through the node and waits for the PC to print it.
 */
package com.calnoro.personalbridge

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PairingTest {
    private val pc = PcStandIn()
    private lateinit var app: BridgeApp

    @After
    fun tearDown() {
        stopEngine(app)
        pc.close()
    }

    @Test
    fun pairsByLinkAndSendsText() {
        app = startedApp()
        val device = pairWith(app, pc)
        assertEquals(pc.id, device.deviceId)
        kotlinx.coroutines.runBlocking { app.bridge.node!!.sendText(device.deviceId, "hello from the phone") }
        pc.await("GOT text hello from the phone")
    }
}
