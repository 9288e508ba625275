package com.calnoro.personalbridge.update

import android.app.Application
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.calnoro.personalbridge.R
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The prompt that App shows, driving the updater against the local update server. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdatePromptTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    @get:Rule val server = UpdateServer(app)
    // The rule's default effect dispatcher is unconfined: the prompt's coroutines would resume on the updater's IO
    // thread and recompose there. A standard test dispatcher brings them back to the test's main thread.
    @get:Rule val compose = createEmptyComposeRule(StandardTestDispatcher())

    private fun show() {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { UpdatePrompt() }
    }

    private fun await(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun offersDownloadsAndInstalls() {
        server.serve(server.apk(versionCode = 2))
        show()
        await("Download")
        compose.onNodeWithText("Download").performClick()
        await("Install")
        compose.onNodeWithText("Install").performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun wrongDigestShowsVerificationMessage() {
        server.serve(server.apk(versionCode = 2), sha256 = "0".repeat(64))
        show()
        await("Download")
        compose.onNodeWithText("Download").performClick()
        await(app.getString(R.string.update_failed_verify))
    }
}
