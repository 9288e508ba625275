/*
 * Shows DocScanScreen for a paired PC and answers the document scanner's launch with a one-page
 * PDF through the activity result registry. The scanner never runs: the test reads the
 * IntentSender request the screen made and dispatches a result for that request code. A PDF then
 * appears under cacheDir/outgoing, the result card describes it, and the card's Send to PC button
 * delivers it to the PcStandIn.
 */
package com.calnoro.personalbridge.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import com.calnoro.personalbridge.pairWith
import com.calnoro.personalbridge.startedApp
import com.calnoro.personalbridge.stopEngine
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import java.io.File
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocScanTest {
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
    fun aScannedDocumentIsSent() {
        app = startedApp()
        // What ML Kit's init provider does when the app starts on a phone.
        MlKitContext.initializeIfNeeded(app)
        val device = pairWith(app, pc)
        composeRule.setContent { BridgeTheme { DocScanScreen(app.bridge, device) {} } }

        composeRule.onNode(hasText("Scan document") and hasClickAction()).performClick()
        // This lets the click's launch reach the activity, so lastIntentSenderRequest is set when
        // it is read.
        composeRule.waitForIdle()
        // The scanner was started for a result; it answers with a one-page PDF (no page images,
        // so no text is recognized).
        val request = shadowOf(composeRule.activity).lastIntentSenderRequest
        // The 22 characters written here are 22 bytes, the size the card later shows.
        val pdf = File(app.cacheDir, "scanned.pdf").apply { writeText("%PDF-1.4 stand-in page") }
        val result = Intent()
            .putExtra(GmsDocumentScanningResult.EXTRA_PDF_URI, Uri.fromFile(pdf))
            .putExtra(GmsDocumentScanningResult.EXTRA_PDF_PAGE_COUNT, 1)
        // The result is dispatched on the UI thread under the request's code, so the screen's
        // launcher callback receives it as RESULT_OK.
        composeRule.runOnUiThread {
            composeRule.activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, result)
        }

        composeRule.waitUntil(15_000) {
            composeRule.onAllNodes(hasText("Send to PC")).fetchSemanticsNodes().isNotEmpty()
        }
        // The result card names the PDF, its pages (no page images, so 0) and size, and says no text was found.
        val scanned = File(app.cacheDir, "outgoing").walk().single { it.extension == "pdf" }
        composeRule.onNodeWithText(scanned.name).assertExists()
        // The page figure counts page images, of which the result has none, so it reads 0 despite
        // the page count extra of 1.
        composeRule.onNodeWithText("0 page(s) · 22 B").assertExists()
        composeRule.onNodeWithText("No text found").assertExists()
        composeRule.onNodeWithText("Send to PC").performClick()
        // Only the Scan_ prefix of the sent file's name is matched.
        pc.await("GOT file Scan_")
        // After the send, the card confirms it with the paired device's name.
        composeRule.waitUntil(15_000) {
            composeRule.onAllNodes(hasText("Sent to ${device.name}")).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
