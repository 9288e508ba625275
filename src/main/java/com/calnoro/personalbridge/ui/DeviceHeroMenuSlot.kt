/*
 * Supplies the pieces of the device hero's options menu. DeviceHeroMenuSlot picks one of three
 * small visuals by kind: 0 is the MoreVert trigger icon, 1 is the error-coloured remove text, and
 * any other value is the LinkOff icon. DeviceHeroContent uses kind 0 for its button, and
 * DeviceHeroDropdownItems uses 1 and 2 for the remove row. The item list is returned as a
 * composable lambda, so it can be passed straight to DropdownMenu's content.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LinkOff
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.calnoro.personalbridge.R

class DeviceHeroMenuSlot(
  private val colorScheme: ColorScheme,
  private val kind: Int,
) {
  @Composable
  operator fun invoke() {
    // The else branch covers every kind other than 0 and 1, so any other value also renders the
    // LinkOff icon.
    when (kind) {
      0 ->
        Icon(
          Icons.Filled.MoreVert,
          contentDescription = stringResource(R.string.device_options),
          tint = colorScheme.onPrimaryContainer,
        )
      // Only the trigger icon carries a content description. The LinkOff icon sits beside the
      // remove text and is marked decorative with null.
      1 ->
        Text(
          stringResource(R.string.remove),
          color = colorScheme.error,
        )
      else ->
        Icon(Icons.Filled.LinkOff, contentDescription = null, tint = colorScheme.error)
    }
  }
}

/**
 * Items of the device hero's options menu: rename, permissions and the error-coloured remove. Each
 * item closes the menu before running its callback.
 */
internal fun DeviceHeroDropdownItems(
  onRename: () -> Unit,
  onPermissions: () -> Unit,
  onRemove: () -> Unit,
  menuState: MutableState<Boolean>,
  colorScheme: ColorScheme,
): @Composable ColumnScope.() -> Unit = {
  DropdownMenuItem(
    text = { HomeScreenContent.renameLabel() },
    onClick = {
      menuState.value = false
      onRename()
    },
    leadingIcon = { HomeScreenContent.renameIcon() },
  )
  DropdownMenuItem(
    text = { HomeScreenContent.permissionsLabel() },
    onClick = {
      menuState.value = false
      onPermissions()
    },
    leadingIcon = { HomeScreenContent.permissionsIcon() },
  )
  DropdownMenuItem(
    text = { DeviceHeroMenuSlot(colorScheme, 1)() },
    onClick = {
      menuState.value = false
      onRemove()
    },
    leadingIcon = { DeviceHeroMenuSlot(colorScheme, 2)() },
  )
}
