package com.calnoro.personalbridge.surfaces

import android.app.PendingIntent
import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService

import com.calnoro.personalbridge.R

/**
 * Quick settings tile for the app itself: the subtitle counts the connected PCs, and a tap opens
 * the app.
 */
class BridgeTileService : TileService() {

    override fun onClick() {
        super.onClick()
        val app = openApp(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // api 34: startActivityAndCollapse takes a PendingIntent from PendingIntent.getActivity.
            startActivityAndCollapse(
                PendingIntent.getActivity(this, 0, app, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT),
            )
        } else {
            @Suppress("DEPRECATION") // pre-14 path takes a plain Intent
            startActivityAndCollapse(app)
        }
    }

    override fun onStartListening() {
        super.onStartListening()
        val tile = qsTile ?: return
        val snapshot = Surfaces.snapshot(this)
        val connected = snapshot.connected
        tile.state = if (connected.isEmpty()) Tile.STATE_INACTIVE else Tile.STATE_ACTIVE
        // The same order as the clipboard tile: stored peers wait for the bridge before any count.
        tile.subtitle = when {
            snapshot.peers.isEmpty() -> getString(R.string.no_paired_pc)
            !snapshot.live -> getString(R.string.widget_waiting)
            connected.isNotEmpty() -> resources.getQuantityString(R.plurals.pcs_connected, connected.size, connected.size)
            else -> getString(R.string.tile_no_pc)
        }
        tile.updateTile()
    }
}
