/*
 * Builds the notification mirroring settings screen from four sources: a private preferences file
 * holding the on/off flag, the notification-access and seen-apps snapshots from MirrorSettings,
 * and the repository's device list. The switch writes its flag back whenever it changes, while
 * pollNotificationAccess keeps access and the app map current while the screen is shown. The
 * per-PC reply rows appear only while forwarding is on and at least one unblocked computer is
 * known. Each app row offers one segmented button per entry in MirrorSettings.LEVELS, and
 * levelLabel maps any unrecognised level to the app-name-only label.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.MirrorSettings

/**
 * Notification mirroring: the on/off switch NotificationMirrorService reads, notification access
 * (granted in the system settings), while forwarding is on each PC's switch on replying from the PC,
 * and the privacy level of every app seen so far.
 */
@Composable
fun NotificationSettingsScreen(repository: BridgeRepository, onBack: () -> Unit) {
    val context = LocalContext.current
    // Remembered so the same preferences handle is reused across recompositions instead of being
    // fetched again.
    val prefs = remember { context.getSharedPreferences("notification_mirror", Context.MODE_PRIVATE) }
    // Read only at first composition and false when nothing was ever stored; afterwards this
    // state, not the file, is what the screen shows.
    val enabled = remember { mutableStateOf(prefs.getBoolean("enabled", false)) }
    // Stored whenever the switch moves; the service reads it for every posted notification.
    LaunchedEffect(enabled.value) { prefs.edit().putBoolean("enabled", enabled.value).apply() }
    // These start as one-off snapshots; the polling effect below receives the state holders and is
    // what refreshes them here.
    val access = remember { mutableStateOf(MirrorSettings.accessGranted(context)) }
    val apps = remember { mutableStateOf(MirrorSettings.seen(context)) }
    // Access is granted in the system settings and apps appear as they post, so both are polled.
    LaunchedEffect(Unit) { pollNotificationAccess(context, access, apps) }
    // Apps by name, case-insensitive.
    val sorted = apps.value.entries.sortedWith(ListOrder(1))
    // Collection pauses while the lifecycle is below STARTED, so the device list can be stale
    // until the screen is visible again.
    val ui by repository.state.collectAsStateWithLifecycle()
    // Blocked computers are filtered out, so they never get a reply row even when forwarding is
    // on.
    val computers = ui.devices.filter { it.isComputer() && !it.blocked }

    Column(Modifier.fillMaxSize()) {
        Bar(stringResource(R.string.notif_short), onBack)
        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = Space.lg),
            contentPadding = PaddingValues(bottom = Space.xxl),
            verticalArrangement = Arrangement.spacedBy(Space.md),
        ) {
            item { Text(stringResource(R.string.notif_body), color = MaterialTheme.colorScheme.onSurfaceVariant) }
            // Flipping the switch changes enabled, which restarts the effect that stores the flag
            // and shows or hides the reply section below.
            item { NotificationSwitchCard(enabled, context) }
            // Because access is polled, this card disappears after the grant without leaving the
            // screen.
            if (!access.value) {
                item {
                    InfoCard(stringResource(R.string.notif_access_off), Icons.Filled.NotificationsOff) {
                        // Action code 3 opens the system notification listener settings page.
                        TextButton(onClick = LinkOrSettingsAction(context, 3)) {
                            Text(stringResource(R.string.notif_grant_access))
                        }
                    }
                }
            }
            // While forwarding is on, each PC has its switch on replying (its notification grant).
            if (enabled.value && computers.isNotEmpty()) {
                item {
                    Column {
                        Text(stringResource(R.string.notif_replies), fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
                        Text(stringResource(R.string.notif_replies_body), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                    }
                }
                // The reply- prefix keeps these keys apart from the app rows' keys, since all
                // items in one LazyColumn need distinct keys.
                items(computers, key = { "reply-" + it.deviceId }) { d ->
                    PcGrantRow(repository, d, "notification", R.string.perm_reply_body)
                }
            }
            // The per-app header is left out when no app has posted yet, so an empty list shows
            // nothing.
            if (sorted.isNotEmpty()) {
                item { Text(stringResource(R.string.notif_per_app), fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp)) }
            }
            // Keys come from the map, so each app appears once and its row keeps its state when
            // the sorted order shifts.
            items(sorted, key = { it.key }) { entry -> PrivacyRow(entry, context) }
        }
    }
}

/** One segmented button per privacy level, in [MirrorSettings.LEVELS] order; a tap stores it for [key]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SingleChoiceSegmentedButtonRowScope.PrivacyChoices(state: MutableState<String>, context: Context, key: String) {
    // Passing the index and the level count lets itemShape round only the outer corners of the
    // first and last buttons.
    MirrorSettings.LEVELS.forEachIndexed { index, level ->
        SegmentedButton(
            selected = state.value == level,
            onClick = MirrorLevelSelected(level, context, key, state),
            shape = SegmentedButtonDefaults.itemShape(index, MirrorSettings.LEVELS.size),
            label = { Text(stringResource(levelLabel(level)), maxLines = 1) },
        )
    }
}

/** The label of a privacy level. */
private fun levelLabel(level: String): Int = when (level) {
    "block" -> R.string.notif_level_block
    "title" -> R.string.notif_level_title
    "title_and_body" -> R.string.notif_level_title_and_body
    else -> R.string.notif_level_app_name_only
}
