/*
 * Bundles an attempt count with two Long values into one immutable, comparable value.
 */
package com.calnoro.personalbridge.bridge

internal data class Entry(val attempts: Int, val nextAt: Long, val since: Long)
