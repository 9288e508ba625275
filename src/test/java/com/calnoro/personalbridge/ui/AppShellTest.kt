/*
 * Exercises MainActivity as a user would, through a compose rule that launches it before each
 * test. The helpers find nodes by string resource, wait up to 20 s for text, and click only nodes
 * that have a click action. confirmPairing accepts the PC's pairing question, then waits first for
 * the engine state and then for the list row. Each test that pairs builds its own PcStandIn and
 * stores it in pc for tearDown to close. The tests cover the link field, the nearby-code flow, the
 * PC's camera and certificate requests, and removing the only PC.
 */
package com.calnoro.personalbridge.ui

import android.content.pm.PackageManager
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.pairWith
import com.calnoro.personalbridge.stopEngine
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app shell as a user drives it: first start, pairing by link and by code, the PC's requests. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * This is the application the rule's MainActivity runs in; tearDown stops its engine after
     * each test.
     */
    private val app = ApplicationProvider.getApplicationContext<BridgeApp>()
    /**
     * It stays null in the onboarding test, which pairs with nothing; hence pc?.close() in
     * tearDown.
     */
    private var pc: PcStandIn? = null

    /**
     * Robolectric creates no content provider on its own: ML Kit's, from the manifest, is started
     * here, once (ML Kit's context outlives a test).
     */
    @Before
    fun startMlKit() {
        if (runCatching { MlKitContext.getInstance() }.isFailure) {
            Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.calnoro.personalbridge.mlkitinitprovider")
        }
    }

    @After
    fun tearDown() {
        stopEngine(app)
        pc?.close()
    }

    private fun text(id: Int, vararg args: Any) = app.getString(id, *args)

    /**
     * Matching substrings means a title formatted with a PC name is found by any part of it.
     */
    private fun waitFor(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Requiring a click action skips plain text that shares the label, such as a heading that
     * repeats a button's words.
     */
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    /** Waits for the pairing question, allows it, and waits until [name] is listed. */
    private fun confirmPairing(name: String) {
        waitFor(text(R.string.confirm_title))
        click(text(R.string.rx_allow))
        // The engine's device list is checked before the screen, so a timeout shows whether
        // pairing or rendering lagged.
        compose.waitUntil(20_000) { app.bridge.state.value.devices.any { it.name == name } }
        compose.waitUntil(5_000) { compose.onAllNodes(hasText(name)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun firstStartShowsOnboarding() {
        waitFor(text(R.string.onboarding_welcome_title))
        click(text(R.string.onboarding_next))
        waitFor(text(R.string.onboarding_steps_title))
    }

    @Test
    fun pairsThroughTheLinkField() {
        val name = "Link PC ${System.nanoTime()}"
        // The local pc shadows the field. also() assigns the field as well, so tearDown closes the
        // PC even when the test fails.
        val pc = PcStandIn(name).also { pc = it }
        waitFor(text(R.string.onboarding_link_now))
        click(text(R.string.onboarding_link_now))
        // No camera permission here: the scan screen offers the link field instead.
        click(text(R.string.scan_paste))
        compose.onNode(hasSetTextAction()).performTextInput(pc.link)
        click(text(R.string.connect))
        confirmPairing(name)
    }

    @Test
    fun pairsThroughACodeForANearbyPc() {
        val name = "Code PC ${System.nanoTime()}"
        val pc = PcStandIn(name).also { pc = it }
        waitFor(text(R.string.onboarding_link_now))
        click(text(R.string.onboarding_link_now))
        click(text(R.string.scan_code))
        // The PC's announcement makes it a nearby PC; one alone is picked already.
        waitFor(name)
        // A lone nearby PC is already selected. The click happens only when the row is not
        // selected, so an already selected row is left alone.
        if (compose.onAllNodes(hasText(name) and isSelected()).fetchSemanticsNodes().isEmpty()) click(name)
        // The field keeps digits only, six at most: what else is typed cannot spoil the code.
        compose.onNode(hasSetTextAction()).performTextInput("${pc.code.take(3)} -a${pc.code.drop(3)}7")
        click(text(R.string.code_pair))
        confirmPairing(name)
    }

    @Test
    fun thePcsRequestsAreAnsweredInTheConsentDialog() {
        val name = "Asking PC ${System.nanoTime()}"
        val pc = PcStandIn(name).also { pc = it }
        waitFor(text(R.string.onboarding_welcome_title))
        pairWith(app, pc)
        // The node is non-null once pairWith has returned; the grants below are set directly on it
        // rather than through the UI.
        val node = app.bridge.node!!
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)

        // The grant is already allow, yet the consent dialog still appears and decides the answer.
        node.setGrant(pc.id, "camera", "allow")
        pc.command("camera 1")
        waitFor(text(R.string.consent_camera_title, name))
        click(text(R.string.deny))
        // Denying in the dialog comes back to the PC as a decline in its result line.
        assertTrue(pc.await("RESULT camera").contains("the user declined"))

        node.setGrant(pc.id, "cert_move", "allow")
        pc.command("cert")
        waitFor(text(R.string.consent_cert_title, name))
        click(text(R.string.grant))
        assertTrue(pc.await("RESULT cert").contains("\"ok\": true"))
    }

    @Test
    fun forgettingTheOnlyPcFromHomeLeadsToOnboarding() {
        val name = "Forgotten PC ${System.nanoTime()}"
        val pc = PcStandIn(name).also { pc = it }
        waitFor(text(R.string.onboarding_welcome_title))
        pairWith(app, pc)
        waitFor(name)
        compose.onNode(hasContentDescription(text(R.string.device_options)) and hasClickAction()).performClick()
        click(text(R.string.remove))
        // The confirm button carries the same label as the menu item, so it is picked out by lying
        // inside a dialog.
        compose.onNode(hasText(text(R.string.remove)) and hasAnyAncestor(isDialog())).performClick()
        // The PC is told of the removal before the app returns to onboarding.
        pc.await("GOT revoke")
        waitFor(text(R.string.onboarding_welcome_title))
    }
}
