package com.calnoro.personalbridge

import android.content.ClipboardManager
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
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
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (tools/start.sh): runs the app in Robolectric against the engine and PC stand-ins,
 * writes the first screen to target/first-screen.png, pairs through the app's own link field, sends a
 * text from Home, receives one the PC sends, and writes target/home-screen.png. Its name matches no test
 * pattern, so `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<BridgeApp>()

    private fun waitFor(text: String) = compose.waitUntil(30_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(id: Int) = compose.onNode(hasText(app.getString(id)) and hasClickAction()).performClick()

    private fun screenshot(name: String) {
        compose.waitForIdle()
        val file = File(System.getProperty("pdb.project.dir", "."), "target/$name")
        file.outputStream().use { compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("START wrote ${file.path}")
    }

    @Test
    fun run() {
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.calnoro.personalbridge.mlkitinitprovider")
        PcStandIn().use { pc ->
            waitFor(app.getString(R.string.onboarding_welcome_title))
            screenshot("first-screen.png")
            click(R.string.onboarding_link_now)
            click(R.string.scan_paste)
            compose.onNode(hasSetTextAction()).performTextInput(pc.link)
            click(R.string.connect)
            waitFor(app.getString(R.string.confirm_title))
            click(R.string.rx_allow)
            compose.waitUntil(30_000) { app.bridge.state.value.devices.any { it.state == "CONNECTED" } }
            println("START paired with " + pc.await("PAIRED"))
            pc.command("text hello from the PC")
            val clipboard = app.getSystemService(ClipboardManager::class.java)
            compose.waitUntil(30_000) { clipboard.primaryClip?.getItemAt(0)?.text == "hello from the PC" }
            println("START the PC's text is on the phone's clipboard")
            screenshot("home-screen.png")
            println(pc.lines.joinToString("\n", prefix = "START PC stand-in log:\n"))
            stopEngine(app)
        }
    }
}
