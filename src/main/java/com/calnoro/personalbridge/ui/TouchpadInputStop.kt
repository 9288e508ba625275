package com.calnoro.personalbridge.ui

import uniffi.pdb_ffi.BridgeNode

// Ends the input session on the given node.
internal val stopTouchpadInput: suspend (BridgeNode) -> Unit = { node -> node.inputStop() }
