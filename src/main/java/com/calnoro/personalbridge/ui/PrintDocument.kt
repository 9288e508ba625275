/*
 * Turns a picked document into a pending print job by staging the file, asking the bridge node for
 * the device's printers and publishing the path and plan together.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.calnoro.personalbridge.bridge.UriFiles

import uniffi.pdb_ffi.BridgeNode
import uniffi.pdb_ffi.Device

/** Stage the picked document, ask the device for its printers,
 *  then store the staged path together with the print plan. */
suspend fun printDocument(
    ctx: Context,
    uri: Uri,
    device: Device,
    printJob: MutableState<Pair<String, PrintPlan>?>,
    node: BridgeNode,
) {
    // Only the first staged path is used. If staging yields none, the function returns and
    // printJob keeps its old value.
    val path = UriFiles.stage(ctx, listOf(uri)).firstOrNull() ?: return
    val plan = PrintPlan(node.listPrinters(device.deviceId, path))
    printJob.value = path to plan
}
