/*
 * Exercises the repository's background work against a paired PcStandIn. It covers a queued send
 * that fails and then succeeds on retry, a file pushed by the PC that is saved and announced with
 * a notification, and a network switch that drops and re-opens the session. setUp starts the app
 * and pairs before every test, and tearDown stops the engine and closes the PC. Every wait polls
 * against a deadline and fails with what it last saw.
 */
package com.calnoro.personalbridge.bridge

import android.app.NotificationManager
import android.content.Context
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.awaitState
import com.calnoro.personalbridge.pairWith
import com.calnoro.personalbridge.startedApp
import com.calnoro.personalbridge.stopEngine
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The repository's own jobs, run from BridgeApp through the engine stand-in to the PC stand-in. */
@RunWith(RobolectricTestRunner::class)
class BridgeJobsTest {
    private val pc = PcStandIn()
    private lateinit var app: BridgeApp
    private lateinit var pcId: String

    @Before
    fun setUp() {
        app = startedApp()
        pcId = pairWith(app, pc).deviceId
    }

    @After
    fun tearDown() {
        stopEngine(app)
        pc.close()
    }

    /**
     * Polls the queue's current value every 50 ms for up to 20 s and returns the first snapshot
     * that test accepts.
     */
    private fun awaitQueue(test: (List<QueuedSend>) -> Boolean): List<QueuedSend> {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            app.bridge.queue.items.value.takeIf(test)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("queue never settled: " + app.bridge.queue.items.value)
    }

    @Test
    fun aQueuedSendThatFailsIsSentOnRetry() {
        val repo = app.bridge
        // The path lies under stagedRoot but nothing has been written there yet, so the entry
        // points at a missing file.
        val file = File(repo.stagedRoot, "batch/report.txt")
        // The staged file is missing, so the first attempt fails for good.
        repo.queue.add(pcId, listOf(file.path), file.name, 0)
        repo.kickQueue()
        val failed = awaitQueue { q -> q.singleOrNull()?.state == QueueState.FAILED }.single()
        // Only the prefix of the error text is checked.
        assertTrue(failed.lastError!!.startsWith("no such file"))
        file.parentFile!!.mkdirs()
        file.writeText("quarterly numbers")
        // The retry reuses the failed entry now that its file exists.
        repo.retry(failed)
        pc.await("GOT file report.txt")
        // A delivered entry leaves the queue, and its staged copy is removed right after.
        awaitQueue { it.isEmpty() && !file.parentFile!!.exists() }
    }

    @Test
    fun aFileFromThePcIsExportedWithANotification() {
        val sent = File(pc.dir, "holiday.txt").apply { writeText("see you") }
        pc.command("file ${sent.path}")
        // Waits for an incoming transfer marked done that has a saved location.
        val done = awaitState(app) { st -> st.transfers.any { it.incoming && it.status == "done" && it.saved.isNotEmpty() } }
        assertEquals(pcId, done.transfers.first { it.incoming }.peer)
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val title = app.getString(R.string.tx_received_one, "Stand-in PC")
        val end = System.currentTimeMillis() + 10_000
        // Polls the shadow NotificationManager for up to 10 s. If the title never appears, the
        // assertion message lists every title seen.
        while (shadowOf(nm).allNotifications.none { it.extras.getString("android.title") == title }) {
            assertTrue(shadowOf(nm).allNotifications.map { it.extras.getString("android.title") }.toString(), System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    @Test
    fun aSwitchedNetworkReconnectsThePc() {
        // pairWith has already awaited this line, so the call returns at once and only confirms
        // the starting session.
        pc.await("SESSION_UP")
        // A new network name and a new address form a SWITCHED change. After it, the PC prints
        // SESSION_DOWN and then a second SESSION_UP.
        app.bridge.onNetworkChange(NetChange.SWITCHED, NetSnapshot(network = "wifi-2", addresses = setOf("10.0.0.2")))
        pc.await("SESSION_DOWN")
        val end = System.currentTimeMillis() + 20_000
        while (pc.lines.count { it.startsWith("SESSION_UP") } < 2 && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(2, pc.lines.count { it.startsWith("SESSION_UP") })
        awaitState(app) { st -> st.devices.single().state == "CONNECTED" }
    }
}
