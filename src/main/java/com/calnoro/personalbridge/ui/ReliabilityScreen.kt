/*
 * Shows whether the device lets the bridge keep working in the background: battery optimisation
 * exemption, background restriction, notification permission and, before scoped storage, the
 * storage grant. readStatus reads these from system services into a BgStatus. The screen keeps
 * that result in remembered state and re-reads it on every resume and after each permission
 * answer, so coming back from a system settings page refreshes the rows. Summary, CheckRow and
 * SwitchRow are the shared row builders, and launch opens settings intents with fallbacks.
 * Settings, queue and online state come from the repository's flows.
 */
package com.calnoro.personalbridge.ui

import android.Manifest
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.QueueState
import com.calnoro.personalbridge.bridge.QueuedSend
import com.calnoro.personalbridge.bridge.MediaSaver
import com.calnoro.personalbridge.bridge.SavedFile
import com.calnoro.personalbridge.service.BridgeService

/**
 * Amber used for any check that has not passed. Summary uses it solid for its icon and at 12%
 * alpha for its background, and CheckRow uses it for its icon.
 */
val Warn = Color(0xFFD97706)

/** The colour of a check that passed (the counterpart of [Warn]). */
val Success = Color(0xFF1B6C3A)

/** Battery, background, notification and storage reliability status. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReliabilityScreen(repository: BridgeRepository, onBack: () -> Unit) {
    val context = LocalContext.current
    // collectAsStateWithLifecycle only collects while the screen is at least started, so these
    // values can lag while the screen is in the background.
    val settings by repository.settings.state.collectAsStateWithLifecycle()
    val queue by repository.queue.items.collectAsStateWithLifecycle()
    val appState by repository.state.collectAsStateWithLifecycle()
    // The switches read the settings through this state; the settings flow keeps it current.
    val prefsState = remember { mutableStateOf(settings) }
    // The effect restarts whenever a new settings value arrives and copies it over prefsState, so
    // any local write to prefsState lasts only until the next emission.
    LaunchedEffect(settings) { prefsState.value = settings }

    // Status that changes when the user returns from a system settings screen;
    // re-read it on every resume.
    val status = remember { mutableStateOf(readStatus(context)) }
    // With a Unit key the block runs on every ON_RESUME, including the first one, which repeats
    // the read done in remember. Nothing needs undoing on pause, so onPauseOrDispose is empty but
    // still required by the API.
    LifecycleResumeEffect(Unit) {
        status.value = readStatus(context)
        onPauseOrDispose {}
    }

    // Runtime grants asked from the rows below; the status is re-read on answer.
    val notificationLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { _: Boolean ->
        status.value = readStatus(context)
    }
    // Both launchers ignore the granted flag and re-run readStatus, so the rows show the system's
    // real state even when the user denies the request or changes it later.
    val storageLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { _: Boolean ->
        status.value = readStatus(context)
    }

    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(stringResource(R.string.rel_title)) },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
        )
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(bottom = 24.dp),
        ) {
            item {
                // Null for legacyStorage means the check does not apply, so `!= false` counts it
                // as passing. For example, on Android 11 with the exemption, no restriction and
                // notifications enabled, legacyStorage is null and the summary shows the green
                // state.
                val current = status.value
                Summary(
                    current.batteryExempt && !current.restricted && current.notifications &&
                        current.legacyStorage != false,
                )
            }
            // The checks: each description follows its state, and a check that passed offers no action.
            item { BackgroundChecks(context, notificationLauncher, status, storageLauncher, 0)() }
            item { ReliabilityScreenItem(repository, context, prefsState) }
            // The section shows while anything is queued.
            if (queue.isNotEmpty()) {
                // The online flag and a name lookup through repository.bridgeName are passed in,
                // so the section needs no further access to the repository to label its entries.
                item { QueueSection(repository, queue, appState.online) { repository.bridgeName(it) } }
            }
        }
    }
}

@Composable
fun Summary(ok: Boolean) {
    // One boolean picks every style at once: a green tint and check icon when ok, an amber tint
    // and info icon otherwise.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(if (ok) Success.copy(alpha = 0.12f) else Warn.copy(alpha = 0.12f))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            if (ok) Icons.Filled.CheckCircle else Icons.Filled.Info,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = if (ok) Success else Warn,
        )
        Spacer(Modifier.width(12.dp))
        Text(
            stringResource(if (ok) R.string.rel_summary_ok else R.string.rel_summary_fix),
            fontWeight = FontWeight.Medium,
        )
    }
}

@Composable
fun CheckRow(
    icon: ImageVector,
    title: String,
    desc: String,
    on: Boolean,
    actionLabel: String?,
    onAction: () -> Unit,
) {
    // The headline carries the pass/fail icon, and the supporting area holds the description and
    // an optional action, so a row with no action takes up less height.
    ListItem(
        headlineContent = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, modifier = Modifier.weight(1f))
                Icon(
                    if (on) Icons.Filled.CheckCircle else Icons.Filled.Info,
                    contentDescription = null,
                    tint = if (on) Success else Warn,
                )
            }
        },
        supportingContent = {
            Column {
                Text(desc)
                // A null label hides the button, which is how a passed check offers no action;
                // onAction is then never called.
                if (actionLabel != null) TextButton(onClick = onAction) { Text(actionLabel) }
            }
        },
        leadingContent = { Icon(icon, contentDescription = null) },
        colors = ListItemDefaults.colors(containerColor = Color.Transparent),
    )
}

@Composable
fun SwitchRow(
    icon: ImageVector,
    title: String,
    desc: String,
    checked: Boolean,
    enabled: Boolean = true,
    onChange: (Boolean) -> Unit,
) {
    // The Switch holds no state of its own. It moves only when the caller passes a new checked
    // value after onChange, and when enabled is false it ignores taps.
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(desc) },
        leadingContent = { Icon(icon, contentDescription = null) },
        trailingContent = { Switch(checked = checked, onCheckedChange = onChange, enabled = enabled) },
        colors = ListItemDefaults.colors(containerColor = Color.Transparent),
    )
}

/** Keep running changed: runs or stops [BridgeService] to match the setting. */
fun reconcileForegroundService(context: Context) = BridgeService.start(context, false)

