/*
 * Draws the home screen's small reusable pieces, where an integer id picks one branch of a when
 * expression and the companion gives each id a named shared instance. The no-argument invoke draws
 * fixed titles, labels and Material icons from resources. The invoke that takes a scope draws
 * richer content from the constructor's value instead: a warning-coloured hotspot text, a scan
 * result summary, the three-way mode selector, a permissions text, a backup report, the last
 * backup status or a search failure card. The same id means different content in the two
 * overloads, and branch 6 builds an id-5 instance around its report and calls it with the Card's
 * scope.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.LinkOff
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material.icons.filled.VolumeDown
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.MediaBackup
import com.calnoro.personalbridge.ui.TransferFormat.bytes
import java.text.DateFormat
import java.util.Date
import org.json.JSONObject
import uniffi.pdb_ffi.Device

// Shared composable slot contents of the home screen; classId selects which one is drawn.
class HomeScreenContent(
    val classId: Int,
    // The input of the slots drawn in a scope (the invoke that takes one); unused by the others.
    private val value: Any? = null,
) {
    /**
     * Because invoke is an operator, an instance is drawn by calling it like a function. For
     * example, playPauseIcon() emits the play/pause icon.
     */
    @Composable
    operator fun invoke() {
        // Nothing in this overload reads value, so an instance built with a value draws the same
        // as the companion instance with that id.
        when (classId) {
            // Id 0 is myDevicesTitle, even though the companion declares it after id 14.
            0 -> {
                Text(
                    text = stringResource(R.string.my_devices),
                )
            }
            1 -> {
                Text(
                    text = stringResource(R.string.about_title),
                )
            }
            // Ids 2 and 6 draw an identical back arrow with the same description, and editing one
            // branch leaves the other as it is.
            2 -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.back),
                )
            }
            // A null contentDescription makes accessibility services treat the icon as decorative,
            // so any label for it has to come from the control around it.
            3 -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.OpenInNew,
                    contentDescription = null,
                )
            }
            4 -> {
                Icon(
                    imageVector = Icons.Filled.VolumeOff,
                    contentDescription = stringResource(R.string.media_mute),
                )
            }
            5 -> {
                Icon(
                    imageVector = Icons.Filled.VolumeUp,
                    contentDescription = stringResource(R.string.media_volume_up),
                )
            }
            6 -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.back),
                )
            }
            7 -> {
                Text(
                    text = stringResource(R.string.touchpad_type),
                )
            }
            8 -> {
                Icon(
                    imageVector = Icons.Filled.Send,
                    contentDescription = stringResource(R.string.send),
                )
            }
            // Previous and next are 32 dp while play/pause is 44 dp, so the middle control is 12
            // dp larger than its neighbours.
            9 -> {
                Icon(
                    imageVector = Icons.Filled.SkipPrevious,
                    contentDescription = stringResource(R.string.media_previous),
                    modifier = Modifier.size(32.dp),
                )
            }
            10 -> {
                Icon(
                    imageVector = Icons.Filled.PlayArrow,
                    contentDescription = stringResource(R.string.media_play_pause),
                    modifier = Modifier.size(44.dp),
                )
            }
            11 -> {
                Icon(
                    imageVector = Icons.Filled.SkipNext,
                    contentDescription = stringResource(R.string.media_next),
                    modifier = Modifier.size(32.dp),
                )
            }
            12 -> {
                Icon(
                    imageVector = Icons.Filled.VolumeDown,
                    contentDescription = stringResource(R.string.media_volume_down),
                )
            }
            13 -> {
                Icon(
                    imageVector = Icons.Filled.TravelExplore,
                    contentDescription = null,
                )
            }
            // Text and Icon calls resolve their strings here at composition, so a locale or
            // configuration change updates them without building new instances.
            14 -> {
                Text(
                    text = stringResource(R.string.find_message),
                )
            }
            // The tint comes from the current theme's error color, so it follows whichever color
            // scheme is active.
            15 -> {
                Icon(
                    imageVector = Icons.Filled.LinkOff,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.error,
                )
            }
            16 -> {
                Text(
                    text = stringResource(R.string.remove),
                )
            }
            17 -> {
                Text(
                    text = stringResource(R.string.rename),
                )
            }
            // Ids 18 and 24 draw the same Edit icon without a description.
            18 -> {
                Icon(
                    imageVector = Icons.Filled.Edit,
                    contentDescription = null,
                )
            }
            19 -> {
                Text(
                    text = stringResource(R.string.permissions_open),
                )
            }
            20 -> {
                Icon(
                    imageVector = Icons.Filled.AdminPanelSettings,
                    contentDescription = null,
                )
            }
            // The app name is held to one line, and a name too long for the width is cut off with
            // an ellipsis instead of wrapping.
            21 -> {
                Text(
                    text = stringResource(R.string.app_name),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            22 -> {
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = stringResource(R.string.add_device),
                )
            }
            23 -> {
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = stringResource(R.string.about_title),
                )
            }
            24 -> {
                Icon(
                    imageVector = Icons.Filled.Edit,
                    contentDescription = null,
                )
            }
            25 -> {
                Text(
                    text = stringResource(R.string.rename_title),
                )
            }
            26 -> {
                Text(
                    text = stringResource(R.string.pair_link_title),
                )
            }
            27 -> {
                Text(
                    text = stringResource(R.string.pair_link_body),
                )
            }
            // Unlike id 8, this Send icon has no description and takes the theme's primary color
            // as its tint.
            28 -> {
                Icon(
                    imageVector = Icons.Filled.Send,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
            else -> {
                // Any classId outside 0 to 28 lands here, pairingTitle included. A new id added
                // without its own branch therefore draws the centered pairing title instead of
                // failing.
                Text(
                    text = stringResource(R.string.pairing_title),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }

    /**
     * There is one shared instance per id, and each only stores its number. Declaring
     * myDevicesTitle after findMessageLabel therefore changes nothing.
     */
    companion object {
        /**
         * These instances are built once, on first access to the companion, and are then reused in
         * every composition.
         */
        val aboutTitle = HomeScreenContent(1)
        val aboutBackIcon = HomeScreenContent(2)
        val aboutLinkIcon = HomeScreenContent(3)
        val muteIcon = HomeScreenContent(4)
        val volumeUpIcon = HomeScreenContent(5)
        val backIcon = HomeScreenContent(6)
        val typeLabel = HomeScreenContent(7)
        val sendIcon = HomeScreenContent(8)
        val previousIcon = HomeScreenContent(9)
        val playPauseIcon = HomeScreenContent(10)
        val nextIcon = HomeScreenContent(11)
        val volumeDownIcon = HomeScreenContent(12)
        val findIcon = HomeScreenContent(13)
        val findMessageLabel = HomeScreenContent(14)
        val myDevicesTitle = HomeScreenContent(0)
        val removeIcon = HomeScreenContent(15)
        val removeLabel = HomeScreenContent(16)
        val renameLabel = HomeScreenContent(17)
        val renameIcon = HomeScreenContent(18)
        val permissionsLabel = HomeScreenContent(19)
        val permissionsIcon = HomeScreenContent(20)
        val appName = HomeScreenContent(21)
        val addDeviceIcon = HomeScreenContent(22)
        val aboutIcon = HomeScreenContent(23)
        val renameDialogIcon = HomeScreenContent(24)
        val renameTitle = HomeScreenContent(25)
        val pairLinkTitle = HomeScreenContent(26)
        val pairLinkBody = HomeScreenContent(27)
        val sendAccentIcon = HomeScreenContent(28)
        /**
         * No branch of the first invoke matches 29, so pairingTitle is drawn by its else branch.
         */
        val pairingTitle = HomeScreenContent(29)
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(scope: Any) {
        // value must match the type each branch casts to, or the cast throws ClassCastException;
        // any variant other than 0–6 is read as DeviceSearch.Failed.
        when (classId) {
              // Only onWarningContainer is read from the BridgeColors value.
              0 -> { val role = value as BridgeColors
          Text(stringResource(R.string.hotspot_link), color = role.onWarningContainer) 
}
              1 -> { val scan = value as ScanOutput
          Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.Start) {
              Row(verticalAlignment = Alignment.CenterVertically) {
                  Icon(Icons.Filled.PictureAsPdf, null, tint = MaterialTheme.colorScheme.primary)
                  Spacer(Modifier.width(10.dp))
                  // weight is available because this Column sits in a RowScope, and it gives the
                  // texts the width left after the 24 dp-class icon and the 10 dp spacer.
                  Column(Modifier.weight(1f)) {
                      Text(scan.pdf.name, fontWeight = FontWeight.SemiBold)
                      // The summary resource gets the page count and the PDF's size formatted by
                      // bytes, and length() is called again on every recomposition.
                      Text(stringResource(R.string.scan_summary, scan.pages, bytes(scan.pdf.length())),
                          color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                  }
              }
              Spacer(Modifier.height(10.dp))
              Text(scan.txt.name, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
              // Empty or whitespace-only text shows scan_no_text, and longer text stops after 12
              // lines with an ellipsis.
              Text(scan.text.ifBlank { stringResource(R.string.scan_no_text) },
                  color = MaterialTheme.colorScheme.onSurfaceVariant,
                  fontSize = 12.sp,
                  fontFamily = FontFamily.Monospace,
                  maxLines = 12,
                  overflow = TextOverflow.Ellipsis)
          }
        
}
              // The MutableIntState is both read and written here, so whoever passes it sees the
              // chosen index change and recomposes.
              2 -> { val selected = value as MutableIntState
        // SegmentedButton needs this receiver, so the scope argument must be the scope of a
        // single-choice segmented row, or the cast throws.
        with(scope as SingleChoiceSegmentedButtonRowScope) {
            // List order fixes the stored index: 0 touchpad, 1 media, 2 slides. The 3 in itemShape
            // must equal the list size, so for example i = 0 gets the leading shape and i = 2 the
            // trailing one.
            listOf(R.string.remote_mode_touchpad, R.string.remote_mode_media, R.string.remote_mode_slides)
                .forEachIndexed { i, label ->
                    SegmentedButton(
                        selected = selected.intValue == i,
                        onClick = { selected.intValue = i },
                        shape = SegmentedButtonDefaults.itemShape(i, 3),
                    ) { Text(stringResource(label)) }
                }
        }
    
}
              // The device's name fills the placeholder in permissions_body.
              3 -> { val device = value as Device
        Text(stringResource(R.string.permissions_body, device.name), color = MaterialTheme.colorScheme.onSurfaceVariant) 
}
              // org.json's optLong returns 0 for a missing or non-numeric key, so a report without
              // "skipped" shows 0 skipped rather than failing.
              5 -> { val report = value as JSONObject
              Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.Start) {
                  Text(stringResource(R.string.backup_done_title), fontWeight = FontWeight.Bold)
                  Spacer(Modifier.height(6.dp))
                  Text(stringResource(R.string.backup_done_body, report.optLong("saved"), report.optLong("skipped"),
                      bytes(report.optLong("bytes"))))
                  // The folder line is only drawn when optStr returns non-null for "folder".
                  report.optStr("folder")?.let {
                      Text(stringResource(R.string.backup_done_folder, it),
                          fontSize = 12.sp, fontFamily = FontFamily.Monospace)
                  }
              }
          
}
              6 -> { val backup = value as MediaBackup.Last
          // The error case is drawn first, and the elvis reaches the report only if the error
          // branch yields null, as it does when error is null. The report card then renders id 5
          // with the report as value and the Card's scope, inside primaryContainer colors.
          backup.error?.let { ErrorCard(stringResource(R.string.backup_failed, it)) }
              ?: backup.report?.let { report -> Card(shape = MaterialTheme.shapes.large, colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)) { HomeScreenContent(5, report)(this) } }
          // Date takes at as milliseconds since the epoch, and the stamp uses a medium date and
          // short time in the default locale. It is shown even when both error and report are
          // null.
          val stamp = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(backup.at))
          // The automatic flag only picks between two resource strings, and both receive the same
          // stamp.
          Text(stringResource(if (backup.automatic) R.string.backup_last_auto else R.string.backup_last, stamp),
              fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 4.dp)) 
}
              else -> { val failure = value as DeviceSearch.Failed
        // The failure's reason is shown inside the search_failed message on an error card.
        ErrorCard(stringResource(R.string.search_failed, failure.reason)) 
}
          }
    }
}
