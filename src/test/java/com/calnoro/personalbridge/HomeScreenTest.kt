/*
 * Drives the Home composable through its visible controls after pairing the app with a PcStandIn,
 * and checks each action at both ends: the lines the PC prints and the repository's state, queue
 * or node. Each test first calls showHome, which starts the app, pairs, and sets the content.
 * tearDown reads app, so it relies on showHome having set it. Pickers are answered by hand through
 * Robolectric's shadow activity and content resolver. Dialog buttons are looked up only among
 * nodes under a dialog, because a menu item and its confirmation button can share a label.
 */
package com.calnoro.personalbridge

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.calnoro.personalbridge.ui.BridgeTheme
import com.calnoro.personalbridge.ui.Home
import com.calnoro.personalbridge.ui.WidthClass
import java.io.ByteArrayInputStream
import java.io.File
import kotlinx.coroutines.runBlocking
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

/** The Home screen, driven through its own controls, against the engine and the PC stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HomeScreenTest {
    /**
     * The rule uses a plain ComponentActivity and Home is set as its content directly, so
     * compose.activity is the activity whose started-for-result intents answerPicker reads.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    /**
     * JUnit makes a new instance for each test, so a fresh PC process starts and its link, code
     * and id are read before every test.
     */
    private val pc = PcStandIn()
    private lateinit var app: BridgeApp

    @After
    fun tearDown() {
        stopEngine(app)
        pc.close()
    }

    /** Starts the app, pairs the PC and shows Home for the paired devices, as the app shell does. */
    private fun showHome() {
        app = startedApp()
        pairWith(app, pc)
        // Home is composed only once the state lists a device, so text lookups cannot succeed
        // before the pairing has reached the state flow.
        compose.setContent {
            BridgeTheme {
                val state by app.bridge.state.collectAsState()
                if (state.devices.isNotEmpty()) {
                    // The trailing callbacks are all no-ops, so anything Home hands out through
                    // them does nothing in these tests.
                    Home(app.bridge, state.devices, state.fingerprint, state.transfers, WidthClass.Compact, {}, { _, _ -> }, {})
                }
            }
        }
    }

    /**
     * Labels are resolved from the app's own resources, so the tests follow the displayed strings.
     */
    private fun text(id: Int, vararg args: Any) = app.getString(id, *args)

    /**
     * Needed where the same label also shows behind the dialog, as remove does in the device menu
     * and in its confirmation.
     */
    private fun inDialog(label: String) = compose.onNode(hasText(label) and hasAnyAncestor(isDialog()))

    /** A content URI of another app that the phone can read, as a picker hands it back. */
    private fun pickable(name: String, size: Int): Uri {
        val uri = Uri.parse("content://com.example.files/$name")
        // The bytes cycle through 0..250, so the content is not all zeros and its length is the
        // size the PC must report.
        val bytes = ByteArray(size) { (it % 251).toByte() }
        // Registering a supplier lets the app's contentResolver open this URI the way it would
        // open another app's content.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        return uri
    }

    /** Answers the picker the last tap started, as the system picker does. */
    private fun answerPicker(uri: Uri) {
        val shadow = shadowOf(compose.activity)
        val request = shadow.nextStartedActivityForResult
        // The URI is set both as data and as clipData, so the app finds it whether it reads the
        // single URI or the clip list.
        val result = Intent().setData(uri).apply { clipData = ClipData.newRawUri(null, uri) }
        // Delivering the result on the UI thread lets the activity's result callback run as it
        // would on a device.
        compose.runOnUiThread { shadow.receiveResult(request.intent, Activity.RESULT_OK, result) }
    }

    private fun sendThroughDialog(tile: Int, value: String) {
        compose.onNodeWithText(text(tile)).performClick()
        // onNode(hasSetTextAction()) needs exactly one editable field on screen, which here is the
        // dialog's field.
        compose.onNode(hasSetTextAction()).performTextInput(value)
        inDialog(text(R.string.ok)).performClick()
    }

    @Test
    fun textLinkAndClipboardReachThePc() {
        showHome()
        // Each tile arrives at the PC as its own kind: the drop tile as drop_text, the link as
        // url, the clipboard tile as text.
        sendThroughDialog(R.string.to_drop, "a note for the PC")
        pc.await("GOT drop_text a note for the PC")
        sendThroughDialog(R.string.send_link, "https://example.org/a")
        pc.await("GOT url https://example.org/a")
        sendThroughDialog(R.string.send_clipboard, "copied on the phone")
        pc.await("GOT text copied on the phone")
    }

    @Test
    fun aPhotoAndAFileReachThePcThroughTheQueue() {
        showHome()
        compose.onNodeWithText(text(R.string.send_photos)).performClick()
        answerPicker(pickable("holiday.jpg", 3000))
        // The PC prints the name and byte count, so 3000 confirms that the whole stream read from
        // the resolver was delivered.
        pc.await("GOT file holiday.jpg 3000")
        compose.onNodeWithText(text(R.string.send_files)).performClick()
        answerPicker(pickable("notes.txt", 1200))
        pc.await("GOT file notes.txt 1200")
        // Sent entries leave the queue.
        compose.waitUntil(15_000) { app.bridge.queue.items.value.isEmpty() }
    }

    @Test
    fun renameAndForgetTakeEffectInTheEngineAndAtThePc() {
        showHome()
        // The options menu is found by its content description, since it has no visible text.
        compose.onNodeWithContentDescription(text(R.string.device_options)).performClick()
        compose.onNodeWithText(text(R.string.rename)).performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("Office PC")
        inDialog(text(R.string.ok)).performClick()
        // The engine's device list is awaited first and the repository state after it, because the
        // screen reads the state flow, which is updated separately.
        compose.waitUntil(15_000) { app.bridge.node!!.devices().single().name == "Office PC" }
        compose.waitUntil(15_000) { app.bridge.state.value.devices.single().name == "Office PC" }
        compose.onNodeWithText("Office PC").assertExists()

        compose.onNodeWithContentDescription(text(R.string.device_options)).performClick()
        compose.onNodeWithText(text(R.string.remove)).performClick()
        // This remove is the confirmation button inside the dialog, not the menu item tapped just
        // before.
        inDialog(text(R.string.remove)).performClick()
        pc.await("GOT revoke")
        compose.waitUntil(15_000) { app.bridge.state.value.devices.isEmpty() }
        assertTrue(app.bridge.node!!.devices().isEmpty())
    }

    @Test
    fun lockFindAndPrintReachThePc() {
        showHome()
        compose.onNodeWithText(text(R.string.lock_pc)).performClick()
        pc.await("GOT lock")
        // The lock result shows up as a toast in the state, formatted with the PC's name.
        awaitState(app) { it.toast == text(R.string.lock_done, "Stand-in PC") }

        compose.onNodeWithText(text(R.string.find_short)).performClick()
        inDialog(text(R.string.find_device_search)).performClick()
        pc.await("GOT find ring=1 locate=1")
        compose.waitUntil(15_000) { dialogShows(text(R.string.find_rang)) }
        inDialog(text(R.string.close)).performClick()

        compose.onNodeWithText(text(R.string.print_on_device)).performClick()
        answerPicker(pickable("report.pdf", 5000))
        pc.await("GOT printers report.pdf")
        // The dialog opens on the plan, with the PC's recommended printer chosen.
        compose.waitUntil(15_000) { dialogShows(text(R.string.print_recommended), substring = true) }
        inDialog(text(R.string.print_action)).performClick()
        pc.await("GOT print Office Laser report.pdf")
    }

    /** A send that fails stays in the queue card; cancel there drops it and its staged copy. */
    @Test
    fun aFailedSendWaitsInTheQueueCardUntilCancelled() {
        showHome()
        compose.onNodeWithText(text(R.string.send_files)).performClick()
        // The PC goes away while the picker is open.
        pc.close()
        // The engine has to see the PC as disconnected before the picker answers, so the send
        // fails and stays queued with lastError instead of being delivered.
        awaitState(app) { st -> st.devices.none { it.state == "CONNECTED" } }
        answerPicker(pickable("late.txt", 100))
        compose.waitUntil(20_000) { app.bridge.queue.items.value.singleOrNull()?.lastError != null }
        // The entry's paths point at staged copies. They must exist while it waits and be deleted
        // once it is cancelled.
        val staged = app.bridge.queue.items.value.single().paths.map(::File)
        assertTrue(staged.all { it.isFile })
        compose.onNodeWithText(text(R.string.q_title)).assertExists()
        compose.onNodeWithText(text(R.string.q_waiting, "Stand-in PC")).assertExists()

        compose.onNodeWithContentDescription(text(R.string.cancel)).performClick()
        compose.waitUntil(15_000) { app.bridge.queue.items.value.isEmpty() }
        assertFalse(staged.any { it.exists() })
        // The queue card is judged gone when no node shows its title.
        assertEquals(0, compose.onAllNodes(hasText(text(R.string.q_title))).fetchSemanticsNodes().size)
    }

    /** Retry on the offline card dials the PC again; the reconnect schedule is held so that only Retry can. */
    @Test
    fun retryOnTheOfflineCardReachesThePcAgain() {
        showHome()
        val repo = app.bridge
        // online is cleared inside the reconnect object's monitor, and disconnect then drops the
        // session that pairing opened.
        synchronized(repo.reconnect) { repo.reconnect.online = false }
        runBlocking { repo.node!!.disconnect(pc.id) }
        val offline = text(R.string.device_offline_hint, "Stand-in PC")
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(offline)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(text(R.string.retry)).performClick()
        // The first SESSION_UP came from pairing, so a count of two proves that one new session
        // was opened.
        compose.waitUntil(15_000) { pc.lines.count { it.startsWith("SESSION_UP") } == 2 }
    }

    /** Whether a node in a dialog shows [label] (or a text containing it). */
    private fun dialogShows(label: String, substring: Boolean = false) =
        compose.onAllNodes(hasText(label, substring) and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty()
}
