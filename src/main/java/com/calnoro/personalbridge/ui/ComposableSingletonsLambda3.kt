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
class ComposableSingletonsLambda3(val classId: Int) {
    /**
     * Draws the content for [classId]. [p1] must be the scope that branch expects: RowScope for
     * button and row contents, LazyItemScope for list items. Passing the wrong one throws
     * ClassCastException before anything is drawn.
     */
    @Composable
    fun invoke(p1: Any) {
        when (classId) {

            0 -> {
                val scope: RowScope = p1 as RowScope
                Text(text = stringResource(R.string.connect))
            }

            1 -> {
                val scope: RowScope = p1 as RowScope
                // The 20 sp size makes this label larger than the default text of the other button
                // labels.
                Text(text = stringResource(R.string.find_stop_ringing), fontSize = 20.sp)
            }

            2 -> {
                val scope: RowScope = p1 as RowScope
                // Fixed white text does not follow the theme color scheme, unlike most labels
                // here, so it stays white in both light and dark themes.
                Text(text = stringResource(R.string.scan_code), color = Color.White)
            }

            3 -> {
                val scope: RowScope = p1 as RowScope
                Text(text = stringResource(R.string.scan_paste), color = Color.White)
            }

            4 -> {
                val scope: LazyItemScope = p1 as LazyItemScope
                Text(
                    text = stringResource(R.string.sync_body),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            5 -> {
                val scope: RowScope = p1 as RowScope
                Text(
                    stringResource(R.string.sync_remove_folder),
                    color = MaterialTheme.colorScheme.error,
                )
            }

            6 -> {
                val scope: LazyItemScope = p1 as LazyItemScope
                Text(
                    text = stringResource(R.string.sync_versions),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
            }

            7 -> {
                val scope: RowScope = p1 as RowScope
                Text(stringResource(R.string.add))
            }

            8 -> {
                val scope: RowScope = p1 as RowScope
                Text(stringResource(R.string.cancel))
            }

            9 -> {
                val scope: RowScope = p1 as RowScope
                Text(stringResource(R.string.open_permissions))
            }

            10 -> {
                val scope: LazyItemScope = p1 as LazyItemScope
                Text(
                    text = stringResource(R.string.sync_with),
                    fontWeight = FontWeight.Bold,
                )
            }

            11 -> {
                val scope: LazyItemScope = p1 as LazyItemScope
                Text(
                    text = stringResource(R.string.no_paired_pc),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            12 -> {
                val scope: RowScope = p1 as RowScope
                // The icon has a null content description, so accessibility services skip it and
                // read only the label beside it.
                Icon(Icons.Filled.CreateNewFolder, null)
                // Gap between icon and label: 6 dp here and in case 16, 4 dp in case 14, and 8 dp
                // in the else branch.
                Spacer(Modifier.width(6.dp))
                Text(stringResource(R.string.sync_add_folder))
            }

            13 -> {
                val scope: LazyItemScope = p1 as LazyItemScope
                // Shown as a list item when there is nothing to sync.
                InfoCard(
                    stringResource(R.string.sync_none),
                    Icons.Filled.Sync,
                )
            }

            14 -> {
                val scope: RowScope = p1 as RowScope
                Icon(Icons.Filled.Add, null)
                Spacer(Modifier.width(4.dp))
                Text(stringResource(R.string.sync_add_files))
            }

            15 -> {
                val scope: RowScope = p1 as RowScope
                // onErrorContainer is the theme's text color for content placed on an
                // error-container background.
                Text(stringResource(R.string.retry), color = MaterialTheme.colorScheme.onErrorContainer)
            }

            16 -> {
                val scope: RowScope = p1 as RowScope
                // Sized to 18 dp, while the other icons here keep the default Icon size.
                Icon(
                    Icons.Filled.Computer,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(Modifier.width(6.dp))
                Text(stringResource(R.string.certs_send))
            }

            17 -> {
                val scope: RowScope = p1 as RowScope
                Text(stringResource(R.string.send))
            }

            18 -> {
                val scope: RowScope = p1 as RowScope
                // Draws the same content as case 8, but editing one case does not change the
                // other.
                Text(stringResource(R.string.cancel))
            }

            19 -> {
                val scope: RowScope = p1 as RowScope
                Text(stringResource(R.string.ok))
            }

            20 -> {
                val scope: LazyItemScope = p1 as LazyItemScope
                CenterMessage(
                    Icons.Filled.CloudOff,
                    stringResource(R.string.no_connected_pc),
                    stringResource(R.string.search_offline_body),
                )
            }

            21 -> {
                val scope: LazyItemScope = p1 as LazyItemScope
                CenterMessage(
                    Icons.AutoMirrored.Filled.ManageSearch,
                    stringResource(R.string.search_intro_title),
                    stringResource(R.string.search_intro_body),
                )
            }

            22 -> {
                val scope: LazyItemScope = p1 as LazyItemScope
                // With no progress value the indicator is indeterminate, so it shows that work is
                // running but not how far it has got.
                LinearProgressIndicator(Modifier.fillMaxWidth())
            }

            23 -> {
                val scope: LazyItemScope = p1 as LazyItemScope
                Text(
                    stringResource(R.string.search_none),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp,
                )
            }

            24 -> {
                val scope: LazyItemScope = p1 as LazyItemScope
                Text(
                    stringResource(R.string.search_truncated),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
            }

            25 -> {
                val scope: LazyItemScope = p1 as LazyItemScope
                Text(
                    stringResource(R.string.backup_body),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            26 -> {
                val scope: RowScope = p1 as RowScope
                Text(stringResource(R.string.open_settings))
            }

            27 -> {
                val scope: LazyItemScope = p1 as LazyItemScope
                Text(
                    stringResource(R.string.backup_to),
                    fontWeight = FontWeight.Bold,
                )
            }

            28 -> {
                val scope: LazyItemScope = p1 as LazyItemScope
                // Draws the same content as case 11, but editing one case does not change the
                // other.
                Text(
                    stringResource(R.string.no_paired_pc),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            else -> {
                // Every classId outside 0 to 28 ends up here, including 29 from INSTANCE29 and any
                // negative value. A new case must be added above this branch, or it will draw the
                // backup button.
                val scope: RowScope = p1 as RowScope
                Icon(Icons.Filled.Backup, null)
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.backup_now))
            }
        }
    }

    /**
     * Each INSTANCEn holds classId n, so callers share one object per content and don't create a
     * new one on every recomposition.
     */
    companion object {

        val INSTANCE = ComposableSingletonsLambda3(0)
        val INSTANCE1 = ComposableSingletonsLambda3(1)
        val INSTANCE2 = ComposableSingletonsLambda3(2)
        val INSTANCE3 = ComposableSingletonsLambda3(3)
        val INSTANCE4 = ComposableSingletonsLambda3(4)
        val INSTANCE5 = ComposableSingletonsLambda3(5)
        val INSTANCE6 = ComposableSingletonsLambda3(6)
        val INSTANCE7 = ComposableSingletonsLambda3(7)
        val INSTANCE8 = ComposableSingletonsLambda3(8)
        val INSTANCE9 = ComposableSingletonsLambda3(9)
        val INSTANCE10 = ComposableSingletonsLambda3(10)
        val INSTANCE11 = ComposableSingletonsLambda3(11)
        val INSTANCE12 = ComposableSingletonsLambda3(12)
        val INSTANCE13 = ComposableSingletonsLambda3(13)
        val INSTANCE14 = ComposableSingletonsLambda3(14)
        val INSTANCE15 = ComposableSingletonsLambda3(15)
        val INSTANCE16 = ComposableSingletonsLambda3(16)
        val INSTANCE17 = ComposableSingletonsLambda3(17)
        val INSTANCE18 = ComposableSingletonsLambda3(18)
        val INSTANCE19 = ComposableSingletonsLambda3(19)
        val INSTANCE20 = ComposableSingletonsLambda3(20)
        val INSTANCE21 = ComposableSingletonsLambda3(21)
        val INSTANCE22 = ComposableSingletonsLambda3(22)
        val INSTANCE23 = ComposableSingletonsLambda3(23)
        val INSTANCE24 = ComposableSingletonsLambda3(24)
        val INSTANCE25 = ComposableSingletonsLambda3(25)
        val INSTANCE26 = ComposableSingletonsLambda3(26)
        val INSTANCE27 = ComposableSingletonsLambda3(27)
        val INSTANCE28 = ComposableSingletonsLambda3(28)
        /**
         * INSTANCE29 has no case of its own and relies on the else branch.
         */
        val INSTANCE29 = ComposableSingletonsLambda3(29)
    }
}
