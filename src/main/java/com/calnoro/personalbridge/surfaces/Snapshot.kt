/*
 * Captures paired peers and derives which are connected and which one a send defaults to.
 */
package com.calnoro.personalbridge.surfaces

data class Snapshot(val peers: List<PeerInfo>, val live: Boolean, val lastUsed: String?) {
    val connected: List<PeerInfo> get() = if (live) peers.filter { it.connected } else emptyList()
    /**
     * Last-used connected peer first; with two connected and no last-used match, singleOrNull
     * yields null.
     */
    fun defaultTarget(): PeerInfo? = connected.find { it.id == lastUsed } ?: connected.singleOrNull()
}
