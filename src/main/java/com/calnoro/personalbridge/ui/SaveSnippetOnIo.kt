package com.calnoro.personalbridge.ui

import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * IO 스레드에서 스니펫을 저장한다. 노드가 없으면 null 을 돌려준다.
 */
internal suspend fun saveSnippetOnIo(
    repo: BridgeRepository,
    ui: SnippetUi,
    title: String,
    body: String,
): String? = withContext(Dispatchers.IO) {
    // [id] 가 비어 있으면 새 문서로 저장한다.
    repo.node?.saveSnippet(ui.id.ifEmpty { null }, title, body)
}
