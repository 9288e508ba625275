/*
 * Runs several tool screens against an app paired with pc: each test calls paired(), composes one
 * screen on app.bridge and drives the PC side with pc.command. Results are checked where they
 * land. These are the clipboard, activities started through the shadow application, Downloads
 * captured by mediaStoreDownloads, the engine through app.bridge.node, WorkManager's unique work
 * and the photo_backup preferences. Waits poll the screen with waitUntil, waitForText and
 * scrollUntilShown, and poll pc with awaitLine.
 */
package com.calnoro.personalbridge.ui

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import com.calnoro.personalbridge.pairWith
import com.calnoro.personalbridge.startedApp
import com.calnoro.personalbridge.stopEngine
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uniffi.pdb_ffi.Device

/** My Drop, snippets, certificates, device permissions and photo backup against the paired PC stand-in. */
@RunWith(RobolectricTestRunner::class)
class ToolScreensTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<androidx.activity.ComponentActivity>()
    private val pc = PcStandIn()
    private lateinit var app: BridgeApp
    private lateinit var device: Device

    /**
     * Clears FileProvider's cached roots first, so file URIs use this test's folders.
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
    fun droppedItemsAreCopiedSavedAndRemoved() {
        paired()
        composeRule.setContent { BridgeTheme { MyDropScreen(app.bridge) {} } }
        composeRule.waitForText("Nothing here yet")
        // A text drop sent from the PC; it arrives while the empty screen is showing.
        pc.command("drop text hi")
        // The sender comes from the item's from_device, shown by the PC's name.
        composeRule.waitForText("Stand-in PC")
        composeRule.onNodeWithText("Copy").performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("hi", clipboard.primaryClip!!.getItemAt(0).text)
        // A link drop shows and copies its URL (newest first).
        pc.command("drop url https://example.org/x")
        // Two Copy buttons mean the link drop is listed beside the text drop.
        composeRule.waitUntil { composeRule.onAllNodesWithText("Copy").fetchSemanticsNodes().size == 2 }
        // No field of the link drop renders as the text null.
        assertTrue(composeRule.onAllNodesWithText("null").fetchSemanticsNodes().isEmpty())
        composeRule.onAllNodesWithText("Copy")[0].performClick()
        assertEquals("https://example.org/x", clipboard.primaryClip!!.getItemAt(0).text)
        composeRule.onNodeWithText("Open").performClick()
        // Open hands the URL to another app as a VIEW intent.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.org/x", opened.dataString)

        val note = File(pc.dir, "note.txt").apply { writeText("dropped file") }
        pc.command("drop file ${note.path}")
        composeRule.waitForText("note.txt")
        // Registered before Save, so the saved file's bytes land in downloads[0].
        val downloads = mediaStoreDownloads(composeRule.activity)
        composeRule.onNodeWithText("Save").performClick()
        composeRule.waitForToast(app, "Saved to Downloads")
        assertEquals("dropped file", downloads[0].toString())

        // Three items remain; each delete waits for the count of Delete buttons to fall to 2, then
        // 1, then 0.
        for (left in 2 downTo 0) {
            composeRule.onAllNodesWithContentDescription("Delete")[0].performClick()
            composeRule.waitUntil { composeRule.onAllNodesWithContentDescription("Delete").fetchSemanticsNodes().size == left }
        }
        composeRule.waitForText("Nothing here yet")
        // The engine's own list, read as JSON text, is empty too.
        assertEquals("[]", app.bridge.node!!.myDrop())
    }

    @Test
    fun snippetIsCreatedEditedSentSyncedAndDeleted() {
        paired()
        composeRule.setContent { BridgeTheme { SnippetsScreen(app.bridge, device) {} } }
        composeRule.waitForText("No snippets yet")
        composeRule.onNodeWithContentDescription("New snippet").performClick()
        // The editor's first text field is the title, the second the body.
        composeRule.onAllNodes(hasSetTextAction())[0].performTextInput("Greeting")
        composeRule.onAllNodes(hasSetTextAction())[1].performTextInput("hello pc")
        composeRule.onNodeWithText("Save").performClick()
        composeRule.waitForText("hello pc")

        // Searches the unmerged tree so the title's own text node is matched.
        composeRule.onNodeWithText("Greeting", useUnmergedTree = true).performClick()
        composeRule.waitForText("Edit snippet")
        // Clearing first replaces the body rather than appending to it.
        composeRule.onAllNodes(hasSetTextAction())[1].performTextClearance()
        composeRule.onAllNodes(hasSetTextAction())[1].performTextInput("hello again")
        composeRule.onNodeWithText("Save").performClick()
        composeRule.waitForText("hello again")

        composeRule.onNodeWithText("Send to PC").performClick()
        // Send to PC delivers the snippet's body as a text message.
        pc.awaitLine("GOT text hello again")
        composeRule.onNodeWithContentDescription("Sync").performClick()
        // The PC reports one snippet received; the toast shows none came back.
        pc.awaitLine("GOT snippets 1")
        composeRule.waitForToast(app, "Snippets synced (0 received)")
        assertTrue(File(pc.dir, "snippets.json").readText().contains("hello again"))

        // The icon opens a confirmation whose Delete button removes the snippet.
        composeRule.onNodeWithContentDescription("Delete").performClick()
        composeRule.onNodeWithText("Delete").performClick()
        composeRule.waitForText("No snippets yet")
    }

    @Test
    fun certificateIsListedAndSentToThePc() {
        paired()
        // Allows cert_move for this device in the engine before the PC pushes a certificate.
        app.bridge.node!!.setGrant(device.deviceId, "cert_move", "allow")
        // The PC pushes a certificate; the user agrees to install it.
        pc.command("cert CN=Test Root")
        // Waits for the first pending consent request and accepts it by completing its answer with
        // true.
        runBlocking { withTimeout(15_000) { app.bridge.consent.first { it != null }!! } }.answer.complete(true)
        pc.awaitLine("RESULT cert", "\"ok\": true")
        composeRule.setContent { BridgeTheme { CertificatesScreen(app.bridge, {}) {} } }
        composeRule.waitForText("CN=Test Root")
        composeRule.onNodeWithText("Send to PC").performClick()
        // Picks the paired PC as the target before sending.
        composeRule.onNodeWithText("Stand-in PC").performClick()
        composeRule.onNodeWithText("Send").performClick()
        pc.awaitLine("GOT cert CN=Test Root new")
        composeRule.waitForText("Installed on Stand-in PC")
    }

    @Test
    fun grantSwitchReachesTheEngine() {
        paired()
        // Removing and re-adding the screen through this flag makes it compose afresh from app
        // state.
        val open = mutableStateOf(true)
        // The screen gets the PC from the app's state, as Detail hands it in.
        composeRule.setContent {
            val state by app.bridge.state.collectAsState()
            BridgeTheme { if (open.value) DevicePermissionsScreen(app.bridge, state.devices.single()) {} }
        }
        composeRule.waitForText("Find my phone")
        // The first switch is find_device, the first of DeviceGrants.PHONE_SIDE.
        composeRule.onAllNodes(isToggleable())[0].performClick()
        // The click must reach the engine's own grant table, checked through node.devices().
        composeRule.waitUntil { app.bridge.node!!.devices().single().grants["find_device"] == "allow" }
        // The app's state follows the engine's grant.
        composeRule.waitUntil { app.bridge.state.value.devices.single().grants["find_device"] == "allow" }
        composeRule.onAllNodes(isToggleable())[0].performClick()
        composeRule.waitUntil { app.bridge.node!!.devices().single().grants["find_device"] == "deny" }
        // Turned off, it shows off when the screen is opened again.
        composeRule.waitUntil { app.bridge.state.value.devices.single().grants["find_device"] == "deny" }
        open.value = false
        composeRule.waitForIdle()
        open.value = true
        composeRule.waitForText("Find my phone")
        // A freshly composed screen reads deny from the state and shows the switch off.
        composeRule.onAllNodes(isToggleable())[0].assertIsOff()
    }

    @Test
    fun backupCopiesPhotosToThePcAndShowsTheResult() {
        // The media exists before pairing: 3000 bytes in DCIM/Camera and 500 in Pictures.
        val camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        File(camera.apply { mkdirs() }, "IMG_1.jpg").writeBytes(ByteArray(3000) { it.toByte() })
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        File(pictures.apply { mkdirs() }, "shot.png").writeBytes(ByteArray(500))
        paired()
        // Grants both read-media permissions before the screen is composed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        composeRule.setContent { BridgeTheme { BackupScreen(app.bridge) {} } }
        // The button turns on once the target PC shows as online.
        composeRule.waitUntil(15_000) { runCatching { composeRule.onNodeWithText("Back up now").assertIsEnabled() }.isSuccess }
        composeRule.onNodeWithText("Back up now").performClick()
        composeRule.scrollUntilShown(hasText("Backup complete"))
        composeRule.waitForText("2 saved, 0 skipped")
        // The copies keep their public-folder paths under backup/, and the JPEG arrives at its
        // full 3000 bytes.
        assertEquals(3000L, File(pc.dir, "backup/DCIM/Camera/IMG_1.jpg").length())
        assertTrue(File(pc.dir, "backup/Pictures/shot.png").isFile)
    }

    @Test
    fun autoBackupSchedulesTheWorkerAndCancelsIt() {
        paired()
        // Initializes WorkManager for this app with single-thread executors, so getInstance works
        // for both the screen and the test.
        WorkManager.initialize(
            app,
            Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor())
                .setTaskExecutor(Executors.newSingleThreadExecutor()).build(),
        )
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        composeRule.setContent { BridgeTheme { BackupScreen(app.bridge) {} } }
        composeRule.scrollUntilShown(isToggleable())
        // Lists the states of every job under the unique name auto-photo-backup.
        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("auto-photo-backup").get().map { it.state } }
        composeRule.onNode(isToggleable()).performClick()
        // Turning the switch on leaves exactly one enqueued job.
        composeRule.waitUntil { work() == listOf(WorkInfo.State.ENQUEUED) }
        val prefs = app.getSharedPreferences("photo_backup", Context.MODE_PRIVATE)
        // The switch also stores the paired device as target and auto as true.
        assertEquals(device.deviceId, prefs.getString("target", null))
        assertTrue(prefs.getBoolean("auto", false))
        composeRule.onNode(isToggleable()).performClick()
        // Turning it off cancels that same job.
        composeRule.waitUntil { work() == listOf(WorkInfo.State.CANCELLED) }
    }
}
