/*
 * Checks NetworkMonitor.classify on pairs of old and new snapshots. Losing the network gives LOST,
 * gaining or newly validating one gives VALIDATED, and a new network id or address gives SWITCHED.
 * A change to the wifi flag alone gives NONE. The change callback is a no-op because only classify
 * is called.
 */
package com.calnoro.personalbridge.bridge

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {
    private val monitor = NetworkMonitor(ApplicationProvider.getApplicationContext()) { _, _ -> }
    private val wifi = NetSnapshot("net1", setOf("192.0.2.5"), wifi = true, validated = true)

    @Test
    fun classifiesWhatTheReconnectLogicActsOn() {
        assertEquals(NetChange.LOST, monitor.classify(wifi, NetSnapshot()))
        assertEquals(NetChange.VALIDATED, monitor.classify(NetSnapshot(), wifi))
        assertEquals(NetChange.SWITCHED, monitor.classify(wifi, wifi.copy(network = "net2")))
        assertEquals(NetChange.SWITCHED, monitor.classify(wifi, wifi.copy(addresses = setOf("192.0.2.9"))))
        assertEquals(NetChange.VALIDATED, monitor.classify(wifi.copy(validated = false), wifi))
        assertEquals(NetChange.NONE, monitor.classify(wifi, wifi.copy(wifi = false)))
    }
}
