/*
 * Checks the touchpad, shared-files and search screens end to end: each test pairs a fresh app
 * with pc, composes one screen for the paired device and drives it with Compose test input.
 * Results are read back from pc through awaitLine, which polls its printed lines for a prefix plus
 * every listed fragment, and from the shadow application for started activities. Downloads are
 * captured with mediaStoreDownloads, which has to be called before the save it should catch.
 */
package com.calnoro.personalbridge.ui

import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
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
import uniffi.pdb_ffi.Device

/** Touchpad/remote, the PC's shared files and search, each against the paired PC stand-in. */
@RunWith(RobolectricTestRunner::class)
class RemoteToolsTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<androidx.activity.ComponentActivity>()
    private val pc = PcStandIn()
    private lateinit var app: BridgeApp
    private lateinit var device: Device

    /**
     * Clears FileProvider's cached roots before the app starts, so a download's content URI is
     * built from this test's folders.
     */
    private fun paired() {
        forgetFileProviderRoots()
        app = startedApp()
        device = pairWith(app, pc)
    }

    @After
    fun tearDown() {
        stopEngine(app)
        pc.close()
    }

    @Test
    fun touchpadMovesClicksKeysAndMediaKeysReachThePc() {
        paired()
        composeRule.setContent { BridgeTheme { TouchpadScreen(app.bridge, device.deviceId, device.name) {} } }
        // The screen announces an input session to the PC as soon as it is composed.
        pc.awaitLine("GOT input_start")
        val pad = composeRule.onNodeWithContentDescription("Touchpad")
        // A 200 ms swipe from the left edge to the centre must produce a move event.
        pad.performTouchInput { swipe(centerLeft, center, 200) }
        pc.awaitLine("GOT input", "\"move\"")
        pad.performTouchInput { click(center) }
        pc.awaitLine("GOT input", "\"click\"", "\"left\"")
        // A slow two-finger drag, 3 px a step and 36 px up in all, still scrolls.
        pad.performTouchInput {
            down(0, center); down(1, center + Offset(60f, 0f))
            repeat(12) { updatePointerBy(0, Offset(0f, -3f)); updatePointerBy(1, Offset(0f, -3f)); move() }
            up(1); up(0)
        }
        // The 36 px upward drag must yield a scroll line carrying dy 1.
        pc.awaitLine("GOT input", "\"scroll\"", "\"dy\": 1")
        // Typing a into the only text field arrives at the PC as a key event.
        composeRule.onNode(hasSetTextAction()).performTextInput("a")
        pc.awaitLine("GOT input", "\"key\"", "\"a\"")

        composeRule.onNodeWithText("Media").performClick()
        composeRule.onNodeWithContentDescription("Play or pause").performClick()
        pc.awaitLine("GOT input", "\"media\"", "\"play_pause\"")
        // On the Slides tab, Next is sent as the right arrow key.
        composeRule.onNodeWithText("Slides").performClick()
        composeRule.onNodeWithText("Next").performClick()
        pc.awaitLine("GOT input", "\"key\"", "\"right\"")
    }

    @Test
    fun sharedFolderIsBrowsedAndADownloadedFileOpened() {
        paired()
        composeRule.setContent { BridgeTheme { FilesScreen(app.bridge, device.deviceId, device.name) {} } }
        // The folder listing comes from the PC, so the test waits for it before clicking.
        composeRule.waitForText("Documents")
        composeRule.onNodeWithText("Documents").performClick()
        composeRule.waitForText("readme.txt")
        composeRule.onNodeWithText("readme.txt").performClick()
        pc.awaitLine("GOT fetch", "/Documents/readme.txt")
        // The downloaded-file dialog previews the text and opens the file in another app.
        composeRule.waitForText("Hello from the PC stand-in.")
        composeRule.onNodeWithText("Open").performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The URI is passed as the message, so a failure shows the actual data.
        assertTrue(opened.data.toString(), opened.data.toString().endsWith("/readme.txt"))
    }

    @Test
    fun searchFindsAFileAndDownloadsIt() {
        paired()
        composeRule.setContent { BridgeTheme { SearchScreen(app.bridge) {} } }
        composeRule.onNode(hasSetTextAction()).performTextInput("q3")
        // The IME action submits the query; the PC logs the term and its hit count.
        composeRule.onNode(hasSetTextAction()).performImeAction()
        pc.awaitLine("GOT search q3", "(1 hits)")
        composeRule.waitForText("Documents/Reports/q3-report.txt")
        composeRule.onNodeWithText("q3-report.txt").performClick()
        pc.awaitLine("GOT fetch", "/Documents/Reports/q3-report.txt")
        composeRule.waitForText("Quarterly report (stand-in)")
        // Registered before saving, so the first Downloads entry MediaSaver inserts writes into
        // downloads[0].
        val downloads = mediaStoreDownloads(composeRule.activity)
        composeRule.onNodeWithText("Save to Downloads").performClick()
        composeRule.waitForToast(app, "Saved q3-report.txt to Downloads")
        // startsWith allows for text after the report's first line.
        assertTrue(downloads[0].toString().startsWith("Quarterly report (stand-in)"))
    }
}