/**
 * A "package" URI carrying this app's package name makes the system open this app's own info page,
 * which serves as the general fallback settings target.
 */
private fun appDetails(context: Context): Intent =
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))

/** Starts the first of [intents] the system can open; the rest are fallbacks. */
fun launch(context: Context, vararg intents: Intent) {
    // Intents are tried in the order given. If none can be started, both exceptions are swallowed
    // and the call does nothing, so callers get no feedback.
    for (intent in intents) {
        try {
            // NEW_TASK is added because the context may not be an Activity. addFlags also changes
            // the Intent object the caller passed in.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return
        } catch (_: ActivityNotFoundException) {
        } catch (_: SecurityException) {
        }
    }
}

/**
 * Every call queries the system afresh and caches nothing, so it is cheap to call again on each
 * resume or permission result.
 */
fun readStatus(context: Context): BgStatus {
    val power = context.getSystemService(PowerManager::class.java)
    val activity = context.getSystemService(ActivityManager::class.java)
    val sdk = Build.VERSION.SDK_INT
    // Below Android 13 there is no runtime notification permission, so only the app-level enable
    // switch counts. From 13 on, both the grant and the switch must be on.
    val notifications = (
        sdk < Build.VERSION_CODES.TIRAMISU ||
            context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        ) && context.getSystemService(NotificationManager::class.java).areNotificationsEnabled()
    // isBackgroundRestricted exists only from API 28, so earlier versions always report the app as
    // unrestricted.
    return BgStatus(
        power.isIgnoringBatteryOptimizations(context.packageName),
        sdk >= Build.VERSION_CODES.P && activity.isBackgroundRestricted,
        notifications,
        // The storage grant only matters before scoped storage.
        if (sdk < Build.VERSION_CODES.Q) {
            // Before Android 10 the value comes down to whether WRITE_EXTERNAL_STORAGE is granted.
            sdk >= Build.VERSION_CODES.Q ||
                context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        } else {
            // From Android 10 on the storage check is not applicable, and the null keeps it from
            // failing the summary.
            null
        },
    )
}
