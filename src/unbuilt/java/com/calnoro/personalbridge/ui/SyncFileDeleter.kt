package com.calnoro.personalbridge.ui

import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class SyncFileDeleter(
    private val f: File,
    private val listVersion: ParcelableSnapshotMutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Delete on IO, then bump the version so the listing reloads.
        withContext(Dispatchers.IO) { f.delete() }
        // The bump happens even when delete returns false, so the listing reloads either way.
        listVersion.intValue++
    }
}
