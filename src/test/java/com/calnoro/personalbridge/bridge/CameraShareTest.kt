package com.calnoro.personalbridge.bridge

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import com.calnoro.personalbridge.pairWith
import com.calnoro.personalbridge.startedApp
import com.calnoro.personalbridge.stopEngine
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The PC asks for the camera: consent, then open through CameraX, then close. Robolectric has no
 * camera, so CameraX cannot bind one and the open answers false; the PC hears that.
 */
@RunWith(RobolectricTestRunner::class)
class CameraShareTest {
    private val pc = PcStandIn()
    private lateinit var app: BridgeApp

    @After
    fun tearDown() {
        stopEngine(app)
        pc.close()
    }

    @Test
    fun aCameraRequestIsGrantedOpenedAndClosed() {
        app = startedApp()
        val device = pairWith(app, pc)
        val repo = app.bridge
        repo.node!!.setGrant(device.deviceId, "camera", "allow")
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        pc.command("camera 1")
        // The consent the dialog shows; granting it answers the engine's confirm_consent.
        val question = waitFor { repo.consent.value }
        assertEquals("camera", question.capability)
        question.answer.complete(true)
        // The open runs CameraX's start-up on the main thread, which the test drives.
        val result = waitFor { pc.lines.firstOrNull { it.startsWith("RESULT camera") } }
        assertTrue(result, result.contains("the camera could not be opened"))
        assertFalse(repo.camera.open)

        // Closing (the engine's camera_close, as after a session) leaves nothing running.
        repo.cameraClose()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(repo.camera.open)
        assertTrue(repo.camera.frames.isEmpty())
        assertEquals(null, repo.cameraFrame())
    }

    /** Runs the main looper until [get] gives a value, for up to 30 s of real time. */
    private fun <T> waitFor(get: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            get()?.let { return it }
            // Advances the main looper's clock too, for CameraX's delayed start-up steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        throw AssertionError("timed out; the PC printed:\n" + pc.lines.joinToString("\n"))
    }
}
