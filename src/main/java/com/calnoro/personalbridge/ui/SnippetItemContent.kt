/*
 * Draws one snippet as a card in a lazy list. Tapping the card opens the snippet for editing
 * through EditSnippetClick. Everything inside the card, which also gets the device and the
 * deleting state, comes from SnippetItemBody.
 */
package com.calnoro.personalbridge.ui

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.calnoro.personalbridge.bridge.BridgeRepository

import uniffi.pdb_ffi.Device

@Composable
internal fun LazyItemScope.SnippetItemContent(
    snippet: SnippetUi,
    editing: MutableState<SnippetUi?>,
    ctx: Context,
    repo: BridgeRepository,
    device: Device?,
    deleting: MutableState<SnippetUi?>,
) {
    // The click handler is remembered per snippet, so it is rebuilt only when the snippet changes.
    // The editing holder is not a key.
    Card(
        modifier =
            Modifier.clickable(onClick = remember(snippet) { EditSnippetClick(snippet, editing) }),
        shape = MaterialTheme.shapes.large,
    ) {
        SnippetItemBody(snippet, ctx, repo, device, deleting)
    }
}
