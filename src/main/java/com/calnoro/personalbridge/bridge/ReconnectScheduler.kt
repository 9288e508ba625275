package com.calnoro.personalbridge.bridge

/**
 * Decides when each trusted peer is due for another connect attempt. A peer that is not
 * connected has an [Entry] in [awaiters]; each attempt doubles its wait, from [FIRST_STEP_MS]
 * up to [MAX_STEP_MS]. Nothing is due while [online] is false.
 *
 * Not thread-safe: every caller holds the scheduler's own monitor.
 */
class ReconnectScheduler(private val clock: () -> Long = ReconnectClock) {

    /** Whether Android reports a usable network; while false, [due] returns nothing. */
    var online: Boolean = true

    /** Peers with a live session; they are never due. */
    val connected: MutableSet<String> = HashSet()

    /** Backoff state of every peer waiting to be reconnected, by device id. */
    internal val awaiters: MutableMap<String, Entry> = HashMap()

    /**
     * The peers whose next attempt is due now. Each one returned counts as an attempt: its next
     * attempt moves one backoff step later.
     */
    fun due(): List<String> {
        if (!online) return emptyList()
        val now = clock()
        val ids = awaiters.filter { (id, e) -> id !in connected && e.nextAt <= now }.keys.toList()
        for (id in ids) {
            val e = awaiters.getValue(id)
            val attempts = e.attempts + 1
            awaiters[id] = e.copy(attempts = attempts, nextAt = now + step(attempts))
        }
        return ids
    }

    /** When the earliest waiting peer is due, or null if none is waiting (or offline). */
    fun nextDueAt(): Long? {
        if (!online) return null
        return awaiters.filterKeys { it !in connected }.values.minOfOrNull { it.nextAt }
    }

    /**
     * The network is (back) up: every peer in [ids] that is not connected is due at once, with
     * its backoff reset. Peers not in [ids] (no longer trusted) stop being dialed.
     */
    fun onNetworkAvailable(ids: List<String>) {
        online = true
        val now = clock()
        val waiting = ids.filter { it !in connected }
        awaiters.keys.retainAll(waiting.toSet())
        for (id in waiting) {
            // since survives the reset: it is when the peer was first lost.
            awaiters[id] = Entry(0, now, awaiters[id]?.since ?: now)
        }
    }

    /** The session to [id] went down (or the peer was seen while not connected): it is due at
     *  once, from the first backoff step. */
    fun onDisconnected(id: String) {
        connected.remove(id)
        val now = clock()
        awaiters[id] = Entry(0, now, awaiters[id]?.since ?: now)
    }

    companion object {
        /** Wait after the first failed attempt; it doubles with every further attempt. */
        const val FIRST_STEP_MS = 2_000L

        /** Longest wait between two attempts (the reconnect loop never sleeps longer either). */
        const val MAX_STEP_MS = 300_000L

        /** 2 s, 4 s, 8 s, ... capped at 5 min, for the wait after [attempts] attempts. */
        fun step(attempts: Int): Long =
            FIRST_STEP_MS.shl((attempts - 1).coerceIn(0, 20)).coerceAtMost(MAX_STEP_MS)
    }
}
