/*
 * Suspends until the queue kick channel yields a value, which it consumes.
 */
package com.calnoro.personalbridge.bridge

class QueueKickWaiter(private val repository: BridgeRepository) {
    suspend operator fun invoke() {
        repository.queueKick.receive()
    }
}
