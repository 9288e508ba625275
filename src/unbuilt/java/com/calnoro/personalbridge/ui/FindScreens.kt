package com.calnoro.personalbridge.ui

import android.content.Context
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import org.json.JSONObject
import uniffi.pdb_ffi.BridgeNode
import uniffi.pdb_ffi.Device

/**
 * 원격 잠금. 페어된 기기를 잠그도록 요청하고, 결과는 사람이 읽을 문자열로 토스트한다.
 * 실패 시 응답의 note 가 있으면 그것을, 없으면 기기 이름을 보여준다.
 */
internal suspend fun BridgeNode.lockPc(
    d: Device,
    ctx: Context,
    repo: BridgeRepository,
) {
    // JSONObject throws JSONException if the reply is not valid JSON.
    val obj = JSONObject(lockDevice(peerHex = d.deviceId))
    // A missing or non-boolean "locked" field counts as failure, so unclear replies show the
    // failure message.
    val locked = obj.optBoolean("locked", false)
    val msg =
        if (locked) {
            ctx.getString(R.string.lock_done, d.name)
        } else {
            ctx.getString(R.string.lock_failed, optStr(obj, "note") ?: d.name)
        }
    repo.toast(msg)
}
