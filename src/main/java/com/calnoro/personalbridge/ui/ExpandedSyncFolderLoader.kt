/*
 * Loads the file listing of one sync folder into a Compose state on the IO dispatcher while the
 * folder is expanded, and sets the list to empty when it is collapsed.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ExpandedSyncFolderLoader(
    private val expanded: Boolean,
    private val dir: File,
    private val list: MutableState<List<File>?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A collapsed folder gets an empty list rather than null and never touches the disk.
        list.value = if (!expanded) {
            emptyList()
        } else {
            // Walk the folder on IO and list its files, newest first.
            withContext(Dispatchers.IO) {
                // onEnter skips dot-named directories and everything under them, including the
                // root, so a root named ".x" lists nothing, while dot-named files still pass the
                // isFile filter.
                dir.walkTopDown()
                    .onEnter { !it.name.startsWith(".") }
                    .filter { it.isFile }
                    .sortedByDescending { it.lastModified() }
                    .toList()
            }
        }
    }
}
