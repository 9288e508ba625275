/*
 * Maps an integer id to one fixed piece of Compose UI: a label, an icon followed by a label, a
 * status message or an indeterminate progress bar. Each instance stores only its id. When invoke
 * is called from a composable, it switches on that id, casts the untyped scope to the receiver
 * that branch expects and emits the content. The companion holds one named instance for each id
 * from 0 to 29. No other state is kept, so what appears depends only on the id, the string
 * resources and the active theme.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ManageSearch
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Backup
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnoro.personalbridge.R

/** Shared composable contents for buttons and list items, chosen by [classId]. */
class ButtonAndItemContent(val classId: Int) {
    /**
     * Draws the content for [classId]. [scope] must be the scope that branch expects: RowScope for
     * button and row contents, LazyItemScope for list items. Passing the wrong one throws
     * ClassCastException before anything is drawn.
     */
    @Composable
    fun invoke(scope: Any) {
        // The branch is picked on every call by matching classId against each constant. Since
        // classId is a val, an instance draws the same branch on every recomposition.
        when (classId) {

            0 -> {
                // The cast's result is not kept, and the Text below makes no use of RowScope, so
                // this line only checks the scope's type. Every other cast in this method works
                // the same way.
                scope as RowScope
                // stringResource reads the current configuration, so the label follows the device
                // language and is read again when that configuration changes.
                Text(text = stringResource(R.string.connect))
            }

            1 -> {
                scope as RowScope
                // Only this label sets 20 sp. Text calls that pass no fontSize take their size
                // from the ambient text style.
                Text(text = stringResource(R.string.find_stop_ringing), fontSize = 20.sp)
            }

            2 -> {
                scope as RowScope
                // Color.White is fixed and does not switch between light and dark color schemes,
                // unlike the MaterialTheme colors used in the other branches. Case 3 does the
                // same.
                Text(text = stringResource(R.string.scan_code), color = Color.White)
            }

            3 -> {
                scope as RowScope
                Text(text = stringResource(R.string.scan_paste), color = Color.White)
            }

            4 -> {
                // Cases 4, 6, 10, 11, 13, 20 to 25, 27 and 28 cast to LazyItemScope. All the other
                // cases, and the else branch, cast to RowScope.
                scope as LazyItemScope
                Text(
                    text = stringResource(R.string.sync_body),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            5 -> {
                // Uses the scheme's error color, so the shade changes with the active theme.
                scope as RowScope
                Text(
                    stringResource(R.string.sync_remove_folder),
                    color = MaterialTheme.colorScheme.error,
                )
            }

            6 -> {
                scope as LazyItemScope
                // At 12 sp this line is smaller than case 4's body text, which uses the same
                // onSurfaceVariant color at the default size.
                Text(
                    text = stringResource(R.string.sync_versions),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
            }

            7 -> {
                scope as RowScope
                Text(stringResource(R.string.add))
            }

            8 -> {
                scope as RowScope
                // Case 18 draws the same text. The two ids stay separate, so restyling one branch
                // leaves the other unchanged.
                Text(stringResource(R.string.cancel))
            }

            9 -> {
                scope as RowScope
                Text(stringResource(R.string.open_permissions))
            }

            10 -> {
                scope as LazyItemScope
                Text(
                    text = stringResource(R.string.sync_with),
                    fontWeight = FontWeight.Bold,
                )
            }

            11 -> {
                scope as LazyItemScope
                Text(
                    text = stringResource(R.string.no_paired_pc),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            12 -> {
                scope as RowScope
                // A null contentDescription leaves the icon out of accessibility output, so the
                // Text after it is the only spoken label. Cases 14 and 16 and the else branch do
                // the same.
                Icon(Icons.Filled.CreateNewFolder, null)
                // The gap between icon and text varies by branch: 6 dp here and in case 16, 4 dp
                // in case 14 and 8 dp in the else branch.
                Spacer(Modifier.width(6.dp))
                Text(stringResource(R.string.sync_add_folder))
            }

            13 -> {
                scope as LazyItemScope
                // InfoCard takes the text first and the icon second, which is the reverse of
                // CenterMessage's argument order in cases 20 and 21.
                InfoCard(
                    stringResource(R.string.sync_none),
                    Icons.Filled.Sync,
                )
            }

            14 -> {
                scope as RowScope
                Icon(Icons.Filled.Add, null)
                Spacer(Modifier.width(4.dp))
                Text(stringResource(R.string.sync_add_files))
            }

            15 -> {
                scope as RowScope
                // In Material 3, onErrorContainer is the content color paired with errorContainer
                // surfaces.
                Text(stringResource(R.string.retry), color = MaterialTheme.colorScheme.onErrorContainer)
            }

            16 -> {
                scope as RowScope
                // Only this icon gets an explicit size of 18 dp. The other icons keep Icon's
                // default of 24 dp.
                Icon(
                    Icons.Filled.Computer,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(Modifier.width(6.dp))
                Text(stringResource(R.string.certs_send))
            }

            17 -> {
                scope as RowScope
                Text(stringResource(R.string.send))
            }

            18 -> {
                scope as RowScope
                Text(stringResource(R.string.cancel))
            }

            19 -> {
                scope as RowScope
                Text(stringResource(R.string.ok))
            }

            20 -> {
                scope as LazyItemScope
                // CenterMessage receives the icon, then the title, then the body. Case 21 passes
                // its three arguments in the same order.
                CenterMessage(
                    Icons.Filled.CloudOff,
                    stringResource(R.string.no_connected_pc),
                    stringResource(R.string.search_offline_body),
                )
            }

            21 -> {
                scope as LazyItemScope
                CenterMessage(
                    Icons.AutoMirrored.Filled.ManageSearch,
                    stringResource(R.string.search_intro_title),
                    stringResource(R.string.search_intro_body),
                )
            }

            22 -> {
                scope as LazyItemScope
                // No progress value is passed, so the bar is indeterminate, and fillMaxWidth
                // stretches it across the full width of the item.
                LinearProgressIndicator(Modifier.fillMaxWidth())
            }

            23 -> {
                scope as LazyItemScope
                Text(
                    stringResource(R.string.search_none),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp,
                )
            }

            24 -> {
                scope as LazyItemScope
                Text(
                    stringResource(R.string.search_truncated),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
            }

            25 -> {
                scope as LazyItemScope
                Text(
                    stringResource(R.string.backup_body),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            26 -> {
                scope as RowScope
                Text(stringResource(R.string.open_settings))
            }

            27 -> {
                scope as LazyItemScope
                // A bold heading like case 10, using the backup string instead of the sync one.
                Text(
                    stringResource(R.string.backup_to),
                    fontWeight = FontWeight.Bold,
                )
            }

            28 -> {
                scope as LazyItemScope
                // Draws exactly what case 11 draws. Changing the string or color here does not
                // affect case 11.
                Text(
                    stringResource(R.string.no_paired_pc),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            else -> {
                // Every classId outside 0 to 28 ends up here, including 29 from backupNow and any
                // negative value. A new case must be added above this branch, or it will draw the
                // backup button.
                scope as RowScope
                // For backupNow (29) the result is this icon, an 8 dp gap and the label, laid out
                // in the caller's row.
                Icon(Icons.Filled.Backup, null)
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.backup_now))
            }
        }
    }

    /**
     * Each value holds one classId, so callers share one object per content and don't create a
     * new one on every recomposition.
     */
    companion object {

        /**
         * Each number here matches the when case with the same number. Changing a value without
         * changing its case changes what that object draws.
         */
        val connect = ButtonAndItemContent(0)
        val stopRinging = ButtonAndItemContent(1)
        val scanCode = ButtonAndItemContent(2)
        val scanPaste = ButtonAndItemContent(3)
        val syncBody = ButtonAndItemContent(4)
        val removeFolder = ButtonAndItemContent(5)
        val syncVersions = ButtonAndItemContent(6)
        val add = ButtonAndItemContent(7)
        val cancel = ButtonAndItemContent(8)
        val openPermissions = ButtonAndItemContent(9)
        val syncWith = ButtonAndItemContent(10)
        val syncNoPairedPc = ButtonAndItemContent(11)
        val addFolder = ButtonAndItemContent(12)
        val nothingToSync = ButtonAndItemContent(13)
        val addFiles = ButtonAndItemContent(14)
        val retry = ButtonAndItemContent(15)
        val sendCertificate = ButtonAndItemContent(16)
        val send = ButtonAndItemContent(17)
        /**
         * Draws the same text as cancel (8) but under its own id, so the two objects can diverge
         * independently.
         */
        val toolsCancel = ButtonAndItemContent(18)
        val ok = ButtonAndItemContent(19)
        val searchOffline = ButtonAndItemContent(20)
        val searchIntro = ButtonAndItemContent(21)
        val searchProgress = ButtonAndItemContent(22)
        val searchNone = ButtonAndItemContent(23)
        val searchTruncated = ButtonAndItemContent(24)
        val backupBody = ButtonAndItemContent(25)
        val openSettings = ButtonAndItemContent(26)
        val backupTo = ButtonAndItemContent(27)
        val backupNoPairedPc = ButtonAndItemContent(28)
        /**
         * backupNow (29) has no case of its own and relies on the else branch.
         */
        val backupNow = ButtonAndItemContent(29)
    }
}
