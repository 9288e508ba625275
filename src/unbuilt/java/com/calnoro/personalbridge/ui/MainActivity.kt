package com.calnoro.personalbridge.ui

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.update.UpdatePrompt

import uniffi.pdb_ffi.Device

/** Names of the app's base states. */
val BASE_STATES = setOf("error", "loading", "onboarding", "home")

/**
 * Root composable: observes the repository, owns navigation and picker state, and layers the
 * consent, pairing, update and share prompts above the main content.
 */
@Composable
fun App(
    repository: BridgeRepository,
    pendingShare: MutableState<List<Uri>>,
    pendingPairCode: MutableState<String?>,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so these
    // values can be stale until the UI returns to the foreground.
    val state by repository.state.collectAsStateWithLifecycle()
    val question by repository.question.collectAsStateWithLifecycle()
    val consent by repository.consent.collectAsStateWithLifecycle()

    // Only the screen survives recreation via rememberSaveable; selected and pairing use plain
    // remember and reset to null and false.
    var screen by rememberSaveable { mutableStateOf(Screen.Home) }
    var selected by remember { mutableStateOf<Device?>(null) }
    var pairing by remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    val context = LocalContext.current

    val docScanPdfLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { }
    // The Unit key runs this once per entry into composition, not on each recomposition.
    LaunchedEffect(Unit) {
        DocumentPicker.attach(context, docScanPdfLauncher)
    }

    // One-shot toast from the repository.
    val toast = state.toast
    // Keyed on the toast value. clearToast sets it back to null afterwards, so an identical later
    // message still changes the key and is shown again.
    LaunchedEffect(toast) {
        val message = state.toast ?: return@LaunchedEffect
        // Suspends until the snackbar is dismissed or times out, so the toast is cleared only
        // after it has been shown.
        snackbar.showSnackbar(message)
        repository.clearToast()
    }

    // Hardware / gesture back from a sub-screen returns to Home instead of closing the app.
    BackHandler(enabled = screen != Screen.Home) { screen = Screen.Home }

    // A device selected in the picker sheet may have been re-listed since
    // (name/health changed); render the freshest snapshot we have.
    val selectedLive = selected?.let { s ->
        state.devices.firstOrNull { it.deviceId == s.deviceId } ?: s
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface)) {
        AppContent(
            screen = screen,
            onNavigate = { screen = it },
            repository = repository,
            pendingPairCode = pendingPairCode,
            onBack = { screen = Screen.Home },
            onPairingChange = { pairing = it },
            state = state,
            snackbar = snackbar,
            context = context,
            onSelect = { selected = it },
            selected = selectedLive,
        )
    }

    // Cross-device authorization prompts; each renders whenever the repository
    // has a pending request.
    consent?.let { ConsentDialog(it) }
    question?.let { PairingConfirmDialog(it) }
    // Passive "working" spinner while pairing, unless the pairing-confirm prompt is already up.
    if (pairing && question == null) {
        PairingProgressDialog()
    }
    // In-app "new version available" prompt.
    UpdatePrompt()
    // Share-to-device sheet, shown while there are pending shared items and devices to send them to.
    if (pendingShare.value.isNotEmpty() && state.devices.isNotEmpty()) {
        // Both selecting and dismissing empty the pending list, which hides the sheet. With no
        // devices the items stay pending until one appears.
        ShareSheet(
            state.devices,
            onSelect = { device ->
                repository.shareFiles(device, pendingShare.value)
                pendingShare.value = emptyList()
            },
            onDismiss = { pendingShare.value = emptyList() },
        )
    }
}

/**
 * Maps a sub-screen to its composable. Touchpad and Files need a selected device, and Permissions
 * needs a target.
 */
@Composable
fun Detail(
    screen: Screen,
    repository: BridgeRepository,
    selected: Device?,
    target: Device?,
    onOpenPairing: () -> Unit,
    onPaired: (String, String) -> Unit,
    onBack: () -> Unit,
) {
    // Branches are checked in order. A screen whose required device is null falls through to the
    // else branch.
    when {
        screen == Screen.Touchpad && selected != null ->
            TouchpadScreen(repository, selected.deviceId, selected.name, onBack)
        screen == Screen.Files && selected != null ->
            FilesScreen(repository, selected.deviceId, selected.name, onBack)
        screen == Screen.Notifications -> NotificationSettingsScreen(repository, onBack)
        screen == Screen.Certificates -> CertificatesScreen(repository, onOpenPairing, onBack)
        screen == Screen.Search -> SearchScreen(repository, onBack)
        screen == Screen.Backup -> BackupScreen(repository, onBack)
        screen == Screen.Snippets -> SnippetsScreen(repository, target, onBack)
        screen == Screen.MyDrop -> MyDropScreen(repository, onBack)
        screen == Screen.DocScan -> DocScanScreen(repository, target, onBack)
        screen == Screen.Hotspot -> HotspotScreen(onBack)
        screen == Screen.Sync -> SyncScreen(repository, target, onOpenPairing, onBack)
        screen == Screen.FindMyPhone -> FindMyPhoneScreen(repository, onBack)
        screen == Screen.Permissions && target != null ->
            DevicePermissionsScreen(repository, target, onBack)
        screen == Screen.About -> AboutScreen(onBack)
        screen == Screen.Reliability -> ReliabilityScreen(repository, onBack)
        screen == Screen.PairCode -> PairCodeScreen(repository, onPaired, onBack)
        // Nothing to show for this screen (e.g. its device is gone): go back.
        else -> LaunchedEffect(Unit) { onBack() }
    }
}

/**
 * Bottom sheet listing the devices; tapping one picks it as the share target.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareSheet(
    devices: List<Device>,
    onSelect: (Device) -> Unit,
    onDismiss: () -> Unit,
) {
    // Dismissing by swipe or scrim calls onDismiss without calling onSelect.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        devices.forEach { device ->
            ListItem(
                headlineContent = { Text(device.name) },
                modifier = Modifier.clickable { onSelect(device) },
            )
        }
    }
}

/**
 * Start-failure view. The raw message is appended after the localized body, and onCopy lets the
 * user copy it.
 */
@Composable
fun StartError(message: String, onRetry: () -> Unit, onCopy: () -> Unit) {
    // The whole body (title + readable detail + Try again CTA) lives in one
    // structured [ErrorState] so nothing snaps to a corner.
    val pad = Modifier.imePadding()
    Box(
        modifier = pad,
        contentAlignment = Alignment.TopStart,
    ) {
        ErrorState(
            title = stringResource(R.string.error_start_title),
            body = stringResource(R.string.error_start_body) + "\n\n" + message,
            onRetry = onRetry,
        ) {
            TextButton(onClick = onCopy) {
                Text(stringResource(R.string.copy_error))
            }
        }
    }
}

@Composable
fun Starting() {
    // The app-start curtain: brand illustration + a linear progress bar,
    // vertically centred and lifted above the keyboard.
    Column(
        modifier = Modifier.fillMaxSize().imePadding().padding(Space.xxl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        BridgeIllustration(Modifier.width(220.dp).height(140.dp))
        Spacer(Modifier.height(Space.xxl))
        LinearProgressIndicator(
            modifier = Modifier.width(160.dp).clip(CircleShape),
        )
        Spacer(Modifier.height(Space.lg))
        Text(stringResource(R.string.starting_title), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    }
}
