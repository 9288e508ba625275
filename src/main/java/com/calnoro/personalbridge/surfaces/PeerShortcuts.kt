package com.calnoro.personalbridge.surfaces

import android.content.Context

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import com.calnoro.personalbridge.R

/** Dynamic launcher shortcuts, one per paired PC; each sends the clipboard to its PC. */
object PeerShortcuts {

    /**
     * Replaces the dynamic shortcuts with [peers]. The last used PC gets rank 0, so launchers
     * list it first; the others keep their order.
     */
    fun publish(context: Context, peers: List<PeerInfo>) {
        val token = ShortcutIds.token(context)
        val last = Surfaces.snapshot(context).lastUsed.orEmpty()
        val shortcuts = peers.sortedWith(PublishComparator(last, 0))
            .take(ShortcutManagerCompat.getMaxShortcutCountPerActivity(context))
            .mapIndexed { rank, peer ->
                ShortcutInfoCompat.Builder(context, ShortcutIds.shortcutId(peer.id, token))
                    .setShortLabel(peer.name)
                    .setLongLabel(context.getString(R.string.widget_send_clipboard_to, peer.name))
                    .setIcon(IconCompat.createWithResource(context, R.drawable.ic_surface_clipboard))
                    .setIntent(QuickSendActivity.intent(context, QuickSendActivity.ACTION_SEND_CLIPBOARD, peer.id))
                    .setRank(rank)
                    .build()
            }
        ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts)
    }
}
