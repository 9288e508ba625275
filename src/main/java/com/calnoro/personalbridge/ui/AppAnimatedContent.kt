package com.calnoro.personalbridge.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.UiState
import uniffi.pdb_ffi.Device

// ── 상태 전환 화면 ──────────────────────────────────────
@Composable
fun AnimatedContentScope.AppAnimatedContent(
    key: String,
    ctx: Context,
    state: UiState,
    screen: Screen,
    onNavigate: (Screen) -> Unit,
    onSelect: (Device?) -> Unit,
    pairing: (Boolean) -> Unit,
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
            onScan = { onNavigate(Screen.Scan) },
            onHotspot = { onNavigate(Screen.Hotspot) },
            onAbout = { onNavigate(Screen.About) },
        )
        "error" -> StartError(
            message = state.error ?: "",
            onRetry = remember(repo) { { repo.retryStart() } },
            onCopy = remember(ctx, state, repo) {
                {
                    // A null error copies an empty string instead of failing.
                    val clipboard = ctx.getSystemService(ClipboardManager::class.java)
                    clipboard.setPrimaryClip(ClipData.newPlainText("error", state.error ?: ""))
                    repo.toast(ctx.getString(R.string.copied))
                }
            },
        )
        // Home needs a device: the outgoing "home" content is composed again with the new state
        // while it animates out, and forgetting the last PC leaves that state without one.
        "home" -> if (state.devices.isNotEmpty()) {
            Home(
                repo = repo,
                devices = state.devices,
                fingerprint = state.fingerprint,
                transfers = state.transfers,
                layout = width,
                onAdd = { onNavigate(Screen.Scan) },
                onOpen = { name, device ->
                    // The device is set before the screen switch, so the screen opens on it; a
                    // name no screen answers to does nothing.
                    screenFor(name)?.let {
                        onSelect(device)
                        onNavigate(it)
                    }
                },
                onAbout = { onNavigate(Screen.About) },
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
                onNavigate = onNavigate,
                notReady = notReady,
                home = home,
                pairing = pairing,
            )
        }
    }
}

/** The sub-screen a Home tile names ("touchpad", "scan", …); null for a name no screen has. */
private fun screenFor(name: String): Screen? = when (name) {
    "scan" -> Screen.DocScan
    "certs" -> Screen.Certificates
    "findphone" -> Screen.FindMyPhone
    else -> Screen.values().firstOrNull { it.name.equals(name, ignoreCase = true) }
}

/**
 * The sub-screen named [key] (a [Screen] name), through [Detail], with [current] as both its
 * selected device and its target.
 */
@Composable
fun AppSubScreen(
    key: String,
    repo: BridgeRepository,
    current: Device?,
    screen: Screen,
    onNavigate: (Screen) -> Unit,
    notReady: String,
    home: () -> Unit,
    pairing: (Boolean) -> Unit,
) {
    Detail(
        // valueOf throws IllegalArgumentException when key is not a Screen name.
        screen = Screen.valueOf(key),
        repository = repo,
        selected = current,
        target = current,
        // With no device there is nothing to open.
        onOpenPairing = { if (current != null) onNavigate(Screen.Permissions) },
        onPaired = { id, code ->
            // Leaves for Home and raises the pairing flag before the work starts. The finally
            // lowers it whether pairWithCode returns or throws.
            onNavigate(Screen.Home)
            pairing(true)
            val ok = repo.run("pair") { node ->
                try {
                    val device = node.pairWithCode(id, code)
                    repo.toast("✓ ${device.name}")
                } finally {
                    pairing(false)
                }
            }
            // A false result from run means pairing could not be started: the flag goes down and
            // notReady is toasted instead of a device name.
            if (!ok) {
                pairing(false)
                repo.toast(notReady)
            }
        },
        // On the PairCode screen back goes to Home; on every other screen it calls home.
        onBack = if (screen == Screen.PairCode) ({ onNavigate(Screen.Home) }) else home,
    )
}
