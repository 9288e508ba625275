package com.calnoro.personalbridge.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.PairingQuestion
import com.calnoro.personalbridge.bridge.UiState
import com.calnoro.personalbridge.update.UpdatePrompt

import uniffi.pdb_ffi.Device

/**
 * The launcher activity: shows the app for the repository that [BridgeApp] holds, and takes
 * files shared to it and pair links opened with it.
 */
class MainActivity : ComponentActivity() {
    /** Files shared to the app, waiting for the user to pick a PC. */
    val pendingShare = mutableStateOf<List<Uri>>(emptyList())

    /** A `pdb://pair…` link opened from outside, waiting to be paired with. */
    val pendingPairCode = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = (application as BridgeApp).bridge
        take(intent)
        setContent { BridgeTheme { App(repository, pendingShare, pendingPairCode) } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        take(intent)
    }

    /** Fills [pendingShare] from SEND / SEND_MULTIPLE and [pendingPairCode] from a pair link. */
    private fun take(intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_SEND -> intent.streamUris()?.let { pendingShare.value = it }
            Intent.ACTION_SEND_MULTIPLE -> intent.streamUris()?.let { pendingShare.value = it }
            Intent.ACTION_VIEW -> intent.dataString?.takeIf { it.startsWith("pdb://pair") }?.let { pendingPairCode.value = it }
        }
    }

    @Suppress("DEPRECATION")
    private fun Intent.streamUris(): List<Uri>? =
        if (action == Intent.ACTION_SEND_MULTIPLE) {
            getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
        } else {
            (getParcelableExtra<Uri>(Intent.EXTRA_STREAM))?.let { listOf(it) }
        }
}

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
    // Android 13+ asks once for the notification permission, whatever the answer.
    val notifPerm = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
    LaunchedEffect(Unit) { requestNotificationPermission(context, notifPerm) }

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
 * The app below the prompts, sized by the window: the pair-link dialog, then the scan screen
 * full-bleed, or the scaffold with the promo bar, the camera-in-use banner and the animated
 * content (a base state on Home, else the open sub-screen).
 */
@Composable
fun BoxWithConstraintsScope.AppContent(
    screen: Screen,
    onNavigate: (Screen) -> Unit,
    repository: BridgeRepository,
    pendingPairCode: MutableState<String?>,
    onBack: () -> Unit,
    onPairingChange: (Boolean) -> Unit,
    state: UiState,
    snackbar: SnackbarHostState,
    context: Context,
    onSelect: (Device?) -> Unit,
    selected: Device?,
) {
    // Width breakpoints: 840 dp and up is expanded, 600 dp and up is medium.
    val widthClass = when {
        maxWidth >= 840.dp -> WidthClass.Expanded
        maxWidth >= 600.dp -> WidthClass.Medium
        else -> WidthClass.Compact
    }
    // Toasted when pairing cannot start because the engine is not running.
    val notReady = stringResource(R.string.backup_not_ready)
    // Pairs with a scanned, pasted or opened link: back to Home, with the pairing flag raised before
    // the job is queued so the progress shows at once. PairWithStarted lowers it when pairWith ends.
    val onPairLink: (String) -> Unit = { code ->
        onNavigate(Screen.Home)
        onPairingChange(true)
        // false means the job did not start: the flag goes down again and the message shows.
        if (!repository.run("pair", PairWithStarted(code, repository, onPairingChange))) {
            onPairingChange(false)
            repository.toast(notReady)
        }
    }

    // A pair link opened from outside: ask before pairing. Both answers clear the pending link.
    val link = pendingPairCode.value
    if (link != null) {
        AlertDialog(
            onDismissRequest = { pendingPairCode.value = null },
            // Connect waits for the engine: tapped before, the link would be dropped.
            confirmButton = {
                TextButton(enabled = state.ready, onClick = {
                    pendingPairCode.value = null
                    onPairLink(link)
                }) { Text(stringResource(R.string.connect)) }
            },
            dismissButton = {
                TextButton(onClick = { pendingPairCode.value = null }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.pair_link_title)) },
            text = { Text(stringResource(R.string.pair_link_body)) },
        )
    }

    // The scan screen replaces the scaffold entirely; "use a code" leads on to the code screen.
    if (screen == Screen.Scan) {
        ScanScreen(onPairLink, { onNavigate(Screen.PairCode) }, onBack)
        return
    }
    Scaffold(
        snackbarHost = { SnackbarHost(snackbar) },
        contentWindowInsets = WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom),
    ) { padding ->
        // The order decides precedence: an error beats loading, loading beats onboarding, and a
        // ready state with no devices is onboarding.
        val contentKey = when {
            state.error != null -> "error"
            !state.ready -> "loading"
            state.devices.isEmpty() -> "onboarding"
            else -> "home"
        }
        // The promo shows only on the Home screen with home or onboarding content, never over
        // an error or the start curtain.
        val showPromo = screen == Screen.Home && (contentKey == "home" || contentKey == "onboarding")
        // The status-bar inset goes to the content when the banner or the promo bar is shown.
        val statusInset = if (state.cameraViewers.isNotEmpty() || showPromo) {
            Modifier.windowInsetsPadding(WindowInsets.statusBars)
        } else {
            Modifier
        }
        Column(Modifier.fillMaxSize().padding(padding).consumeWindowInsets(padding)) {
            if (showPromo) PromoBar()
            Column(if (showPromo) Modifier.windowInsetsPadding(WindowInsets.statusBars) else Modifier) {
                CameraInUseBanner(repository, state.cameraViewers) { id ->
                    // Device name for the id, or the id itself when unknown.
                    state.devices.find { it.deviceId == id }?.name ?: id
                }
            }
            // On Home the key is the base state, so loading, error, onboarding and home animate
            // too; other screens use their name.
            AnimatedContent(
                targetState = if (screen == Screen.Home) contentKey else screen.name,
                modifier = Modifier.fillMaxSize().then(statusInset),
                transitionSpec = { screenTransition() },
                label = "screen",
            ) { key ->
                AppAnimatedContent(
                    key, context, state, screen, onNavigate, onSelect, onPairingChange,
                    repository, widthClass, notReady, onBack, selected,
                )
            }
        }
    }
}

