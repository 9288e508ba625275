/*
 * Starts the app under Robolectric and checks that its repository brought the engine up cleanly:
 * ready with no error, a state device id equal to the node's own, no paired devices yet, and a
 * non-empty identity file in filesDir.
 */
package com.calnoro.personalbridge

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var app: BridgeApp

    @After
    fun tearDown() = stopEngine(app)

    @Test
    fun startLoadsTheEngineAndKeepsTheIdentity() {
        app = startedApp()
        val state = app.bridge.state.value
        assertNull(state.error)
        assertTrue(state.ready)
        assertEquals(app.bridge.node!!.deviceId(), state.deviceId)
        assertEquals(emptyList<Any>(), app.bridge.node!!.devices())
        // The engine stored its identity through the store_identity hook.
        assertTrue(java.io.File(app.filesDir, "identity.bin").length() > 0)
    }
}
