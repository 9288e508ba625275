/*
 * Turns a list index into that item's key using the given function. An out-of-range index throws.
 */
package com.calnoro.personalbridge.ui

private class ItemKeyLambda(
    private val items: List<SnippetUi>,
    private val key: (SnippetUi) -> String,
) : (Int) -> String {
    override fun invoke(index: Int): String = items[index].let(key)
}
