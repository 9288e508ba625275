package com.calnoro.personalbridge.ui

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.core.content.FileProvider
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.PcStandIn
import java.io.ByteArrayOutputStream
import org.robolectric.Shadows.shadowOf

/** Waits until a node shows [text] (as part of its text). */
fun ComposeContentTestRule.waitForText(text: String, ms: Long = 20_000) =
    waitUntil(ms) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

/** Waits until a node is labelled [description]. */
fun ComposeContentTestRule.waitForDescription(description: String, ms: Long = 20_000) =
    waitUntil(ms) { onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }

/** Waits until the PC stand-in printed a line starting with [prefix] and containing every one of [parts]. */
fun PcStandIn.awaitLine(prefix: String, vararg parts: String, ms: Long = 15_000): String {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        lines.firstOrNull { l -> l.startsWith(prefix) && parts.all { it in l } }?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("no \"$prefix\" line with ${parts.toList()}; the PC stand-in printed:\n" + lines.joinToString("\n"))
}

/** Waits until the repository shows [toast] as its toast. */
fun ComposeContentTestRule.waitForToast(app: BridgeApp, toast: String) {
    try {
        waitUntil(15_000) { app.bridge.state.value.toast == toast }
    } catch (e: Throwable) {
        throw AssertionError("the toast is \"${app.bridge.state.value.toast}\", not \"$toast\"", e)
    }
}

/** Scrolls the screen's list until a node matching [matcher] shows, waiting for it to appear. */
fun ComposeContentTestRule.scrollUntilShown(matcher: SemanticsMatcher, ms: Long = 20_000) =
    waitUntil(ms) { runCatching { onNode(hasScrollToNodeAction()).performScrollToNode(matcher) }.isSuccess }

/**
 * FileProvider keeps the roots it read in a static cache, which outlives the app of the test that
 * filled it (each Robolectric test has its own external-files folder).
 */
fun forgetFileProviderRoots() {
    val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>
    synchronized(cache) { cache.clear() }
}

/**
 * Robolectric has no MediaStore: this takes what MediaSaver writes into the first [count] new
 * Downloads entries of [context]'s resolver (numbered from 1 by insert).
 */
fun mediaStoreDownloads(context: Context, count: Int = 3): List<ByteArrayOutputStream> = (1..count).map { id ->
    ByteArrayOutputStream().also {
        shadowOf(context.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/$id"), it)
    }
}
