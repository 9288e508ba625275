package com.calnoro.personalbridge.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository

import uniffi.pdb_ffi.Device

/** Where the home screen's photo and file pickers hand their result (PermissionListOrSend id 1). */
object TransferLauncher {
    /** Queues the picked [uris] for [device]; the queue stages them and sends them in turn. */
    fun send(repository: BridgeRepository, device: Device, uris: List<Uri>) {
        // An empty selection enqueues nothing.
        if (!uris.isEmpty()) {
            repository.enqueueSend(device.deviceId, uris)
        }
    }
}

/**
 * The home screen's print steps: plan a picked document (PrintPairOrMediaResult
 * kind 0), then print it with the options the dialog chose (PrintOrGrantToggle
 * kind 0).
 */
object PrintLauncher {
    /**
     * Stages [uri] and asks [device] for its printers; the staged path and its plan land in
     * [printJob], which opens the print dialog. A failure only toasts print_plan_fail.
     */
    fun plan(repository: BridgeRepository, context: Context, device: Device, uri: Uri, printJob: MutableState<Pair<String, PrintPlan>?>) {
        repository.run(context.getString(R.string.print_plan_fail)) { node ->
            printDocument(context, uri, device, printJob, node)
        }
    }

    /** Prints the staged [path] on [device] with [options] (the dialog's JSON, printer included). */
    fun print(repository: BridgeRepository, context: Context, device: Device, path: String, options: String) {
        repository.run(context.getString(R.string.print_failed)) { node ->
            node.printFile(device.deviceId, path, options)
            repository.toast(context.getString(R.string.print_sent, device.name))
        }
    }
}
