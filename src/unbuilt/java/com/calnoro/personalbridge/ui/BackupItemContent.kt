/*
 * Supplies the content of one lazy list item, chosen by mode, with perms, ctx and the two states
 * cast to the types that mode expects. Mode 0 shows an info card, mode 1 a device hero wired to
 * callbacks that reset the two flags or reopen the device, and any other mode a queue section
 * built from the states' current values. Each branch defines a local composable and calls it at
 * once.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import uniffi.pdb_ffi.Device

/** Lazy list item content for the backup permission card, the device hero and the queue section. */
internal class BackupItemContent(
    private val mode: Int,
    private val perms: Any,
    private val ctx: Any,
    private val partialState: MutableState<*>,
    private val deniedState: MutableState<*>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(receiver: LazyItemScope) {
        when (mode) {
            0 -> {
                @Composable fun PartialAccessItem() {
                    @Suppress("UNUSED_VARIABLE", "UNCHECKED_CAST")
                    val requestPermission =
                        perms as ManagedActivityResultLauncher<Array<String>, *>

                    @Suppress("UNUSED_VARIABLE") val context = ctx as Context
                    // A true partial flag picks the partial-access text, otherwise the rationale;
                    // the card's action is empty.
                    InfoCard(
                        stringResource(
                            if (partialState.value as Boolean) R.string.backup_partial_access
                            else R.string.backup_permission_rationale,
                        ),
                        Icons.Filled.PhotoLibrary,
                    ) {}
                }
                PartialAccessItem()
            }

            1 -> {
                @Composable fun DeviceHeroItem() {
                    @Suppress("UNCHECKED_CAST")
                    val partial = partialState as MutableState<Boolean>
                    // Remembered without keys, so the lambda keeps the state it captured on first
                    // composition.
                    val onClear = remember { { partial.value = false } }

                    @Suppress("UNCHECKED_CAST")
                    val open = ctx as (Device, Boolean) -> Unit
                    val device = perms as Device
                    // Keyed on open and device, so the callback is rebuilt when either changes; it
                    // reopens the device with true.
                    val onReset =
                        remember(open, device) {
                            {
                                open(device, true)
                            }
                        }

                    @Suppress("UNCHECKED_CAST")
                    val denied = deniedState as MutableState<Boolean>
                    // Clears the denied flag; like onClear it is remembered without keys.
                    val onDismiss = remember { { denied.value = false } }
                    DeviceHero(device, onClear, onReset, onDismiss)
                }
                DeviceHeroItem()
            }

            else -> {
                @Composable fun QueueItem() {
                    // In this mode partialState holds the item list and deniedState the busy flag,
                    // both read at composition.
                    val items = partialState.value as List<*>
                    val busy = deniedState.value as Boolean
                    val list = ctx as List<*>
                    // Reports whether an item is in the ctx list and is rebuilt when that list
                    // changes; an item present in the list gives true.
                    val onItem = remember(list) { { item: Any? -> list.contains(item) } }
                    val repository = perms as BridgeRepository
                    QueueSection(
                        repository,
                        items,
                        busy,
                        onItem,
                    )
                }
                QueueItem()
            }
        }
    }
}
