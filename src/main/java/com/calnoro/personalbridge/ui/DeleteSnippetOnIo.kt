package com.calnoro.personalbridge.ui

import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * IO 스레드에서 스니펫을 지운다. 실패는 던지지 않고 [Result] 로 돌려준다.
 */
internal suspend fun deleteSnippetOnIo(repo: BridgeRepository, ui: SnippetUi): Result<Boolean?> =
    withContext(Dispatchers.IO) {
        try {
            // A missing node gives success(null), not a failure, so no toast is shown for it.
            Result.success(repo.node?.deleteSnippet(ui.id))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
