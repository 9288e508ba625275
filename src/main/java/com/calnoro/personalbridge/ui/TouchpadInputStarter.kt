/*
 * Starts remote input for a device, reporting "active" or "failed" through status and putting any
 * exception's message in inputErr.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.bridge.BridgeRepository

internal suspend fun startTouchpadInput(
	repo: BridgeRepository, deviceId: String,
	status: MutableState<String>,
	inputErr: MutableState<String?>
) {
	try {
		// A missing node fails through the same catch as an inputStart error.
		val node = repo.node ?: error("not ready")
		node.inputStart(deviceId)
		status.value = "active"
	} catch (e: Throwable) {
		status.value = "failed"
		inputErr.value = e.message
	}
}
