package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableIntState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SyncFileDeleter(
    private val file: File,
    private val listVersion: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Delete on IO, then bump the version so the listing reloads.
        withContext(Dispatchers.IO) { file.delete() }
        // The bump happens even when delete returns false, so the listing reloads either way.
        listVersion.intValue++
    }
}
