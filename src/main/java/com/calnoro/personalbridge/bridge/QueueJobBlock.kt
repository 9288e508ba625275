package com.calnoro.personalbridge.bridge

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref

import uniffi.pdb_ffi.BridgeNode

/**
 * Runs one queued send; a failure goes back through error, which stays untouched on success.
 */
class QueueJobBlock(private val node: BridgeNode, private val item: QueuedSend, private val error: Ref.ObjectRef<Throwable?>) {
	suspend operator fun invoke() {
		try {
		    node.sendFiles(item.deviceId, item.paths)
		} catch (cancelled: CancellationException) {
		    throw cancelled // cancellation is rethrown, never recorded as a failure
		} catch (t: Throwable) {
		    error.element = t // the failure is handed back to the caller
		}
	}
}
