package com.calnoro.personalbridge.ui

import com.calnoro.personalbridge.bridge.BridgeRepository
import uniffi.pdb_ffi.BridgeNode

/**
 * 스캔한 조인 URI로 페어링하고, 연결된 기기 이름을 토스트로 알린다.
 * 성공·실패와 관계없이 끝나면 페어링 중 상태를 해제한다.
 */
class PairWithStarted(
    private val uri: String,
    private val repo: BridgeRepository,
    private val pairing: (Boolean) -> Unit,
) : suspend (BridgeNode) -> Unit {
    override suspend fun invoke(node: BridgeNode) {
        try {
            val device = node.pairWith(uri)
            // Reached only when pairWith returns; its exceptions skip the toast and propagate.
            repo.toast("✓ ${device.name}")
        } finally {
            // Runs on success, failure or cancellation alike.
            pairing(false)
        }
    }
}
