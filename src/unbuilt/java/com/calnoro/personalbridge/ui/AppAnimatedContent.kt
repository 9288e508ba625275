package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.UiState
import uniffi.pdb_ffi.Device

// ── 상태 전환 화면 ──────────────────────────────────────
@Composable
fun AnimatedContentScope.AppAnimatedContent(
    key: String,
    ctx: Context,
    state: MutableState<UiState>,
    screen: MutableState<String>,
    target: MutableState<String>,
    pairing: MutableState<Boolean>,
    repo: BridgeRepository,
    width: WidthClass,
    notReady: String,
    home: () -> Unit,
    current: Device?,
) {
    // Only these four keys get a dedicated branch here; every other key is passed on to
    // AppSubScreen.
    when (key) {
        "loading" -> Starting()
        "onboarding" -> Onboarding(
            onAllowAll = remember(screen) {
                { screen.value = "permissions" }
            },
            onLater = remember(screen) {
                { screen.value = "home" }
            },
            onScanQr = remember(screen) {
                { screen.value = "scan" }
            },
        )
        "error" -> StartError(
            detail = state.value.error ?: "",
            onRetry = remember(repo) { { repo.retryStart() } },
            onClear = remember(ctx, state, repo) {
                {
                    // The stored error is cleared before start(ctx) runs again, so any error left
                    // in state afterwards comes from the new attempt.
                    state.value = state.value.copy(error = null)
                    repo.start(ctx)
                }
            },
        )
        "home" -> {
            Home(
                repo = repo,
                devices = state.value.devices,
                fingerprint = state.value.fingerprint,
                transfers = state.value.transfers,
                width = width,
                onRename = remember(screen) { { screen.value = "rename" } },
                onOpenScreen = remember(screen) {
                    { id, _ ->
                        target.value = id
                        // target is set before the screen switch so the send screen already has
                        // the chosen id; the second callback argument is ignored.
                        screen.value = "send"
                    }
                },
                onOpenMap = remember(screen) { { screen.value = "map" } },
            )
        }
        else -> ReadableWidth {
            // Any key besides the four above lands here, wrapped in ReadableWidth, and
            // AppSubScreen receives it unchanged.
            AppSubScreen(
                key = key,
                repo = repo,
                current = current,
                screen = screen,
                notReady = notReady,
                home = home,
                target = target,
                pairing = pairing,
            )
        }
    }
}
