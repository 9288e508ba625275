/*
 * Runs one remote-input session with a PC while the screen is shown and offers three panels that
 * all feed the same pending event list. TouchpadScreen starts the session and the sending loop in
 * one effect, and stops the session in a second effect when the screen leaves composition. The
 * touch surface, the typed-text field and the media and slide buttons only add events to the list,
 * and the loop sends them. The list is shared across threads, so every addition goes through a
 * lock on the list itself.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeDown
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Adds [event] to the batch the poll loop sends next; the list is its own lock. */
internal fun queueTouchpadEvent(pending: List<*>, event: JSONObject) {
    // The list is declared read-only, so it must be a mutable list of JSONObject at runtime. A
    // list of the wrong kind fails only at add, not at the call site.
    @Suppress("UNCHECKED_CAST")
    synchronized(pending) { (pending as MutableList<JSONObject>).add(event) }
}

/**
 * The phone as the PC's touchpad, media remote or slide clicker: one input session with [deviceId]
 * while the screen is shown, events batched every 16 ms.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TouchpadScreen(repository: BridgeRepository, deviceId: String, name: String, onBack: () -> Unit) {
    // Remembered, so the gestures, the text field, the remotes and the send loop all hold the same
    // list object across recompositions.
    val pending = remember { mutableListOf<JSONObject>() }
    // Only "starting" and "failed" change the UI below. Any other value shows neither the progress
    // bar nor the error card.
    val status = remember { mutableStateOf("starting") }
    // Shown in the error card. When it is null, the generic failure text is used instead.
    val inputErr = remember { mutableStateOf<String?>(null) }
    // Bumped by the error card's retry. Because it is a key of the LaunchedEffect, each bump
    // cancels the running loop and starts the session again.
    val attempt = remember { mutableIntStateOf(0) }
    // 0 touchpad, 1 media, 2 slides, in the order of the segmented row.
    val mode = remember { mutableIntStateOf(0) }
    // A change of deviceId or attempt cancels the previous coroutine, along with its IO loop,
    // before this block runs again.
    LaunchedEffect(deviceId, attempt.intValue) {
        // Reset first, so a retry shows the progress bar again instead of the old error card.
        status.value = "starting"
        // Called before the loop, in the effect's own coroutine, with the status and error states
        // it shares with the UI.
        startTouchpadInput(repository, deviceId, status, inputErr)
        // The loop sends over the network, so it runs off the main thread until the session fails.
        withContext(Dispatchers.IO) { sendTouchpadEvents(pending, status, repository, inputErr) }
    }
    // Keyed only on deviceId. A retry that raises attempt from 0 to 1 restarts the LaunchedEffect
    // but does not call stopTouchpadInput. Stop runs when the screen is left or the device
    // changes.
    DisposableEffect(deviceId) { onDispose { repository.runQuiet(stopTouchpadInput) } }

    Column(Modifier.fillMaxSize()) {
        Bar(name, onBack)
        Column(
            Modifier.fillMaxSize().padding(horizontal = Space.lg),
            verticalArrangement = Arrangement.spacedBy(Space.md),
        ) {
            SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
                // The list order fixes the index. Index i becomes the value of mode, and
                // itemShape(i, 3) rounds only the two outer ends of the three buttons.
                listOf(R.string.remote_mode_touchpad, R.string.remote_mode_media, R.string.remote_mode_slides)
                    .forEachIndexed { i, label ->
                        SegmentedButton(
                            selected = mode.intValue == i,
                            onClick = touchpadIntSetter(i, mode),
                            shape = SegmentedButtonDefaults.itemShape(i, 3),
                        ) { Text(stringResource(label)) }
                    }
            }
            // There is no else branch, so any other status leaves this slot empty.
            when (status.value) {
                "starting" -> LinearProgressIndicator(Modifier.fillMaxWidth())
                "failed" -> ErrorCard(inputErr.value ?: stringResource(R.string.failed)) { attempt.intValue++ }
            }
            // The weight gives the chosen panel all the height that the segmented row and the
            // status slot leave free.
            val modifier = Modifier.fillMaxWidth().weight(1f)
            when (mode.intValue) {
                0 -> Touchpad(pending, modifier)
                // A fresh RemoteKeyOrDeviceLabel is built on each key press: 0 for media here and
                // 1 for slides below, each with the same pending list.
                1 -> MediaRemote(modifier) { key -> RemoteKeyOrDeviceLabel(0, pending)(key) }
                else -> SlidesRemote(modifier) { key -> RemoteKeyOrDeviceLabel(1, pending)(key) }
            }
        }
    }
}

/** The touch surface and a field whose typed characters go out as key presses. */
@Composable
private fun Touchpad(pending: MutableList<JSONObject>, modifier: Modifier) {
    // Read here because the semantics block is not composable and cannot call stringResource.
    val label = stringResource(R.string.touchpad)
    // The Box and the text field are emitted straight into the caller's Column. The Box takes the
    // weighted height, and the field sits below it.
    Box(
        modifier.padding(bottom = Space.sm)
            .background(MaterialTheme.colorScheme.surfaceContainerHigh, MaterialTheme.shapes.extraLarge)
            .semantics { contentDescription = label }
            .touchpadGestures(pending),
    )
    OutlinedTextField(
        // The field stays empty: every character is sent as it is typed.
        value = "",
        onValueChange = { typed -> typed.forEach { QueueKeyOrChord(it.toString(), pending, 0)() } },
        label = { Text(stringResource(R.string.touchpad_type)) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { QueueKeyOrChord("enter", pending, 0)() }),
        modifier = Modifier.fillMaxWidth().padding(bottom = Space.lg).onPreviewKeyEvent { e ->
            // Ctrl with a character on a hardware keyboard goes out as a chord. The character is
            // read without the meta state, which would turn it into a control code.
            val ch = e.nativeKeyEvent.getUnicodeChar(0)
            // KeyDown only, so the key's release does not queue a second chord. A value of 0 means
            // the key has no character, such as an arrow key.
            if (e.type == KeyEventType.KeyDown && e.isCtrlPressed && ch > 0) {
                // Lowercased, so Ctrl+Shift+C queues "c", the same as Ctrl+C.
                QueueKeyOrChord(ch.toChar().lowercase(), pending, 1)()
                // Consumed, so the chord is not also typed into the field.
                true
            } else {
                // Every other key continues to the text field as usual.
                false
            }
        },
    )
}

