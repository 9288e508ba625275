/*
 * Draws the body of the device hero card. A diagonal gradient sits behind a row holding the
 * avatar, the name with a status pill, and an options button. The caller owns menuState: the
 * button sets it to true and the dropdown's dismiss clears it. The dropdown items come from
 * DeviceHeroDropdownItems and get the same state, so picking one also closes the menu. Rename,
 * permissions and remove are run only through those items.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import uniffi.pdb_ffi.Device

/** Card content of the device hero: avatar, name and status over a gradient, with an options menu. */
class DeviceHeroContent(
  private val colorScheme: ColorScheme,
  private val online: Boolean,
  private val device: Device,
  private val menuState: MutableState<Boolean>,
  private val onRename: () -> Unit,
  private val onPermissions: () -> Unit,
  private val onRemove: () -> Unit,
) {
  /**
   * As an operator invoke, an instance is called like a composable function inside a Column, with
   * the caller's ColumnScope passed in.
   */
  @Composable
  operator fun invoke(scope: ColumnScope) {
    // The second stop's alpha shows the connection: 0.55 when online and 0.20 when offline. An
    // offline card therefore reads mostly as primaryContainer.
    val colors = listOf<Color>(
        colorScheme.primaryContainer,
        colorScheme.tertiaryContainer.copy(alpha = if (online) 0.55f else 0.20f),
      )
    // No start or end is given, so the gradient runs from the box's top-left corner to its
    // bottom-right.
    val brush = Brush.linearGradient(colors = colors)
    // animateContentSize smooths height changes, such as the name growing from one line to two.
    Box(
      Modifier
        .background(brush = brush)
        .animateContentSize(),
      contentAlignment = Alignment.TopStart,
    ) {
        // The end inset is Space.xs rather than Space.xl, which leaves the menu button close to
        // the card's right edge.
        Row(
          Modifier
            .fillMaxWidth()
            .padding(start = Space.xl, top = Space.xl, end = Space.xs, bottom = Space.xl),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          DeviceAvatar(
            device,
            Modifier,
            60.dp,
            colorScheme.surface.copy(alpha = 0.85f),
          )
          Spacer(Modifier.width(Space.lg))
          // weight(1f) gives the text column all the width left after the avatar and the menu
          // button. A long name is then cut with an ellipsis after two lines instead of pushing
          // the button out of the row.
          Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
              device.name,
              color = colorScheme.onPrimaryContainer,
              overflow = TextOverflow.Ellipsis,
              maxLines = 2,
              style = MaterialTheme.typography.titleLarge,
            )
            Spacer(Modifier.height(Space.xs))
            // The pill's connected flag uses the same online value that sets the gradient alpha.
            StatusPill(connected = online, label = stateLabel(device))
          }
          Box(Modifier, contentAlignment = Alignment.TopStart) {
            // The items are rebuilt when a callback or the colour scheme changes, so after a switch
            // to another device the menu acts on the device shown. The menu is open exactly while
            // menuState is true.
            IconButton(onClick = { menuState.value = true }) { DeviceHeroMenuSlot(colorScheme, 0)() }
            DropdownMenu(
              expanded = menuState.value,
              onDismissRequest = { menuState.value = false },
              content = remember(onRename, onPermissions, onRemove, colorScheme) { DeviceHeroDropdownItems(onRename, onPermissions, onRemove, menuState, colorScheme) },
            )
          }
        }
      }
  }
}
