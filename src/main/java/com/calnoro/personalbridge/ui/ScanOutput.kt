/*
 * Groups two files, a page count and a string into one value compared field by field.
 */
package com.calnoro.personalbridge.ui

import java.io.File

data class ScanOutput(
    val pdf: File,
    val txt: File,
    val pages: Int,
    val text: String
)
