package com.calnoro.personalbridge.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.calnoro.personalbridge.R

import org.json.JSONObject

/** Size of a listed file entry, shown unless the entry is a directory. */
@Composable
internal fun FileSizeLabel(entry: JSONObject, isDirectory: Boolean) {
    // optLong gives 0 when "size" is missing or not numeric, so such files show as zero bytes.
    if (!isDirectory) Text(TransferFormat.bytes(entry.optLong("size")))
}

/** Hint shown when the entered text is not blank but not a valid code. */
@Composable
internal fun ScanInvalidHint(input: MutableState<String>, valid: Boolean) {
    // Blank input shows no hint, so an empty field is never flagged as invalid.
    if (input.value.isNotBlank() && !valid) Text(stringResource(R.string.scan_invalid))
}
