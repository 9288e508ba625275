/*
 * Acts as a click handler that sends one certificate to one device and reports the outcome as
 * text. Invoking it closes the confirm dialog and marks the certificate id as sending. It then
 * launches a coroutine on scope that calls the node, maps the JSON reply to a localized message in
 * resultText, and clears sending.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import uniffi.pdb_ffi.Device

/** 一行“发送按钮” */
class CertificateSendAction(private val ctx: Context, private val confirm: MutableState<CertUi?>, private val sending: MutableState<String?>, private val resultText: MutableState<String?>, private val repo: BridgeRepository, private val cert: CertUi, private val scope: CoroutineScope, private val device: Device) : () -> Unit {
    override fun invoke() {
        // Close the confirm dialog and mark this certificate as sending before the coroutine starts.
        confirm.value = null
        sending.value = cert.id
        // 发送证书到设备，并把结果写入 resultText
        scope.launch {
            resultText.value = try {
                // A missing node or a null reply both throw through error and end as the failure
                // message below.
                val node = repo.node ?: error(ctx.getString(R.string.backup_not_ready))
                val raw = node.sendCert(device.deviceId, cert.id) ?: error(ctx.getString(R.string.backup_not_ready))
                val o = JSONObject(raw)
                // The checks run in order, so already=true wins even when replaced is also
                // present.
                when {
                    o.optBoolean("already") -> ctx.getString(R.string.certs_result_already, device.name)
                    o.optStr("replaced") != null -> ctx.getString(R.string.certs_result_replaced, device.name, o.optString("path"), o.optString("replaced"))
                    else -> ctx.getString(R.string.certs_result_installed, device.name, o.optString("path"))
                }
            } catch (e: Throwable) {
                ctx.getString(R.string.certs_result_failed, reason(e))
            } finally {
                // Runs on success and on failure, so the sending marker never stays set.
                sending.value = null
            }
        }
    }
}
