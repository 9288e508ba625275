/*
 * Drives ReliabilityScreen on an app paired with a PcStandIn and checks that its controls change
 * the repository's settings and queue. The first test flips the toggleable nodes by index. It then
 * enqueues three sends of files that do not exist yet, waits until all three are FAILED, and uses
 * Retry, Cancel and Clear queue in turn, each step waiting on repo.queue.items. The second test
 * disables notifications through the NotificationManager shadow and checks which settings activity
 * the turn-on action starts. Each test assigns app first, because tearDown stops its engine and
 * closes pc.
 */
package com.calnoro.personalbridge.ui

import android.Manifest
import android.app.NotificationManager
import android.provider.Settings
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.QueueState
import com.calnoro.personalbridge.pairWith
import com.calnoro.personalbridge.service.BridgeService
import com.calnoro.personalbridge.startedApp
import com.calnoro.personalbridge.stopEngine
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class ReliabilityScreenTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<androidx.activity.ComponentActivity>()
    private val pc = PcStandIn()
    /**
     * Assigned at the start of each test; tearDown reads it, so it must be set before anything in
     * the test can fail.
     */
    private lateinit var app: BridgeApp

    @After
    fun tearDown() {
        stopEngine(app)
        pc.close()
    }

    @Test
    fun switchesAndQueueActionsTakeEffect() {
        app = startedApp()
        val device = pairWith(app, pc)
        val repo = app.bridge
        composeRule.setContent { BridgeTheme { ReliabilityScreen(repo) {} } }

        // Keep running starts the service; start on boot (enabled only then) and sort media store.
        val switches = composeRule.onAllNodes(isToggleable())
        // Indexes follow the screen's order of switches; the list is read once, so the later
        // clicks rely on that same order.
        switches[0].performClick()
        composeRule.waitForIdle()
        assertTrue(repo.settings.state.value.keepRunning)
        // nextStartedService takes the earliest service start the shadow recorded, which must be
        // BridgeService.
        assertEquals(BridgeService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        switches[1].performClick()
        switches[2].performClick()
        composeRule.waitForIdle()
        assertTrue(repo.settings.state.value.startOnBoot)
        // One click leaves sortMedia false, so it starts out true.
        assertFalse(repo.settings.state.value.sortMedia)

        // Three sends whose files are missing fail at once and wait in the queue.
        val dir = File(app.cacheDir, "rel").apply { mkdirs() }
        // Only the folder is made; the files stay absent until files[0] is written below.
        val files = listOf("a.txt", "b.txt", "c.txt").map { File(dir, it) }
        files.forEach { repo.enqueuePaths(device.deviceId, listOf(it.path)) }
        composeRule.waitUntil(15_000) { repo.queue.items.value.size == 3 && repo.queue.items.value.all { it.state == QueueState.FAILED } }

        // Retry sends the first one once its file is there; cancel drops the second.
        files[0].writeText("retried")
        composeRule.onAllNodesWithContentDescription("Retry")[0].performClick()
        pc.await("GOT file a.txt")
        composeRule.waitUntil(15_000) { repo.queue.items.value.none { it.label == "a.txt" } }
        // With a.txt gone, the first Cancel belongs to b.txt, which leaves only c.txt.
        composeRule.onAllNodesWithContentDescription("Cancel")[0].performClick()
        composeRule.waitUntil(5_000) { repo.queue.items.value.map { it.label } == listOf("c.txt") }
        // Clear empties the rest.
        composeRule.onNodeWithText("Clear queue").performClick()
        composeRule.waitUntil(5_000) { repo.queue.items.value.isEmpty() }
    }

    @Test
    fun notificationsSwitchedOffOpenTheirSettings() {
        app = startedApp()
        // Granting the permission leaves the manager's disabled flag as the only reason
        // notifications are off.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        composeRule.setContent { BridgeTheme { ReliabilityScreen(app.bridge) {} } }
        composeRule.onNodeWithText(app.getString(R.string.rel_turn_on)).performClick()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }
}
