/*
 * Walks MainActivity from onboarding to pairing with a PcStandIn by pasting its link. It then
 * sends a link from Home and receives text that the PC pushes, waiting at each step on screen text
 * or on the PC's printed lines. screenshot draws the decor view into a bitmap and writes a PNG
 * under the project directory, which needs native graphics mode to produce real pixels. Progress
 * and the PC's full log go to stdout with a START prefix. The engine is stopped inside the use
 * block, before the PC process is closed.
 */
package com.calnoro.personalbridge

import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.calnoro.personalbridge.ui.MainActivity
import com.google.mlkit.common.internal.MlKitInitProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (tools/start.sh): runs the app in Robolectric against the engine and PC stand-ins,
 * writes the first screen to target/first-screen.png, pairs through the app's own link field, sends a
 * text from Home, receives one the PC sends, and writes target/home-screen.png. Its name matches no test
 * pattern, so `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp-xhdpi")
class LaunchApp {
    /**
     * This rule launches MainActivity itself, so the app's real onboarding and navigation run.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * This is the same Application instance the activity runs in, used here for strings, state and
     * system services.
     */
    private val app = ApplicationProvider.getApplicationContext<BridgeApp>()

    /**
     * The text can match as a substring, so a title that carries more text than the resource
     * string still counts.
     */
    private fun waitFor(text: String) = compose.waitUntil(30_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * hasClickAction restricts the match to the clickable node when the same label also appears as
     * plain text.
     */
    private fun click(id: Int) = compose.onNode(hasText(app.getString(id)) and hasClickAction()).performClick()

    private fun screenshot(name: String) {
        compose.waitForIdle()
        // pdb.project.dir falls back to the working directory when the property is unset.
        val file = File(System.getProperty("pdb.project.dir", "."), "target/$name")
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("START wrote ${file.path}")
    }

    @Test
    fun run() {
        // ML Kit's init provider is registered under its authority before any screen is shown.
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.calnoro.personalbridge.mlkitinitprovider")
        PcStandIn().use { pc ->
            waitFor(app.getString(R.string.onboarding_welcome_title))
            screenshot("first-screen.png")
            click(R.string.onboarding_link_now)
            click(R.string.scan_paste)
            compose.onNode(hasSetTextAction()).performTextInput(pc.link)
            click(R.string.connect)
            waitFor(app.getString(R.string.confirm_title))
            // rx_allow answers the pairing confirmation whose title was awaited on the line above.
            click(R.string.rx_allow)
            compose.waitUntil(30_000) { app.bridge.state.value.devices.any { it.state == "CONNECTED" } }
            // await returns the whole PAIRED line, which is printed as it is.
            println("START paired with " + pc.await("PAIRED"))
            pc.await("SESSION_UP")
            // A send from Home: the link tile, its text field, OK.
            compose.onNode(hasText(app.getString(R.string.send_link)) and hasClickAction()).performClick()
            compose.onNode(hasSetTextAction()).performTextInput("https://example.org/from-the-phone")
            compose.onNode(hasText(app.getString(R.string.ok)) and hasAnyAncestor(isDialog())).performClick()
            compose.waitUntil(30_000) { pc.lines.any { it.startsWith("GOT url") } }
            println("START " + pc.await("GOT url"))
            // The command goes to the PC process's stdin, and the loop below waits for the RESULT
            // text line it prints.
            pc.command("text hello from the PC")
            // The clipboard is written on the main thread: keep its looper running while the PC waits.
            compose.waitUntil(30_000) {
                shadowOf(Looper.getMainLooper()).idle()
                pc.lines.any { it.startsWith("RESULT text") }
            }
            println("START " + pc.await("RESULT text"))
            val clipboard = app.getSystemService(ClipboardManager::class.java)
            // This checks the clipboard contents themselves, not only the PC's result line.
            compose.waitUntil(30_000) { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == "hello from the PC" }
            println("START the PC's text is on the phone's clipboard")
            screenshot("home-screen.png")
            pc.lines.forEach { println("START pc: $it") }
            // Stopping the engine here, while pc is still open, lets the engine shut down before
            // use closes the PC process.
            stopEngine(app)
        }
    }
}
