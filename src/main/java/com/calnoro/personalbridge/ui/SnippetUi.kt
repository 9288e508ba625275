/*
 * Holds one snippet for display, with hashing and text output over all four fields.
 */
package com.calnoro.personalbridge.ui

/** UI model of a snippet. */
data class SnippetUi(
    val id: String,
    val title: String,
    val updated: Long,
    val text: String,
) {
    /**
     * Mixes in id, title, text, then updated, multiplying by 31 at each step; equality still uses
     * all four fields, so equal snippets hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + title.hashCode()
        result = result * 31 + text.hashCode()
        return result * 31 + updated.hashCode()
    }

    override fun toString(): String =
        "SnippetUi(id=$id, title=$title, text=$text, updated=$updated)"
}
