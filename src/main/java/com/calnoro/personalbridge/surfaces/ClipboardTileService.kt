package com.calnoro.personalbridge.surfaces

import android.app.PendingIntent
import android.graphics.drawable.Icon
import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService

import com.calnoro.personalbridge.R

/**
 * Quick settings tile: tap it to push the clipboard. Availability shows the default target
 * (the paired PC you last sent to, else the only connected one) — the subtitle on api 29+.
 *
 * Pushing goes through an activity (ACTION_SEND_CLIPBOARD) started from the tile.
 */
class ClipboardTileService : TileService() {

    override fun onClick() {
        super.onClick()
        // One launch block is shared by the locked and unlocked paths.
        val sendClipboard = {
            val activity = QuickSendActivity.intent(this, QuickSendActivity.ACTION_SEND_CLIPBOARD, null)
            when {
                // api 34: TileService.startActivityAndCollapse requires a PendingIntent from
                // PendingIntent.getActivity.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                    // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across taps
                    // and refreshes its extras each time.
                    startActivityAndCollapse(
                        PendingIntent.getActivity(
                            this,
                            1,
                            activity,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                        ),
                    )
                }
                else -> {
                    @Suppress("DEPRECATION") // pre-14 path takes a plain Intent
                    startActivityAndCollapse(activity)
                }
            }
        }
        // When the keyguard is up, the send waits for a successful unlock. If the user cancels,
        // nothing is sent.
        if (isLocked) {
            // Send once the user has unlocked the device.
            unlockAndRun { sendClipboard() }
        } else {
            sendClipboard()
        }
    }

    override fun onStartListening() {
        super.onStartListening()
        // No tile is bound outside listening, so there is nothing to update.
        val tile = qsTile ?: return
        val snapshot = Surfaces.snapshot(this)
        val connected = snapshot.connected
        val target = snapshot.defaultTarget()

        tile.label = getString(R.string.tile_clipboard_label)
        tile.icon = Icon.createWithResource(this, R.drawable.ic_surface_clipboard)
        tile.state = if (connected.isEmpty()) Tile.STATE_INACTIVE else Tile.STATE_ACTIVE

        val subtitle = when {
            // This check must come first: a non-live snapshot always has an empty connected list,
            // so paired peers would otherwise show as no PC.
            !snapshot.live && snapshot.peers.isNotEmpty() -> getString(R.string.widget_waiting)
            target != null -> getString(R.string.tile_clipboard_to, target.name)
            connected.isNotEmpty() -> resources.getQuantityString(
                R.plurals.pcs_connected,
                connected.size,
                connected.size,
            )
            else -> getString(R.string.tile_no_pc)
        }
        // Tile.subtitle exists only from api 29. Earlier, the text reaches only the content
        // description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tile.subtitle = subtitle
        }
        tile.contentDescription = "${getString(R.string.tile_clipboard_label)}, $subtitle"
        tile.updateTile()
    }
}
