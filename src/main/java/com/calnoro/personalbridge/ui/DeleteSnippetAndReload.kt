package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableIntState
import com.calnoro.personalbridge.bridge.BridgeRepository

/**
 * 스니펫을 지우고 목록을 다시 읽힌다. 실패하면 이유를 토스트로 알린다.
 */
internal suspend fun deleteSnippetAndReload(
    repo: BridgeRepository,
    ui: SnippetUi,
    reload: MutableIntState,
) {
    deleteSnippetOnIo(repo, ui).onFailure { repo.toast(reason(it)) }
    // The list reloads even after a failed delete, once the toast is shown.
    reload.intValue++
}
