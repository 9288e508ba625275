/*
 * Lets the user pair with a nearby device by picking it and typing its code. A background loop
 * polls the repository's node and stores the list of nearby devices. A second effect, keyed on
 * that list, keeps the pick consistent with it. The form then hands the pick and the typed code to
 * onPair. NearbyDeviceRow draws each entry inside a Card whose color follows the selection.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import uniffi.pdb_ffi.NearbyDevice

/** Pairing by code: pick one of the nearby devices, then type the six-digit code it shows.
 *  [onPair] is called with (deviceId, code) once a device is picked and the code is complete. */
@Composable
fun PairCodeScreen(
    repository: BridgeRepository,
    onPair: (String, String) -> Unit,
    onBack: () -> Unit,
) {
    // Refresh the set of nearby devices every 2s; failures are ignored and retried.
    val nearby = remember { mutableStateOf<List<NearbyDevice>>(emptyList()) }
    // Flips to true after the first non-null poll result and never goes back. Until then, an empty
    // list shows the spinner rather than the "none" message. If the node is null or every call
    // throws, it stays false and the spinner keeps running.
    val searched = remember { mutableStateOf(false) }

    // Holds the deviceId of the chosen device, or null when none is chosen; submit calls onPair
    // only while it is non-null.
    val picked = rememberSaveable { mutableStateOf<String?>(null) }
    // The typed code uses rememberSaveable, so it survives configuration changes, unlike the
    // nearby list held with plain remember.
    val code = rememberSaveable { mutableStateOf("") }

    // Keyed on Unit, the loop starts once when the screen enters composition. It is cancelled when
    // the screen leaves, since delay is a cancellation point.
    LaunchedEffect(Unit) {
        while (true) {
            // The call runs on Dispatchers.Default, off the main thread; a null node and a thrown
            // exception both yield null here.
            val devices = withContext(Dispatchers.Default) {
                runCatching { repository.node?.nearbyDevices() }.getOrNull()
            }
            // A null result leaves the last list in place instead of clearing it, so one failed
            // poll does not make listed devices disappear.
            if (devices != null) {
                nearby.value = devices
                searched.value = true
            }
            delay(2000)
        }
    }

    // Drop a pick that is no longer nearby; auto-pick when exactly one device is around.
    LaunchedEffect(nearby.value) {
        // Keyed on the list, this reruns whenever the poll stores a list that differs by equals.
        // Example: with "B" picked and the list becoming [A], the pick is cleared, then A is
        // auto-picked as the only device.
        val current = picked.value
        if (current != null && nearby.value.none { it.deviceId == current }) {
            picked.value = null
        }
        // Runs after the clearing step, so a vanished pick can be replaced by the lone remaining
        // device in the same pass; with two or more devices nothing is auto-picked.
        if (picked.value == null && nearby.value.size == 1) {
            picked.value = nearby.value.single().deviceId
        }
    }

    // Recomputed on every recomposition from both states. The code filter caps length at six, so
    // length 6 means complete. Example: "12345" with a device picked gives false.
    val canSubmit = picked.value != null && code.value.length == 6

    // Reads picked and code at call time and does nothing if no device is picked. The trailing
    // Unit makes the lambda's type () -> Unit rather than the nullable result of let.
    val submit = {
        picked.value?.let { onPair(it, code.value) }
        Unit
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Bar(stringResource(R.string.code_title), onBack)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(stringResource(R.string.code_body), color = MaterialTheme.colorScheme.onSurfaceVariant)

            Text(stringResource(R.string.code_nearby), style = MaterialTheme.typography.titleSmall)
            // Empty-list states: before the first successful poll, a spinner with the searching
            // text; after it, a computer icon, the "none" text and a help card.
            if (nearby.value.isEmpty()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (!searched.value) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                    } else {
                        Icon(Icons.Filled.Computer, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    Spacer(Modifier.width(12.dp))
                    Text(
                        stringResource(if (searched.value) R.string.code_none else R.string.code_searching),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                if (searched.value) InfoCard(stringResource(R.string.code_none_help))
            }
            // Each device gets a Card whose container switches to secondaryContainer when picked.
            // The row inside is transparent, so this color shows through.
            nearby.value.forEach { device ->
                val isPicked = device.deviceId == picked.value
                Card(
                    shape = MaterialTheme.shapes.large,
                    colors = CardDefaults.cardColors(
                        containerColor = if (isPicked) MaterialTheme.colorScheme.secondaryContainer
                        else MaterialTheme.colorScheme.surfaceContainerLow,
                    ),
                ) {
                    // Tapping the picked device clears the pick and tapping another replaces it,
                    // so at most one is picked. A device with an empty name shows the code_no_name
                    // string as its title.
                    NearbyDeviceRow(
                        icon = Icons.Filled.Computer,
                        title = device.name.ifEmpty { stringResource(R.string.code_no_name) },
                        subtitle = device.deviceId,
                        selected = isPicked,
                        onClick = {
                            picked.value = if (isPicked) null else device.deviceId
                        },
                    )
                }
            }

            // NumberPassword brings up a numeric keypad. Go submits only when canSubmit holds,
            // matching the button's enabled state. Monospace text with letter spacing keeps the
            // six digits evenly spaced.
            OutlinedTextField(
                value = code.value,
                // Digits only, at most six: "12a-34 567" becomes "123456".
                onValueChange = { code.value = it.filter { c -> c.isDigit() }.take(6) },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(fontSize = 28.sp, fontFamily = FontFamily.Monospace, letterSpacing = 6.sp),
                label = { Text(stringResource(R.string.code_typed)) },
                supportingText = { Text(stringResource(R.string.code_hint)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Go),
                keyboardActions = KeyboardActions(onGo = { if (canSubmit) submit() }),
                singleLine = true,
            )

            // enabled = canSubmit keeps clicks from reaching submit until a device is picked and
            // six digits are typed.
            Button(
                onClick = { submit() },
                modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                enabled = canSubmit,
            ) {
                Text(stringResource(R.string.code_pair))
            }

            InfoCard(stringResource(R.string.code_compare_note))
            Spacer(Modifier.size(16.dp))
        }
    }
}

/** A nearby PC's row: icon, name and id; [selected] marks the picked one with a check. */
@Composable
private fun NearbyDeviceRow(icon: ImageVector, title: String, subtitle: String, selected: Boolean, onClick: () -> Unit) {
    // selectable with Role.RadioButton exposes each row to accessibility services as a radio
    // button with its selected state. trailingContent is null when unselected, so no check icon is
    // drawn.
    ListItem(
        headlineContent = { Text(title) },
        modifier = Modifier.selectable(selected, role = Role.RadioButton, onClick = onClick),
        supportingContent = { Text(subtitle, style = MaterialTheme.typography.bodySmall) },
        leadingContent = { TonalIcon(icon) },
        trailingContent = if (selected) ({ Icon(Icons.Filled.CheckCircle, null, tint = MaterialTheme.colorScheme.primary) }) else null,
        colors = ListItemDefaults.colors(containerColor = Color.Transparent),
    )
}
