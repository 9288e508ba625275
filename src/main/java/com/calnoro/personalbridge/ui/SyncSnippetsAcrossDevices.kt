/*
 * Syncs snippets with each online device in turn, summing received counts and collecting
 * per-device errors, then clears the syncing flag, bumps the reload counter and shows a single
 * toast.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import uniffi.pdb_ffi.Device

/**
 * 온라인 기기마다 스니펫을 동기화한다. 한 기기가 실패해도 나머지는 계속하고,
 * 끝나면 받은 수의 합이나 기기별 실패를 토스트로 알린다.
 */
suspend fun syncSnippetsAcrossDevices(
    online: ArrayList<Device>,
    repo: BridgeRepository,
    ctx: Context,
    syncing: MutableState<Boolean>,
    reload: MutableIntState,
) {
    var mine = 0L
    val errors = ArrayList<String>()
    for (d in online) {
        try {
            // A missing node or a null result counts as zero, so that device adds nothing to the
            // sum.
            val received = repo.node?.syncSnippets(d.deviceId)?.toLong() ?: 0L
            mine += received
        } catch (e: Throwable) {
            errors += "${d.name}: ${reason(e)}"
        }
    }
    // Runs even when every device failed, so the syncing flag is always cleared.
    syncing.value = false
    reload.intValue++
    repo.toast(
        if (errors.isEmpty()) ctx.getString(R.string.snippets_synced, mine)
        else errors.joinToString("\n"),
    )
}
