/*
 * Shows a print dialog in which the user picks one printer from the plan and sets copies, duplex
 * and mono, each starting from the plan's recommendation. The choices live in remembered Compose
 * state, so they are set once when the dialog enters composition and are not reset if a different
 * plan is passed later. Confirming packs the current state, together with fixed or recommended
 * values for paper, orientation and quality, into one JSON string for onPrint.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calnoro.personalbridge.R
import org.json.JSONObject

/**
 * Druckdialog:
 *  - welcher Drucker (aus der Liste des Plans)
 *  - welche Optionen, vorausgefüllt mit der Empfehlung aus
 *    `PrintPlan.recommended`; der Nutzer darf jede Option ändern.
 */
@Composable
fun PrintDialog(
    fileName: String?,
    plan: PrintPlan,
    onPrint: (optionsJson: String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Falls back from the recommended printer to the first listed name, then to null. A null
    // choice keeps the print button disabled.
    var printer by remember {
        mutableStateOf(plan.recommendedPrinter ?: plan.printers.firstOrNull()?.name)
    }
    var copies by remember {
        // A missing or non-numeric value gives 1. Any value is clamped into the same 1 to 99 range
        // that the plus and minus buttons keep, so 0 becomes 1 and 150 becomes 99.
        mutableIntStateOf(plan.recommended.optInt("copies", 1).coerceIn(1, 99))
    }
    // Every value other than "off" turns the switch on, so "short" starts checked and is later
    // sent as "long".
    var duplex by remember { mutableStateOf(plan.recommended.optString("duplex", "off") != "off") }
    // Only "mono" checks the switch. "auto" starts unchecked and is sent as "color" on confirm.
    var mono by remember { mutableStateOf(plan.recommended.optString("color", "auto") == "mono") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(fileName ?: stringResource(R.string.print_action)) },
        text = {
            LazyColumn {
                item {
                    Text(stringResource(R.string.print_printer), style = MaterialTheme.typography.labelLarge)
                    Spacer(Modifier.height(8.dp))
                    // With no printers, the forEach below draws nothing and the printer state
                    // stays null, so only this error text shows and printing is blocked.
                    if (plan.printers.isEmpty()) {
                        Text(
                            stringResource(R.string.print_no_printers),
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                    // Selection is compared by name, and a click stores that name as the chosen
                    // printer.
                    plan.printers.forEach { printerUi ->
                        PrinterRow(printerUi, printer == printerUi.name, { printer = printerUi.name }, plan)
                    }
                }
                item { HorizontalDivider(Modifier.padding(vertical = 12.dp)) }
                item {
                    Text(stringResource(R.string.print_options), style = MaterialTheme.typography.labelLarge)
                    Spacer(Modifier.height(8.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(stringResource(R.string.print_copies), Modifier.weight(1f))
                        // Disabling at 1 and the guard in onClick both keep copies from going
                        // below the lower bound.
                        IconButton(
                            onClick = { if (copies > 1) copies-- },
                            enabled = copies > 1,
                        ) { Icon(Icons.Default.Remove, contentDescription = stringResource(R.string.print_fewer)) }
                        Text(copies.toString(), style = MaterialTheme.typography.titleMedium)
                        IconButton(
                            onClick = { if (copies < 99) copies++ },
                            enabled = copies < 99,
                        ) { Icon(Icons.Default.Add, contentDescription = stringResource(R.string.print_more)) }
                    }
                    OptionSwitch(stringResource(R.string.print_duplex), duplex) { duplex = it }
                    OptionSwitch(stringResource(R.string.print_mono), mono) { mono = it }
                    // optString gives an empty string when "reason" is missing, so this line then
                    // shows no text.
                    Text(
                        plan.recommended.optString("reason"),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        },
        confirmButton = {
            Button(
                enabled = plan.available && printer != null,
                onClick = {
                    onPrint(
                        JSONObject().apply {
                            // The button is only enabled when printer is non-null, so this key is
                            // present whenever onPrint runs.
                            printer?.let { put("printer", it) }
                            put("copies", copies)
                            put("duplex", if (duplex) "long" else "off")
                            put("color", if (mono) "mono" else "color")
                            // Paper and quality are not editable here and pass through from the
                            // recommendation, falling back to "A4" and "normal".
                            put("paper", plan.recommended.optString("paper", "A4"))
                            // Orientation is always sent as portrait, whatever the recommendation
                            // holds.
                            put("orientation", "portrait")
                            put("quality", plan.recommended.optString("quality", "normal"))
                        }.toString(),
                    )
                },
            ) { Text(stringResource(R.string.print_action)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/** A labelled switch row of the print options. */
@Composable
private fun OptionSwitch(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight gives the label all spare width, which pushes the switch to the row's end.
        Text(label, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}
