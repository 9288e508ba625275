/*
 * Builds composable content lambdas that callers pass into content slots with a fixed receiver
 * scope. The ColumnScope and RowScope lambdas use Compose Material3 for app screens, and the
 * GlanceRowScope lambdas use Glance for home-screen widgets. Glance names are imported under
 * aliases so the two toolkits' Column, Spacer, Text, width and height can be used in one file.
 * Each function only captures its arguments, so the same state or callbacks passed in are read or
 * invoked when the lambda runs. Nothing is remembered here: selection state and visibility flags
 * come from the caller.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Column as GlanceColumn
import androidx.glance.layout.ContentScale
import androidx.glance.layout.RowScope as GlanceRowScope
import androidx.glance.layout.Spacer as GlanceSpacer
import androidx.glance.layout.width as glanceWidth
import androidx.glance.layout.height as glanceHeight
import androidx.glance.text.Text as GlanceText
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.surfaces.Online
import com.calnoro.personalbridge.surfaces.PeerInfo
import com.calnoro.personalbridge.surfaces.QuickSendActivity
import com.calnoro.personalbridge.surfaces.SendButton
import com.calnoro.personalbridge.surfaces.withKey
import uniffi.pdb_ffi.Device
import uniffi.pdb_ffi.NearbyDevice

// Card content of an action tile: tinted icon above a centred label.
internal fun actionTileContent(
  icon: ImageVector,
  enabled: Boolean,
  label: String,
): @Composable ColumnScope.() -> Unit = {
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .padding(horizontal = Space.sm, vertical = Space.md),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // The enabled flag picks both colours from the same role pair. When enabled, the container and
    // content use primaryContainer and onPrimaryContainer. When disabled, they fall back to
    // surfaceContainerHighest and onSurfaceVariant, which keeps icon contrast consistent in either
    // state.
    TonalIcon(
      icon = icon,
      containerColor = if (enabled) {
        MaterialTheme.colorScheme.primaryContainer
      } else {
        MaterialTheme.colorScheme.surfaceContainerHighest
      },
      contentColor = if (enabled) {
        MaterialTheme.colorScheme.onPrimaryContainer
      } else {
        MaterialTheme.colorScheme.onSurfaceVariant
      },
    )
    Spacer(Modifier.height(Space.sm))
    // The disabled label colour is onSurfaceVariant, the same colour as the disabled icon, so the
    // whole tile dims together. Long labels wrap to at most two lines, and the ellipsis marks any
    // cut on the second line.
    Text(
      text = label,
      style = MaterialTheme.typography.labelLarge,
      color = if (enabled) {
        MaterialTheme.colorScheme.onSurface
      } else {
        MaterialTheme.colorScheme.onSurfaceVariant
      },
      textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis,
      maxLines = 2,
    )
  }
}

// Widget row: status dot followed by the peer's details.
internal fun peerStatusRowContent(
  info: PeerInfo,
  online: Boolean,
  status: String,
): @Composable GlanceRowScope.() -> Unit = {
  Image(
    provider = ImageProvider(R.drawable.widget_dot),
    contentDescription = null,
    modifier = GlanceModifier.glanceWidth(8.dp).glanceHeight(8.dp),
    contentScale = ContentScale.Crop,
    colorFilter = ColorFilter.tint(if (online) Online else GlanceTheme.colors.outline),
  )
  GlanceSpacer(GlanceModifier.glanceWidth(8.dp))
  GlanceColumn(modifier = GlanceModifier.defaultWeight()) {
    // The defaultWeight column takes whatever width is left after the 8dp dot and the 8dp spacer.
    // The name sits above the status text.
    GlanceText(text = info.name)
    GlanceText(text = status)
  }
}

// Widget row of quick-send buttons for a peer; the photos button is left out when skipPhotos is set.
internal fun peerSendButtonsContent(
  context: Context,
  info: PeerInfo,
  skipPhotos: Boolean,
): @Composable GlanceRowScope.() -> Unit = {
  SendButton(
    R.drawable.ic_surface_clipboard,
    context.getString(R.string.widget_send_clipboard_to, info.name),
    QuickSendActivity.intent(
      context,
      "com.calnoro.personalbridge.action.SEND_CLIPBOARD",
      info.id,
    ).withKey("clip", info.id),
  )
  GlanceSpacer(GlanceModifier.glanceWidth(6.dp))
  if (!skipPhotos) {
    // This button uses the same peer id as the clipboard button. Only the action string and the
    // key label passed to withKey differ, so each button gets its own intent.
    SendButton(
      R.drawable.ic_surface_photo,
      context.getString(R.string.widget_send_photos_to, info.name),
      QuickSendActivity.intent(
        context,
        "com.calnoro.personalbridge.action.SEND_PHOTOS",
        info.id,
      ).withKey("photos", info.id),
    )
    // This spacer sits inside the if block so that skipping photos leaves a single 6dp gap. With
    // skipPhotos set, the row is clipboard, 6dp, files. With it unset, the row is clipboard, 6dp,
    // photos, 6dp, files.
    GlanceSpacer(GlanceModifier.glanceWidth(6.dp))
  }
  SendButton(
    R.drawable.ic_surface_file,
    context.getString(R.string.widget_send_files_to, info.name),
    QuickSendActivity.intent(
      context,
      "com.calnoro.personalbridge.action.SEND_FILES",
      info.id,
    ).withKey("files", info.id),
  )
}

// List item for a device, visible only while not hidden.
internal fun deviceItem(
  device: Device,
  onAction: (Device, Boolean) -> Unit,
  hidden: Boolean,
): @Composable LazyItemScope.() -> Unit = {
  AnimatedVisibility(visible = !hidden) {
    // The item keeps its slot in the lazy list. Setting hidden to true animates the row out
    // instead of dropping it at once. The onAction callback is passed through to DeviceRow
    // unchanged.
    DeviceRow(device = device, onAction = onAction)
  }
}

// Card content of a selectable nearby device: radio button, computer icon and name.
internal fun nearbyDeviceOptionContent(
  selection: MutableState<NearbyDevice?>,
  device: NearbyDevice,
  selected: Boolean,
): @Composable ColumnScope.() -> Unit = {
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .heightIn(min = 56.dp)
      .selectable(
        selected = selected,
        role = Role.RadioButton,
        onClick = { selection.value = device },
      )
      .padding(horizontal = 12.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The RadioButton's onClick is null because the whole row is selectable. A tap anywhere sets
    // selection.value to this device, and tapping the already-selected device assigns the same
    // value again. The selected flag comes from the caller, not from selection, so the caller must
    // derive it from that state for the radio to follow clicks.
    RadioButton(selected = selected, onClick = null)
    Spacer(Modifier.width(12.dp))
    Icon(Icons.Filled.Computer, contentDescription = null)
    Spacer(Modifier.width(12.dp))
    // Device names are limited to one line. With no overflow given, Text uses its default overflow
    // for a long name.
    Text(
      text = device.name,
      maxLines = 1,
      style = MaterialTheme.typography.titleMedium,
    )
  }
}
