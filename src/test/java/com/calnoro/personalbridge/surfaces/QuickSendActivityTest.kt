package com.calnoro.personalbridge.surfaces

import android.content.Intent
import android.net.Uri
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import com.calnoro.personalbridge.pairWith
import com.calnoro.personalbridge.startedApp
import com.calnoro.personalbridge.stopEngine
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuickSendActivityTest {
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
        Robolectric.buildActivity(QuickSendActivity::class.java, text).setup()
        pc.awaitRunningMain("GOT text shared from a note app")

        // Another app's content, as its provider would serve it through the content resolver.
        val uris = listOf("notes.txt" to "first file", "photo.jpg" to "the second file").map { (name, body) ->
            Uri.parse("content://com.example.gallery/shared/$name")
                .also { shadowOf(app.contentResolver).registerInputStream(it, body.byteInputStream()) }
        }
        val files = Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        Robolectric.buildActivity(QuickSendActivity::class.java, files).setup()
        pc.awaitRunningMain("GOT file notes.txt 10 ")
        pc.awaitRunningMain("GOT file photo.jpg 15 ")
    }
}
