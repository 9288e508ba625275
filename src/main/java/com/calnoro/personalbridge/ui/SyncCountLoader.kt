package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine body for a nullable count; the state is written once, after counting finishes.
 */
internal class SyncCountLoader(
    private val dir: File,
    private val count: MutableState<Int?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Count on the IO dispatcher, then publish the result to the UI state.
        count.value = withContext(Dispatchers.IO) { countFiles(dir) }
    }
}
