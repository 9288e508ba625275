package com.calnoro.personalbridge.bridge

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import com.calnoro.personalbridge.BridgeApp
import java.net.Inet4Address

/**
 * Watches the network and notifies [onChange] when usable connectivity
 * appears, disappears, or moves to a different network. Connectivity events
 * arrive in bursts, so callbacks are debounced into one [onChange] via the
 * main handler.
 */
class NetworkMonitor(app: BridgeApp, private val onChange: (NetChange, NetSnapshot) -> Unit) {
    val cm = app.getSystemService(ConnectivityManager::class.java)
    val main = Handler(Looper.getMainLooper())

    /**
     * Only emit changes this, and it runs on the main handler. Volatile lets other threads read
     * it.
     */
    @Volatile var reported = NetSnapshot()

    @Volatile var latest = NetSnapshot()
    /**
     * onChange fires only when the settled snapshot differs from the last report. A burst that
     * ends in the same state reports nothing.
     */
    private val emit = Runnable {
        if (latest != reported) {
            val change = classify(reported, latest)
            reported = latest
            onChange(change, latest)
        }
    }

    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = update(network)
        override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) =
            update(network, caps)
        override fun onLinkPropertiesChanged(network: Network, lp: LinkProperties) =
            update(network, props = lp)
        override fun onLost(network: Network) {
            // A loss for any network other than the latest is ignored, so losing an old network
            // after a switch doesn't blank the snapshot.
            if (latest.network == network.toString()) {
                latest = NetSnapshot()  // forget the lost network; reported after the debounce
                main.removeCallbacks(emit)
                main.postDelayed(emit, DEBOUNCE_MS)
            }
        }
    }

    /** Rebuild the latest snapshot from the callback's arguments, then
     *  debounce-report it. */
    private fun update(
        net: Network, caps: NetworkCapabilities? = null,
        props: LinkProperties? = null,
    ) {
        // Each callback replaces the whole snapshot, so the most recent event's network wins.
        latest = snapshot(net, caps, props)
        // Cancelling the pending emit restarts the window, so the report waits until events stop
        // for DEBOUNCE_MS.
        main.removeCallbacks(emit)
        main.postDelayed(emit, DEBOUNCE_MS)
    }

    /** Snapshot of [net]; capabilities and link properties not supplied are
     *  fetched from the system. Only IPv4 addresses are kept. */
    fun snapshot(
        net: Network?,
        caps: NetworkCapabilities?,
        props: LinkProperties?,
    ): NetSnapshot {
        if (net == null) return NetSnapshot()
        // Lookups that fail give null, which yields wifi=false, validated=false and no addresses.
        val capabilities = caps ?: runCatching { cm.getNetworkCapabilities(net) }.getOrNull()
        val properties = props ?: runCatching { cm.getLinkProperties(net) }.getOrNull()
        return NetSnapshot(
            network = net.toString(),
            addresses = properties
                ?.linkAddresses?.map { it.address }
                ?.filterIsInstance<Inet4Address>()
                ?.mapNotNull { it.hostAddress }
                ?.toSet().orEmpty(),
            wifi = capabilities?.let {
                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } == true,
            validated = capabilities
                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true)
    }

    /**
     * LOST: the last network went away; SWITCHED: another network, or new addresses on the same
     * one, so sessions bound to the old address are stale; VALIDATED: back online, or the network
     * became validated; NONE: nothing that affects sessions.
     */
    fun classify(before: NetSnapshot, after: NetSnapshot): NetChange = when {
        !after.online -> if (before.online) NetChange.LOST else NetChange.NONE
        !before.online -> NetChange.VALIDATED
        before.network != after.network || before.addresses != after.addresses -> NetChange.SWITCHED
        after.validated && !before.validated -> NetChange.VALIDATED
        else -> NetChange.NONE
    }

    /** Whether [callback] is currently registered with [cm]. */
    var registered = false

    private companion object {
        /**
         * For example, events at 0, 1000 and 2000 ms produce a single report at 3500 ms.
         */
        const val DEBOUNCE_MS = 1500L
    }
}
