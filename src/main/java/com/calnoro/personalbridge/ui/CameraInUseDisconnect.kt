package com.calnoro.personalbridge.ui

import uniffi.pdb_ffi.BridgeNode

/**
 * Ends the session with the peer [deviceId] on [node].
 */
internal suspend fun disconnectCameraInUse(node: BridgeNode, deviceId: String) {
    // Failures from the node are not caught here and reach the caller.
    node.disconnect(deviceId)
}
