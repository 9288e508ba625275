/*
 * Read-only printer record for the UI, where color and duplex may be null.
 */
package com.calnoro.personalbridge.ui

data class PrinterUi(
    val name: String,
    val label: String,
    val online: Boolean,
    val color: Boolean?,
    val duplex: Boolean?
)
