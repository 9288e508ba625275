/*
 * Tests the hotspot and about screens. HotspotWifiManager replaces WifiManager's local-only
 * hotspot start with a success that carries a fixed network name and WPA2 passphrase.
 * HotspotScreen can then show both, and after Stop it returns to its start button. The about test
 * checks that the website button starts a view intent for the site's address.
 */
package com.calnoro.personalbridge.ui

import android.Manifest
import android.content.Intent
import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiManager
import android.os.Handler
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.calnoro.personalbridge.startedApp
import com.calnoro.personalbridge.stopEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWifiManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The platform's answer to a local-only hotspot request, which Robolectric does not give. */
@Implements(WifiManager::class)
class HotspotWifiManager : ShadowWifiManager() {
    @Implementation
    protected fun startLocalOnlyHotspot(callback: WifiManager.LocalOnlyHotspotCallback, handler: Handler?) {
        // The reservation reports this configuration back, and the screen shows its SSID and
        // passphrase.
        val config = SoftApConfiguration.Builder()
            .setSsid("Bridge-7")
            .setPassphrase("s3cret-pass", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
            .build()
        val manager = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)
        // The reservation's constructor is not public API, so reflection builds one bound to the
        // app's WifiManager and this configuration.
        val reservation = ReflectionHelpers.callConstructor(
            WifiManager.LocalOnlyHotspotReservation::class.java,
            ClassParameter(WifiManager::class.java, manager),
            ClassParameter(SoftApConfiguration::class.java, config),
        )
        // The callback is posted to the caller's handler, which the platform also uses for hotspot
        // callbacks; a null handler throws a NullPointerException here.
        handler!!.post { callback.onStarted(reservation) }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HotspotWifiManager::class])
class HotspotAboutTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<androidx.activity.ComponentActivity>()

    @After
    fun tearDown() = stopEngine(startedApp())

    @Test
    fun hotspotStartsAndShowsItsDetails() {
        // Local-only hotspots need NEARBY_WIFI_DEVICES from API 33 on, so the permission is
        // granted before the screen starts.
        shadowOf(composeRule.activity.application).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES)
        composeRule.setContent { BridgeTheme { HotspotScreen {} } }
        composeRule.onNodeWithText("Start hotspot").performClick()
        composeRule.waitUntil(5_000) {
            // The name and password appear as one text node with a line break, and the match is
            // exact.
            composeRule.onAllNodesWithText("Network: Bridge-7\nPassword: s3cret-pass").fetchSemanticsNodes().isNotEmpty()
        }
        // Stop can lie below the details, so it is scrolled into view before the click.
        composeRule.onNodeWithText("Stop").performScrollTo().performClick()
        // After Stop the start button shows again.
        composeRule.onNodeWithText("Start hotspot").assertExists()
    }

    @Test
    fun aboutOpensTheWebsite() {
        composeRule.setContent { BridgeTheme { AboutScreen {} } }
        composeRule.onNodeWithText("Visit website").performClick()
        val started = shadowOf(composeRule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://studio.example", started.dataString)
    }
}
