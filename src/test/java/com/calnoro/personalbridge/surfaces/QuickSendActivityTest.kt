/*
 * Drives QuickSendActivity and MainActivity with share intents, as another app would send them,
 * and checks that text and files reach a paired PcStandIn. Files come from content URIs whose
 * streams the shadow content resolver serves, and each GOT line is matched by file name and byte
 * count. In the last case the file read blocks on a latch, the activity is rotated during the
 * read, and only then is the read released. The send therefore has to survive the activity being
 * recreated.
 */
package com.calnoro.personalbridge.surfaces

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import com.calnoro.personalbridge.pairWith
import com.calnoro.personalbridge.startedApp
import com.calnoro.personalbridge.stopEngine
import com.calnoro.personalbridge.ui.MainActivity
import java.io.InputStream
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuickSendActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val pc = PcStandIn()
    private lateinit var app: BridgeApp

    @After
    fun tearDown() {
        stopEngine(app)
        pc.close()
    }

    @Test
    fun textAndFilesSharedFromAnotherAppReachThePc() {
        app = startedApp()
        pairWith(app, pc)

        val text = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared from a note app")
        // setup() creates and resumes the activity; no further call is made before the PC is
        // expected to print the text.
        Robolectric.buildActivity(QuickSendActivity::class.java, text).setup()
        pc.awaitRunningMain("GOT text shared from a note app")

        // Another app's content, as its provider would serve it through the content resolver.
        fun share(vararg files: Pair<String, String>) = Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(files.map { (name, body) ->
                Uri.parse("content://com.example.gallery/shared/$name")
                    .also { shadowOf(app.contentResolver).registerInputStream(it, body.byteInputStream()) }
            }))
        val files = share("notes.txt" to "first file", "photo.jpg" to "the second file")
        Robolectric.buildActivity(QuickSendActivity::class.java, files).setup()
        // The numbers are byte counts of the bodies: "first file" is 10 bytes and "the second
        // file" is 15. The trailing space keeps 10 from also matching 100 or more.
        pc.awaitRunningMain("GOT file notes.txt 10 ")
        pc.awaitRunningMain("GOT file photo.jpg 15 ")

        // Android offers the app itself for such a share too; its sheet sends to the PC picked.
        val toApp = share("report.pdf" to "a report", "chart.png" to "a chart")
        // single() fails unless exactly one MainActivity entry accepts a multiple-file share of
        // any type.
        app.packageManager.queryIntentActivities(toApp, 0).single { it.activityInfo.name == MainActivity::class.java.name }
        Robolectric.buildActivity(MainActivity::class.java, toApp).setup()
        // The sheet lists paired PCs by name. The node must also be clickable, so plain text
        // carrying the same name is not hit.
        compose.onNode(hasText("Stand-in PC") and hasClickAction()).performClick()
        // "a report" is 8 bytes and "a chart" is 7.
        pc.awaitRunningMain("GOT file report.pdf 8 ")
        pc.awaitRunningMain("GOT file chart.png 7 ")

        // The phone is turned while the shared file is still being read: the share goes on.
        val gate = CountDownLatch(1)
        val slow = Uri.parse("content://com.example.gallery/shared/turned.txt")
        shadowOf(app.contentResolver).registerInputStream(slow, object : InputStream() {
            val body = "sent after turning".byteInputStream()
            // Every read waits on the latch, so the copy stays blocked inside the content stream
            // until the test counts the latch down after rotating.
            override fun read(): Int = gate.await().let { body.read() }
        })
        // setup() starts the read, and configurationChange then recreates the activity in
        // landscape while that read is still blocked.
        Robolectric.buildActivity(QuickSendActivity::class.java, Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, slow))
            .setup()
            .configurationChange(Configuration(app.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        gate.countDown()
        // "sent after turning" is 18 bytes, so the whole file got through after the recreation.
        pc.awaitRunningMain("GOT file turned.txt 18 ")
    }
}
