/*
 * Draws one row of a lazy device or permission list from an untyped list and two untyped fields.
 * The integer variant picks how those values are cast and which widget is drawn. The list calls
 * invoke with an index, and invoke reads items[index] and casts selected and onSelect to what that
 * branch expects. The class holds no state of its own: which row is chosen comes from the caller,
 * so the caller must pass values of the types the variant needs, or the cast fails while
 * composing.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import uniffi.pdb_ffi.Device

/**
 * Item content for the device and permission lists.
 *
 * [variant] picks the row:
 * 0 - device list row; [selected] is the selected device id, [onSelect] a `(Device) -> Unit`.
 * 1 - permission switch; [items] are permission keys, [selected] the [BridgeRepository], [onSelect] the [Device].
 * 2 - device filter chip; [selected] is the selected [Device], [onSelect] a `(Device) -> Unit`.
 * else - backup target row; [selected] is a [Context], [onSelect] the `MutableState<String?>` holding the chosen id.
 */
@Suppress("UNCHECKED_CAST")
internal class DevicePaneItemContent(
    private val items: List<*>,
    private val selected: Any?,
    private val onSelect: Any?,
    private val variant: Int,
) {
    /**
     * Branches on variant on every call; index must lie within items, or the list lookup throws.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (variant) {
            0 -> {
                val device = items[index] as Device
                // The nullable cast accepts a null selected id; a row counts as selected only when
                // its deviceId equals that id.
                val isSelected = device.deviceId == selected as String?
                val onDeviceSelected = onSelect as (Device) -> Unit
                // The clip comes before selectable, so the click ripple stays inside the large
                // shape; only the selected row gets the secondaryContainer fill.
                ListItem(
                    headlineContent = { Text(device.name) },
                    modifier = Modifier.clip(MaterialTheme.shapes.large).selectable(
                        selected = isSelected,
                        role = Role.Tab,
                        onClick = { onDeviceSelected(device) },
                    ),
                    supportingContent = { Text(device.deviceId) },
                    leadingContent = { Icon(Icons.Filled.Phone, contentDescription = null) },
                    colors = ListItemDefaults.colors(
                        containerColor = if (isSelected) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent,
                    ),
                )
            }
            1 -> {
                val key = items[index] as String
                // Maps the permission key to a title and body string pair, so "notification" shows
                // perm_reply and perm_reply_body. Any key not listed, unknown ones included, falls
                // through to the camera strings.
                val (titleRes, bodyRes) = when (key) {
                    "cert_move" -> R.string.perm_cert to R.string.perm_cert_body
                    "folder_sync" -> R.string.perm_sync to R.string.perm_sync_body
                    "snippets" -> R.string.perm_snippets to R.string.perm_snippets_body
                    "find_device" -> R.string.perm_find to R.string.perm_find_body
                    "notification" -> R.string.perm_reply to R.string.perm_reply_body
                    else -> R.string.perm_camera to R.string.perm_camera_body
                }
                val title = stringResource(titleRes)
                val body = stringResource(bodyRes)
                // The raw key goes to GrantSwitch along with the resolved texts, the repository
                // and the device.
                GrantSwitch(selected as BridgeRepository, onSelect as Device, key, title, body)
            }
            2 -> {
                val device = items[index] as Device
                // Here selected must be a non-null Device, and rows match by deviceId, not by
                // object identity.
                val isSelected = device.deviceId == (selected as Device).deviceId
                val onDeviceSelected = onSelect as (Device) -> Unit
                FilterChip(
                    selected = isSelected,
                    onClick = { onDeviceSelected(device) },
                    label = { Text(device.name) },
                    modifier = Modifier.heightIn(min = 48.dp).semantics(mergeDescendants = false) {
                        // Inside this block, selected is the semantics property, not the class
                        // field, so accessibility reports the same state the chip shows.
                        this.selected = isSelected
                    },
                    leadingIcon = { Icon(Icons.Filled.Phone, contentDescription = null) },
                )
            }
            else -> {
                val device = items[index] as Device
                // Reading value during composition ties each row to this state, so every row
                // redraws when the chosen id changes.
                val selectedId = onSelect as MutableState<String?>
                val isSelected = selectedId.value == device.deviceId
                // The RadioButton has a null onClick and only reflects the state, so the whole row
                // is the single click target.
                ListItem(
                    headlineContent = { Text(device.name) },
                    modifier = Modifier.selectable(
                        selected = isSelected,
                        role = Role.RadioButton,
                        // The pick is also saved as the backup target.
                        onClick = ToolScreenAction(0, device, selected as Context, selectedId),
                    ),
                    supportingContent = { Text(device.deviceId) },
                    leadingContent = {
                        RadioButton(selected = selectedId.value == device.deviceId, onClick = null)
                    },
                )
            }
        }
    }
}
