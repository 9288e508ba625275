package com.calnoro.personalbridge

import androidx.test.core.app.ApplicationProvider
import com.calnoro.personalbridge.bridge.UiState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/** The app as Robolectric created it, once its repository has started the engine (or failed to). */
fun startedApp(): BridgeApp {
    val app = ApplicationProvider.getApplicationContext<BridgeApp>()
    awaitState(app) { it.ready || it.error != null }
    return app
}

/** Waits up to [ms] for the repository's state to satisfy [test]. */
fun awaitState(app: BridgeApp, ms: Long = 20_000, test: (UiState) -> Boolean): UiState =
    runBlocking { withTimeout(ms) { app.bridge.state.first(test) } }

/** Stops the engine node that the test's app started; each Robolectric test gets a new app. */
fun stopEngine(app: BridgeApp) {
    runBlocking { app.bridge.node?.shutdown() }
}