/** Slide clicker: next/previous, start and end; the volume keys also turn the slides. */
@Composable
fun SlidesRemote(modifier: Modifier, onKey: (String) -> Unit) {
    // Focus is needed because onPreviewKeyEvent only sees key events while focus is in this column
    // or inside it.
    val focus = remember { FocusRequester() }
    // Requested once, when the panel first appears, so the volume keys work without touching the
    // screen first.
    LaunchedEffect(Unit) { focus.requestSlidesFocus() }
    Column(
        modifier.focusRequester(focus).focusable().onPreviewKeyEvent { e ->
            val key = when (e.key) {
                // Volume down uses action 0, the same as the Next button. Volume up uses action 1,
                // the same as Previous.
                Key.VolumeDown -> RemoteKeyPress(0, onKey)
                Key.VolumeUp -> RemoteKeyPress(1, onKey)
                else -> null
            }
            // Fires on KeyDown only, so one press turns one slide.
            if (key != null && e.type == KeyEventType.KeyDown) key()
            // Volume keys are consumed on both down and up, so neither event reaches later
            // handlers. Other keys pass through.
            key != null
        },
        verticalArrangement = Arrangement.spacedBy(Space.md),
    ) {
        // Next takes all the remaining height as the largest target, while Previous keeps a fixed
        // 72 dp.
        Button(RemoteKeyPress(0, onKey), Modifier.fillMaxWidth().weight(1f)) { Text(stringResource(R.string.slides_next)) }
        FilledTonalButton(RemoteKeyPress(1, onKey), Modifier.fillMaxWidth().height(72.dp)) {
            Text(stringResource(R.string.slides_previous))
        }
        // Start and end, actions 2 and 3, split the bottom row equally.
        Row(Modifier.padding(bottom = Space.lg), horizontalArrangement = Arrangement.spacedBy(Space.md)) {
            FilledTonalButton(RemoteKeyPress(2, onKey), Modifier.weight(1f)) { Text(stringResource(R.string.slides_start)) }
            FilledTonalButton(RemoteKeyPress(3, onKey), Modifier.weight(1f)) { Text(stringResource(R.string.slides_end)) }
        }
    }
}

/** Media keys: previous, play/pause, next; volume down, mute, volume up. */
@Composable
fun MediaRemote(modifier: Modifier, onKey: (String) -> Unit) {
    // Ids 4 to 9 do not overlap the slide panel's 0 to 3, and all of them go through
    // RemoteKeyPress with the same onKey.
    val rows = listOf(
        listOf(
            Triple(4, Icons.Filled.SkipPrevious, R.string.media_previous),
            Triple(5, Icons.Filled.PlayArrow, R.string.media_play_pause),
            Triple(6, Icons.Filled.SkipNext, R.string.media_next),
        ),
        listOf(
            Triple(7, Icons.AutoMirrored.Filled.VolumeDown, R.string.media_volume_down),
            Triple(8, Icons.AutoMirrored.Filled.VolumeOff, R.string.media_mute),
            Triple(9, Icons.AutoMirrored.Filled.VolumeUp, R.string.media_volume_up),
        ),
    )
    Column(modifier, verticalArrangement = Arrangement.spacedBy(Space.lg)) {
        rows.forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                // Each Triple is unpacked into the action id, the icon and the label resource.
                row.forEach { (id, icon, label) ->
                    FilledTonalIconButton(RemoteKeyPress(id, onKey), Modifier.padding(Space.sm)) {
                        // The buttons show only icons, so the label string becomes their content
                        // description.
                        Icon(icon, contentDescription = stringResource(label))
                    }
                }
            }
        }
    }
}
