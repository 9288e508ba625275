/*
 * Checks the clipboard quick settings tile end to end. With a PcStandIn paired and text on the
 * phone's clipboard, the tile names that PC in its subtitle. A click hands off a PendingIntent,
 * which the QsHost shadow captures. The test then replays the saved intent into QuickSendActivity
 * and waits, idling the main looper, until the PC reports the clipboard text.
 */
package com.calnoro.personalbridge.surfaces

import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.service.quicksettings.TileService
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import com.calnoro.personalbridge.pairWith
import com.calnoro.personalbridge.startedApp
import com.calnoro.personalbridge.stopEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTileService

/** The quick settings host's side of api 34's startActivityAndCollapse: it keeps the PendingIntent. */
@Implements(TileService::class)
class QsHost : ShadowTileService() {
    @Implementation
    protected fun startActivityAndCollapse(pending: PendingIntent) {
        // The intent is kept rather than launched, so the test can pull out the saved Intent and
        // start QuickSendActivity itself.
        started = pending
    }

    companion object {
        /**
         * It lives in the companion, so it outlives any single shadow instance. It holds the last
         * intent handed over and is not reset between tests.
         */
        var started: PendingIntent? = null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [QsHost::class])
class ClipboardTileTest {
    private val pc = PcStandIn()
    private lateinit var app: BridgeApp

    @After
    fun tearDown() {
        stopEngine(app)
        pc.close()
    }

    @Test
    fun tileSendsTheClipboardToThePc() {
        app = startedApp()
        pairWith(app, pc)
        app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("note", "copied on the phone"))

        val tile = Robolectric.buildService(ClipboardTileService::class.java).create().get()
        // Surfaces stores the connected PC from the repository's devices; the tile then names it.
        awaitSurfacesTarget(app, pc)
        // The tile is called only after the target is stored, so the subtitle is built from the
        // connected PC.
        tile.onStartListening()
        assertEquals("To Stand-in PC", tile.qsTile.subtitle)

        tile.onClick()
        val intent = shadowOf(QsHost.started).savedIntent
        assertEquals(QuickSendActivity.ACTION_SEND_CLIPBOARD, intent.action)
        // Window focus is given before waiting, because since Android 10 an app can read the
        // clipboard only while it has focus.
        Robolectric.buildActivity(QuickSendActivity::class.java, intent).setup().windowFocusChanged(true)
        pc.awaitRunningMain("GOT text copied on the phone")
    }
}
