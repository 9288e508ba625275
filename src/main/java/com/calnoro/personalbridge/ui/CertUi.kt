/*
 * Plain value holder of four strings and a nullable notAfter; data-class equality compares all
 * five fields.
 */
package com.calnoro.personalbridge.ui

data class CertUi(
    val id: String,
    val ca: String,
    val folder: String,
    val subject: String,
    val notAfter: Long?
)
