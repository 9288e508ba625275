package com.calnoro.personalbridge.bridge

/** Snapshot of a network's state. */
data class NetSnapshot(
    val network: String? = null,        // Android network handle; null = offline
    val addresses: Set<String> = emptySet(),
    val wifi: Boolean = false,          // Wi-Fi or Ethernet transport
    val validated: Boolean = false,     // the OS verified Internet reachability
) {
    /**
     * Online depends only on having a network handle, so an unvalidated network still counts.
     */
    val online get() = network != null
}
