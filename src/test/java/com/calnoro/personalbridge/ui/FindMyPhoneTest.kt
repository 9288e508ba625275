/*
 * Covers the find-my-phone screen against a paired PcStandIn. The test switches on the PC's find
 * permission, then sends a ring command, which starts ringing and posts a notification whose first
 * action stops it. A locate command is then answered from a simulated GPS fix. FindMyPhone.ringing
 * is the shared state the test watches; it changes on the main thread, so each wait on it idles
 * the main looper. A second test checks that the full-screen alert card opens the matching system
 * setting.
 */
package com.calnoro.personalbridge.ui

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.FindMyPhone
import com.calnoro.personalbridge.pairWith
import com.calnoro.personalbridge.startedApp
import com.calnoro.personalbridge.stopEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FindMyPhoneTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<androidx.activity.ComponentActivity>()
    private val pc = PcStandIn()
    private lateinit var app: BridgeApp

    @After
    fun tearDown() {
        stopEngine(app)
        pc.close()
    }

    @Test
    fun thePcRingsAndLocatesThePhoneAndTheRingStops() {
        app = startedApp()
        val device = pairWith(app, pc)
        val repo = app.bridge
        // Fine location is granted before the locate command, so the answer can come from the fix
        // set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The fix carries the current time, so it is recent when the locate command reads it.
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 37.5665; longitude = 126.978; accuracy = 8f; time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        composeRule.setContent { BridgeTheme { FindMyPhoneScreen(repo) {} } }

        // The PC's switch under "who can find this phone" grants find_device.
        composeRule.onAllNodes(isToggleable())[0].performClick()
        // The wait is on the node's record of the single paired device, not on how the switch
        // looks.
        composeRule.waitUntil(5_000) { repo.node!!.devices().single().grants["find_device"] == "allow" }

        pc.command("ring 5")
        // idleMain runs inside the condition because the ring starts from a post to the main
        // thread, and nothing else runs that post.
        composeRule.waitUntil(15_000) { idleMain(); FindMyPhone.ringing.value != null }
        pc.await("RESULT ring")
        // "Stop ringing" on the ring's notification ends it (StopRingReceiver).
        val nm = app.getSystemService(NotificationManager::class.java)
        val ring = shadowOf(nm).allNotifications.single { it.extras.getString(Notification.EXTRA_TITLE) == "Your phone is ringing" }
        // actions[0] is the stop action; sending its PendingIntent makes the broadcast that ends
        // the ring.
        ring.actions[0].actionIntent.send()
        composeRule.waitUntil(5_000) { idleMain(); FindMyPhone.ringing.value == null }

        pc.command("locate")
        val located = pc.await("RESULT locate")
        // The whole result line is the failure message, so a failure shows what the PC received;
        // the latitude shows the simulated fix was used.
        assertTrue(located, located.contains("\"located\": true") && located.contains("37.5665"))
        // pairWith returned the device under the PC's own id.
        assertEquals(device.deviceId, pc.id)
    }

    /** While full-screen alerts are not allowed (API 34+), the card's button opens that setting for this app. */
    @Test
    fun theFullScreenCardOpensItsSetting() {
        // No PC is paired here; the card depends only on the full-screen intent setting.
        app = startedApp()
        composeRule.setContent { BridgeTheme { FindMyPhoneScreen(app.bridge) {} } }
        val label = app.getString(R.string.open_settings)
        // The card lies below the first screen, so the list is scrolled to the label first.
        composeRule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label))
        composeRule.onNodeWithText(label).performClick()
        val intent = shadowOf(composeRule.activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, intent.action)
        // The setting is opened for this app through a package: URI.
        assertEquals("package:" + app.packageName, intent.dataString)
    }

    /** Runs what the engine's threads posted to the main thread (the ring starts and stops there). */
    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()
}
