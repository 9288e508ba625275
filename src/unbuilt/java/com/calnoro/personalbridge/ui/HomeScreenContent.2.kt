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
import androidx.compose.material.icons.filled.PictureAsPdf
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.MediaBackup

import java.text.DateFormat
import java.util.Date

import org.json.JSONObject

import uniffi.pdb_ffi.Device

/** Shared content for several small composable slots; [variant] picks which one, [value] is its input. */
class HomeScreenContent(private val variant: Int, private val value: Any?) {
    /**
     * The scope parameter is untyped, so each branch casts it only if it needs one; only variant 2
     * requires a SingleChoiceSegmentedButtonRowScope.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(scope: Any) {
        // Value must match the type each branch casts to, or the cast throws ClassCastException;
        // any variant other than 0–6 is read as DeviceSearch.Failed.
        when (variant) {
              0 -> { val `role`: BridgeColors = (value as BridgeColors);
          Text(stringResource(R.string.hotspot_link), color = role.onWarningContainer) 
}
              1 -> { val `scan`: ScanOutput = (value as ScanOutput);
          Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.Start) {
              Row(verticalAlignment = Alignment.CenterVertically) {
                  Icon(Icons.Filled.PictureAsPdf, null, tint = MaterialTheme.colorScheme.primary)
                  Spacer(Modifier.width(10.dp))
                  Column(Modifier.weight(1f)) {
                      Text(scan.pdf.name, fontWeight = FontWeight.SemiBold)
                      Text(stringResource(R.string.scan_summary, scan.pages, bytes(scan.pdf.length())),
                          color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                  }
              }
              Spacer(Modifier.height(10.dp))
              Text(scan.txt.name, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
              // Blank OCR text shows a placeholder, and long text is cut at 12 lines with an
              // ellipsis.
              Text(scan.text.ifBlank { stringResource(R.string.scan_no_text) },
                  color = MaterialTheme.colorScheme.onSurfaceVariant,
                  fontSize = 12.sp,
                  fontFamily = FontFamily.Monospace,
                  maxLines = 12,
                  overflow = TextOverflow.Ellipsis)
          }
        
}
              2 -> { val `selected`: MutableIntState = (value as MutableIntState);
        with(scope as SingleChoiceSegmentedButtonRowScope) {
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
              3 -> { val `device`: Device = (value as Device);
        Text(stringResource(R.string.permissions_body, device.name), color = MaterialTheme.colorScheme.onSurfaceVariant) 
}
              5 -> { val `s`: JSONObject = (value as JSONObject);
              Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.Start) {
                  Text(stringResource(R.string.backup_done_title), fontWeight = FontWeight.Bold)
                  Spacer(Modifier.height(6.dp))
                  // optLong yields 0 for missing or non-numeric keys, so an incomplete report
                  // shows zero counts and bytes.
                  Text(stringResource(R.string.backup_done_body, s.optLong("saved"), s.optLong("skipped"),
                      bytes(s.optLong("bytes"))))
                  // The folder line appears only when optStr returns a non-null value.
                  s.optStr("folder")?.let {
                      Text(stringResource(R.string.backup_done_folder, it),
                          fontSize = 12.sp, fontFamily = FontFamily.Monospace)
                  }
              }
          
}
              6 -> { val `backup`: MediaBackup.Last = (value as MediaBackup.Last);
          // An error takes precedence over a report; with neither, no card is drawn and only the
          // timestamp line appears.
          backup.error?.let { ErrorCard(stringResource(R.string.backup_failed, it)) }
              ?: backup.report?.let { report -> Card(shape = MaterialTheme.shapes.large, colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)) { HomeScreenContent(5, report)(this) } }
          // Date(long) reads backup.at as epoch milliseconds, formatted as a medium date with a
          // short time in the default locale.
          val `stamp`: String = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(backup.at));
          Text(stringResource(if (backup.automatic) R.string.backup_last_auto else R.string.backup_last, stamp),
              fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 4.dp)) 
}
              else -> { val `s`: DeviceSearch.Failed = (value as DeviceSearch.Failed);
        ErrorCard(stringResource(R.string.search_failed, s.reason)) 
}
          }
    }
}