/**
 * Slides in when leaving a base state for a sub-screen and out when returning to one; a change
 * between two base states or two sub-screens only fades.
 */
private fun AnimatedContentTransitionScope<String>.screenTransition(): ContentTransform {
    val leavingBase = initialState in BASE_STATES && targetState !in BASE_STATES
    val returningToBase = targetState in BASE_STATES && initialState !in BASE_STATES
    return when {
        // The new screen starts a sixth of the width to the right; the old one fades in half the time.
        leavingBase -> (slideInHorizontally(tween(300)) { it / 6 } + fadeIn(tween(300))) togetherWith fadeOut(tween(150))
        // The leaving screen slides a sixth of its width to the right while the base state fades in.
        returningToBase -> fadeIn(tween(250)) togetherWith (slideOutHorizontally(tween(250)) { it / 6 } + fadeOut(tween(200)))
        else -> fadeIn(tween(300)) togetherWith fadeOut(tween(200))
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
    Box(
        modifier = Modifier.imePadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        ErrorState(
            title = stringResource(R.string.error_start_title),
            detail = stringResource(R.string.error_start_body) + "\n\n" + message,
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

/** Asks the user to confirm a pairing after comparing the code both devices show. */
@Composable
fun PairingConfirmDialog(question: PairingQuestion) {
    // Dismissing counts as a refusal, like the decline button.
    AlertDialog(
        onDismissRequest = { question.answer.complete(false) },
        confirmButton = { PairingConfirmDialogButton(question, 0)() },
        dismissButton = { PairingConfirmDialogButton(question, 1)() },
        title = { Text(stringResource(R.string.confirm_title)) },
        text = { PairingConfirmBody(question, stringResource(R.string.confirm_code_desc, question.sas)) },
    )
}

/** Passive "working" spinner while a pairing runs. */
@Composable
fun PairingProgressDialog() {
    // Not dismissable: it goes away when the pairing ends.
    Dialog(onDismissRequest = {}) {
        Surface(shape = MaterialTheme.shapes.extraLarge, color = MaterialTheme.colorScheme.surfaceContainerHigh) {
            Column(Modifier.padding(Space.xxl), horizontalAlignment = Alignment.CenterHorizontally) {
                CircularProgressIndicator()
                Spacer(Modifier.height(Space.lg))
                Text(stringResource(R.string.pairing_title), textAlign = TextAlign.Center)
            }
        }
    }
}

/** One row per PC that watches this phone's camera; Disconnect ends that PC's session. */
@Composable
fun CameraInUseBanner(repository: BridgeRepository, viewers: List<String>, nameOf: (String) -> String) {
    val failed = stringResource(R.string.failed, stringResource(R.string.camera_disconnect))
    viewers.forEach { id ->
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.errorContainer,
            contentColor = MaterialTheme.colorScheme.onErrorContainer,
        ) {
            Row(Modifier.padding(horizontal = Space.lg, vertical = Space.xs), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Videocam, contentDescription = null, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(Space.sm))
                Text(stringResource(R.string.camera_in_use, nameOf(id)), Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                TextButton(onClick = { repository.run(failed) { disconnectCameraInUse(it, id) } }) {
                    Text(stringResource(R.string.camera_disconnect))
                }
            }
        }
    }
}
