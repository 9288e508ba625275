/*
 * Starts one async job per target inside coroutineScope, and each job turns the node's rows into
 * hits. The jobs are then awaited in list order, so results.value holds one hit list per target at
 * the same index.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** Multi‑target search. Dispatches all targets concurrently and publishes the
 *  hits in target order; a failed target just yields empty hits. */
internal suspend fun searchScreenSearch(
    targets: List<SearchTarget>,
    repo: BridgeRepository,
    q: String,
    results: MutableState<List<List<SearchHit>>>,
) {
    coroutineScope {
        val ordered = targets.map { t ->
            async<List<SearchHit>> {
                try {
                    when (t) {
                        // With a null node the call yields null and orEmpty gives searchFirst an
                        // empty input, so this target returns no hits.
                        SearchTarget.Files ->
                            searchFirst(repo.node?.searchFiles(q, "^").orEmpty(), q).map { fileHit(it) }
                        SearchTarget.Snippets ->
                            searchFirst(repo.node?.searchSnippets(q, "^").orEmpty(), q).map { snippetHit(it) }
                        SearchTarget.Clipboard ->
                            searchFirst(repo.node?.searchClipboard(q, "^").orEmpty(), q).map { clipHit(it) }
                    }
                } catch (e: Throwable) {
                    emptyList()
                }
            }
        }.map { it.await() }
        // This is assigned only after every job has been awaited, so observers never see a partial
        // result.
        results.value = ordered
    }
}
