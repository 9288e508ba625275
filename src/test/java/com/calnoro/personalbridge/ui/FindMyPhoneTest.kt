package com.calnoro.personalbridge.ui

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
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
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 37.5665; longitude = 126.978; accuracy = 8f; time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        composeRule.setContent { BridgeTheme { FindMyPhoneScreen(repo) {} } }

        // The PC's switch under "who can find this phone" grants find_device.
        composeRule.onAllNodes(isToggleable())[0].performClick()
        composeRule.waitUntil(5_000) { repo.node!!.devices().single().grants["find_device"] == "allow" }

        pc.command("ring 5")
        composeRule.waitUntil(15_000) { idleMain(); FindMyPhone.ringing.value != null }
        pc.await("RESULT ring")
        // "Stop ringing" on the ring's notification ends it (StopRingReceiver).
        val nm = app.getSystemService(NotificationManager::class.java)
        val ring = shadowOf(nm).allNotifications.single { it.extras.getString(Notification.EXTRA_TITLE) == "Your phone is ringing" }
        ring.actions[0].actionIntent.send()
        composeRule.waitUntil(5_000) { idleMain(); FindMyPhone.ringing.value == null }

        pc.command("locate")
        val located = pc.await("RESULT locate")
        assertTrue(located, located.contains("\"located\": true") && located.contains("37.5665"))
        assertEquals(device.deviceId, pc.id)
    }

    /** Runs what the engine's threads posted to the main thread (the ring starts and stops there). */
    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()
}
