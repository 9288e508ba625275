package com.calnoro.personalbridge.bridge

/**
 * Wall-clock source for reconnect backoff: [System.currentTimeMillis].
 */
internal object ReconnectClock : () -> Long {
    /**
     * Milliseconds since the Unix epoch; jumps if the system clock is adjusted.
     */
    override fun invoke(): Long = System.currentTimeMillis()
}
