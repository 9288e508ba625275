/*
 * Reusable Compose pieces for a device bridge screen: an info card with an optional action slot, a
 * mirror-level selector, an offline hint with a retry button, and two LazyList helpers that add a
 * quick-action chip row and a queue section. Shared state arrives as MutableState holders from the
 * caller. Click handlers write into those holders, so the composables that read them recompose
 * with the new values.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.MirrorSettings
import com.calnoro.personalbridge.bridge.UiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import uniffi.pdb_ffi.Device

/**
 * The icon has a null content description, so it is decorative. Column weight(1f) gives the text
 * all width left after the icon, so long text wraps instead of overflowing. The spacer and action
 * are emitted only when action is non-null, so a plain card has no trailing gap.
 */
@Composable
fun InfoCard(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    text: String,
    action: (@Composable () -> Unit)? = null,
) {
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(Space.lg), verticalAlignment = Alignment.Top) {
            Icon(icon, null, tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(Space.md))
            Column(Modifier.weight(1f)) {
                Text(text, style = MaterialTheme.typography.bodyMedium)
                action?.let { Spacer(Modifier.height(Space.sm)); it() }
            }
        }
    }
}

/** segmented 레벨 선택 — MirrorSettings.LEVELS 순서대로 버튼 하나씩. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MirrorLevelSegments(mirrorLevel: MutableState<String>, context: Context, deviceId: String) {
    SingleChoiceSegmentedButtonRow {
        // itemShape(index, size) rounds only the outer ends of the row: index 0 gets the leading
        // rounded shape and index size - 1 the trailing one.
        MirrorSettings.LEVELS.forEachIndexed { index, level ->
            SegmentedButton(
                selected = mirrorLevel.value == level,
                onClick = {
                    mirrorLevel.value = level
                    MirrorSettings.save(context, deviceId, level)
                },
                shape = SegmentedButtonDefaults.itemShape(index, MirrorSettings.LEVELS.size),
                label = { Text(level) },
            )
        }
    }
}

/**
 * The whole chip row is one item of the outer lazy list, and the nested LazyRow scrolls
 * horizontally. Every chip gets the same device and onAction callback.
 */
private fun LazyListScope.quickActionsItem(actions: List<String>, device: Device, onAction: (String) -> Unit) {
    item {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
            items(actions) { action -> QuickActionChip(action, device, onAction) }
        }
    }
}

@Composable
private fun OfflineHint(deviceName: String, onRetry: () -> Unit, colors: BridgeColors) {
    Card {
        Column(Modifier.padding(Space.lg, Space.lg, Space.lg, Space.xs)) {
            Row {
                Icon(Icons.Default.WifiOff, null)
                Spacer(Modifier.width(Space.md))
                Text(
                    stringResource(R.string.device_offline_hint, deviceName),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // align(End) inside the Column pushes the retry button to the card's right edge while
            // the message row stays left-aligned.
            TextButton(onClick = onRetry, modifier = Modifier.align(Alignment.End)) {
                Text(stringResource(R.string.retry), color = colors.primary)
            }
        }
    }
}

private fun LazyListScope.queueItem(
    repository: BridgeRepository,
    uiState: MutableState<UiState>,
    queue: MutableState<List<Any>>,
) {
    item {
        // Reading queue.value and uiState.value inside the item makes it recompose when either
        // changes. The callback replaces the whole UiState with whatever QueueSection reports.
        QueueSection(repository, queue.value, uiState.value.online) { uiState.value = it }
    }
}
