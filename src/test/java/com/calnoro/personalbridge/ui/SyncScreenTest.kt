/*
 * Drives SyncScreen through a two-way folder sync with pc. The test adds a folder named Docs, puts
 * one file on the phone side and one on the PC side, presses Sync and reads the report line. It
 * then presses the per-file Sync action on the phone's file and syncs again, expecting that file
 * alone to be sent a second time. Screen updates are awaited with waitUntil, pc output with
 * pc.await and pc.lines.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import com.calnoro.personalbridge.pairWith
import com.calnoro.personalbridge.startedApp
import com.calnoro.personalbridge.stopEngine
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncScreenTest {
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
    fun aFolderSyncSendsAndReceivesFiles() {
        app = startedApp()
        val device = pairWith(app, pc)
        val repo = app.bridge
        composeRule.setContent { BridgeTheme { SyncScreen(repo, device, {}, {}) } }

        composeRule.onNodeWithText("Add folder").performClick()
        composeRule.onNode(hasSetTextAction()).performTextInput("Docs")
        composeRule.onNodeWithText("Add").performClick()
        // SyncFolders.list yields pairs: first is the folder's name, second its path on the phone.
        composeRule.waitUntil(15_000) { SyncFolders.list(repo).any { it.first == "Docs" } }
        val phoneDir = File(SyncFolders.list(repo).single().second)

        // Changed a minute ago, so touching it later gives it a new time.
        File(phoneDir, "from-phone.txt").apply { writeText("phone") }.setLastModified(System.currentTimeMillis() - 60_000)
        // sync/Docs under pc.dir is the PC's side of the same folder.
        File(pc.dir, "sync/Docs").mkdirs()
        File(pc.dir, "sync/Docs/from-pc.txt").writeText("pc")
        // The screen lists the new folder once it has reloaded.
        composeRule.waitUntil(15_000) { composeRule.onAllNodes(hasText("Docs")).fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNode(hasScrollAction()).performScrollToNode(hasText("Sync"))
        composeRule.onNodeWithText("Sync").performClick()

        pc.await("GOT sync_put Docs/from-phone.txt")
        // The report shows at the end of the list.
        val report = hasText("Docs: 1 sent, 1 received, 0 deleted, 0 conflicts")
        composeRule.waitUntil(15_000) {
            // performScrollToNode throws while no node matches, so runCatching turns each miss
            // into another poll.
            runCatching { composeRule.onNode(hasScrollAction()).performScrollToNode(report) }.isSuccess
        }
        assertEquals("pc", File(phoneDir, "from-pc.txt").readText())
        assertEquals("phone", File(pc.dir, "sync/Docs/from-phone.txt").readText())

        // The new folder is open, its files newest first; touching the older one has the next sync send it again.
        composeRule.onNode(hasScrollAction()).performScrollToNode(hasText("from-phone.txt"))
        // from-pc.txt is newer than from-phone.txt, so from-phone.txt is listed last and onLast
        // picks its Sync action.
        composeRule.onAllNodesWithContentDescription("Sync").onLast().performClick()
        composeRule.onNode(hasScrollAction()).performScrollToNode(hasText("Sync"))
        composeRule.onNodeWithText("Sync").performClick()
        // Only the touched file is sent; nothing comes back from the PC.
        val again = hasText("Docs: 1 sent, 0 received, 0 deleted, 0 conflicts")
        composeRule.waitUntil(15_000) {
            runCatching { composeRule.onNode(hasScrollAction()).performScrollToNode(again) }.isSuccess
        }
        // Two puts of the file in total: the first sync and this one.
        assertEquals(2, pc.lines.count { it.startsWith("GOT sync_put Docs/from-phone.txt") })
    }
}
