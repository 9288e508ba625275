/*
 * Checks the start-error screen: identity.bin is made a directory before anything starts, so the
 * app's start fails to read it. LazyApplication defers creating the application until first use,
 * and the rule order puts that directory in place before the compose rule launches MainActivity.
 * Copy and retry are then pressed by their text, and retry succeeds once the directory is deleted.
 */
package com.calnoro.personalbridge.ui

import android.content.ClipboardManager
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.stopEngine
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A start whose identity cannot be read shows the start error; copy puts the error on the
 * clipboard, and retry, once the identity is readable again, starts the app.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartErrorTest {
    /** The app's identity file, made a directory before the app (and so the repository) starts. */
    private val identity = File(
        RuntimeEnvironment.getTempDirectory().createIfNotExists("com.calnoro.personalbridge-dataDir").toFile(),
        "files/identity.bin",
    )

    /**
     * Order 0 runs before the compose rule, whose activity launch creates the lazy application.
     */
    @get:Rule(order = 0)
    val unreadableIdentity = object : ExternalResource() {
        override fun before() {
            identity.mkdirs()
        }
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so the application is fetched only when used, after the rules have run.
     */
    private val app get() = ApplicationProvider.getApplicationContext<BridgeApp>()

    @After
    fun tearDown() = stopEngine(app)

    private fun waitFor(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    @Test
    fun aStartFailureShowsTheErrorWithCopyAndRetry() {
        // Confirms the hand-built path is where the app looks for its identity.
        assertEquals(identity.path, File(app.filesDir, "identity.bin").path)
        waitFor(app.getString(R.string.error_start_title))
        waitFor(app.getString(R.string.identity_unreadable))

        click(app.getString(R.string.copy_error))
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        assertEquals(app.bridge.state.value.error, clip.toString())

        // With the directory gone, nothing blocks reading the identity on retry.
        identity.deleteRecursively()
        click(app.getString(R.string.action_retry))
        waitFor(app.getString(R.string.onboarding_welcome_title))
    }
}
