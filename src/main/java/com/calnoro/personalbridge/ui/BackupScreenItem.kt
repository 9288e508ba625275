/*
 * Renders one card in a lazy list with a bold auto-backup label, a switch and a smaller
 * explanatory line beneath. The switch shows auto, is enabled from granted and target, and hands
 * each toggle to setAutoBackup together with auto and target. All three states belong to the
 * caller, so changes made elsewhere recompose the card.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnoro.personalbridge.R

/** 自动备份开关卡片 */
class BackupScreenItem(private val ctx: Context, private val auto: MutableState<Boolean>, private val target: MutableState<String?>, private val granted: MutableState<Boolean>) {
    @Composable
    fun LazyItemScope.Content() {
        Card(shape = MaterialTheme.shapes.large) {
            Column(Modifier.padding(16.dp)) {
                // The remembered handler holds the MutableState objects rather than their values,
                // so it reads the current target when toggled.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Weight 1f lets the label take all the width the switch leaves, which pushes
                    // the switch to the row's end.
                    Text(
                        stringResource(R.string.backup_auto),
                        Modifier.weight(1f),
                        fontWeight = FontWeight.SemiBold
                    )
                    // The switch stays disabled until access is granted and a target is set;
                    // toggling it saves the choice and schedules or cancels the backup worker.
                    Switch(
                        checked = auto.value,
                        onCheckedChange = remember(ctx) { { on: Boolean -> setAutoBackup(ctx, on, auto, target) } },
                        enabled = granted.value && target.value != null
                    )
                }
                // Muted 13sp body text sits under the row, outside the centered alignment.
                Text(stringResource(R.string.backup_auto_body), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            }
        }
    }
}
