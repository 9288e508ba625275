package com.calnoro.personalbridge.ui

import androidx.activity.compose.`BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`

import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.MediaSaver

import java.io.File

/** Repository callbacks: a dispose handle, a file save and two settings toggles. */
class BridgeRepositoryLambda(
    private val repository: BridgeRepository,
    private val classId: Int,
) : (Any?) -> Any? {
    /**
     * Id 0 ignores p1. Id 1 casts it to File, and every other id casts it to Boolean. A wrong type
     * throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? =
        when (classId) {
            // Dispose handle for the DisposableEffect.
            0 -> `BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`(11, repository)
            // Saves the file into the download folder.
            1 -> MediaSaver.save(
                repository.context,
                p1 as File,
                repository.downloadDir,
                repository.settings.state.value.sortMedia,
                false,
            )
            2 -> {
                repository.settings.update(ReliabilityToggleLambda(2, p1 as Boolean))
                Unit
            }
            else -> {
                // Any id outside 0 to 2, negatives included, passes toggle id 1 rather than 2.
                repository.settings.update(ReliabilityToggleLambda(1, p1 as Boolean))
                Unit
            }
        }
}
