package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.LinkOff
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material.icons.filled.VolumeDown
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.calnoro.personalbridge.R

// Shared composable slot contents of the home screen; classId selects which one is drawn.
class HomeScreenContent(
    val classId: Int,
) {
    /**
     * Because invoke is an operator, an instance is drawn by calling it like a function. For
     * example, instance10() emits the play/pause icon.
     */
    @Composable
    operator fun invoke() {
        // Each branch emits exactly one Text or Icon. Strings come from stringResource, so they
        // follow the current locale and configuration when recomposed.
        when (classId) {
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
            2 -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.back),
                )
            }
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it. The same holds for branches 13, 15, 18, 20, 24 and 28.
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
            // This draws the same back arrow and description as branch 2. The two are separate, so
            // editing one leaves the other unchanged.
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
            9 -> {
                Icon(
                    imageVector = Icons.Filled.SkipPrevious,
                    contentDescription = stringResource(R.string.media_previous),
                    modifier = Modifier.size(32.dp),
                )
            }
            // At 44dp this is larger than the 32dp skip icons in branches 9 and 11, giving
            // play/pause the biggest target of the three.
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
            14 -> {
                Text(
                    text = stringResource(R.string.find_message),
                )
            }
            // Tinted with the theme's error color rather than the default content color. Branch 28
            // uses the primary color instead.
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
            // Kept to a single line and cut with an ellipsis when the available width is too
            // narrow for the full name.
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
                // This is the same icon as branch 18, also without a description; changing one
                // does not affect the other.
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
            28 -> {
                Icon(
                    imageVector = Icons.Filled.Send,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
            else -> {
                // Any classId outside 0 to 28 lands here, instance29 included. A new id added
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
     * There is one shared instance per id, and each only stores its number. Declaring instance0
     * after instance14 therefore changes nothing.
     */
    companion object {
        val instance1 = HomeScreenContent(1)
        val instance2 = HomeScreenContent(2)
        val instance3 = HomeScreenContent(3)
        val instance4 = HomeScreenContent(4)
        val instance5 = HomeScreenContent(5)
        val instance6 = HomeScreenContent(6)
        val instance7 = HomeScreenContent(7)
        val instance8 = HomeScreenContent(8)
        val instance9 = HomeScreenContent(9)
        val instance10 = HomeScreenContent(10)
        val instance11 = HomeScreenContent(11)
        val instance12 = HomeScreenContent(12)
        val instance13 = HomeScreenContent(13)
        val instance14 = HomeScreenContent(14)
        val instance0 = HomeScreenContent(0)
        val instance15 = HomeScreenContent(15)
        val instance16 = HomeScreenContent(16)
        val instance17 = HomeScreenContent(17)
        val instance18 = HomeScreenContent(18)
        val instance19 = HomeScreenContent(19)
        val instance20 = HomeScreenContent(20)
        val instance21 = HomeScreenContent(21)
        val instance22 = HomeScreenContent(22)
        val instance23 = HomeScreenContent(23)
        val instance24 = HomeScreenContent(24)
        val instance25 = HomeScreenContent(25)
        val instance26 = HomeScreenContent(26)
        val instance27 = HomeScreenContent(27)
        val instance28 = HomeScreenContent(28)
        /**
         * 29 has no branch of its own, so this instance renders through the else case.
         */
        val instance29 = HomeScreenContent(29)
    }
}
