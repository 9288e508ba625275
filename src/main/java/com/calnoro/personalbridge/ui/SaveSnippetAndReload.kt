/*
 * Saves the snippet off the main thread and bumps the reload counter; any thrown failure becomes a
 * toast instead.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableIntState
import com.calnoro.personalbridge.bridge.BridgeRepository

/**
 * 스니펫을 저장하고 목록을 다시 읽힌다. 실패하면 이유를 토스트로 알린다.
 */
internal suspend fun saveSnippetAndReload(
    repo: BridgeRepository,
    ui: SnippetUi,
    title: String,
    body: String,
    reload: MutableIntState,
) {
    try {
        saveSnippetOnIo(repo, ui, title, body)
        // Reached only if the save did not throw, so a failed save skips the reload.
        reload.intValue++
    } catch (e: Throwable) {
        repo.toast(reason(e))
    }
}
