/*
 * Checks AppUpdater's check, download, verification and install steps against an UpdateServer rule
 * that serves a release and its digest. offer serves bytes and runs checkIfDue, expecting an
 * Available state. download then runs the download and returns whatever state results.
 * AppUpdater.state is one shared value, so each test reads it straight after the call it made.
 */
package com.calnoro.personalbridge.update

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppUpdaterTest {
    /**
     * A plain Application, as the Config asks, rather than the app's own class.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    @get:Rule val server = UpdateServer(app)

    @Test
    fun newerVersionIsOffered() {
        // versionCode 2 is newer than the running build, so the release is offered.
        val apk = offer(server.apk(versionCode = 2))
        assertEquals("1.1.0", apk.version)
        assertEquals(server.base + "PersonalBridge-1.1.0.apk", apk.url)
    }

    @Test
    fun releaseOutsideTheBaseUrlIsNotOffered() {
        // A release URL outside server.base leaves the updater Idle.
        server.serve(server.apk(versionCode = 2), url = "https://elsewhere.example/PersonalBridge-1.1.0.apk")
        runBlocking { AppUpdater.checkIfDue(app) }
        assertEquals(AppUpdater.State.Idle, AppUpdater.state.value)
    }

    @Test
    fun downloadIsVerifiedAndReady() {
        val bytes = server.apk(versionCode = 2)
        val ready = download(offer(bytes)) as AppUpdater.State.Ready
        assertEquals(bytes.toList(), ready.file.readBytes().toList())
    }

    @Test
    fun wrongDigestFailsVerification() {
        val bytes = server.apk(versionCode = 2)
        // The digest of the bytes plus one extra zero byte, so it does not match the download.
        val failed = download(offer(bytes, sha256 = server.sha256(bytes + 0))) as AppUpdater.State.Failed
        assertEquals(AppUpdater.Reason.Verification, failed.reason)
        // A failed check leaves no APK in the updates cache.
        assertFalse(File(app.cacheDir, "updates/PersonalBridge-1.1.0.apk").exists())
    }

    @Test
    fun apkNotNewerThanRunningFailsVerification() {
        // versionCode 1 is no newer than the running app, so the download is rejected.
        val failed = download(offer(server.apk(versionCode = 1))) as AppUpdater.State.Failed
        assertEquals(AppUpdater.Reason.Verification, failed.reason)
    }

    @Test
    fun readyIsHandedToInstaller() {
        val ready = download(offer(server.apk(versionCode = 2))) as AppUpdater.State.Ready
        AppUpdater.install(app, ready)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The APK is shared through a content URI under the package's .files authority.
        assertEquals("content://${app.packageName}.files/updates/PersonalBridge-1.1.0.apk", intent.data.toString())
        // Only the read-grant bit is checked; other flags may be set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    /** Serves [bytes] as release 1.1.0 and returns what checkIfDue offers. */
    private fun offer(bytes: ByteArray, sha256: String = server.sha256(bytes)): ApkRelease {
        server.serve(bytes, sha256 = sha256)
        runBlocking { AppUpdater.checkIfDue(app) }
        // The cast fails unless checkIfDue moved the state to Available.
        return (AppUpdater.state.value as AppUpdater.State.Available).apk
    }

    private fun download(apk: ApkRelease): AppUpdater.State {
        runBlocking { AppUpdater.download(app, apk) }
        return AppUpdater.state.value
    }
}
