package com.calnoro.personalbridge.surfaces

/** A paired device as the UI sees it; [connected] is only meaningful while [Snapshot.live]. */
data class PeerInfo(val id: String, val name: String, val platform: String, val connected: Boolean)
