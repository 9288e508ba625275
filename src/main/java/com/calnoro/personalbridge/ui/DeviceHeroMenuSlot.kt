package com.calnoro.personalbridge.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LinkOff
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.calnoro.personalbridge.R

/**
 * Slot content picked by kind: 0 is the overflow icon, 1 the error-coloured remove label, and any
 * other value a LinkOff icon with no content description.
 */
class DeviceHeroMenuSlot(
  private val colorScheme: ColorScheme,
  private val kind: Int,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    when (kind) {
      0 ->
        Icon(
          Icons.Filled.MoreVert,
          contentDescription = stringResource(R.string.device_options),
          tint = colorScheme.onPrimaryContainer,
        )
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
