package com.calnoro.personalbridge.surfaces

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SnapshotTest {
    private val a = PeerInfo("a", "Desk", "linux", connected = true)
    private val b = PeerInfo("b", "Laptop", "windows", connected = true)
    private val c = PeerInfo("c", "Old", "macos", connected = false)

    @Test
    fun defaultTargetIsTheLastUsedWhileConnectedElseTheOnlyConnected() {
        assertEquals(b, Snapshot(listOf(a, b, c), live = true, lastUsed = "b").defaultTarget())
        // The last used PC is offline: the lone connected one is chosen.
        assertEquals(a, Snapshot(listOf(a, c), live = true, lastUsed = "c").defaultTarget())
        // Two connected and no usable last: nobody is guessed.
        assertNull(Snapshot(listOf(a, b, c), live = true, lastUsed = "c").defaultTarget())
        // Stored peers before the bridge reports anything are never a target.
        assertNull(Snapshot(listOf(a), live = false, lastUsed = "a").defaultTarget())
    }
}
