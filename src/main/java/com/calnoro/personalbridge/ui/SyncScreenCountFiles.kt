/*
 * Counts regular files at every depth below dir, skipping directories.
 */
package com.calnoro.personalbridge.ui

import java.io.File

internal fun countFiles(dir: File): Int =
    dir.walkTopDown().count { it.isFile }
