/*
 * Draws the confirm button for sending a certificate to a device. The click handler is a
 * CertificateSendAction built inside remember, so recompositions reuse one action object until the
 * certificate, scope, repository, device or context changes.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.CoroutineScope
import uniffi.pdb_ffi.Device

/** The confirm button; its click action is remembered per certificate, scope, repository, device and context. */
internal class CertificatesSendButton(
    private val context: Context,
    private val confirmState: MutableState<CertUi?>,
    private val sendingState: MutableState<String?>,
    private val resultState: MutableState<String?>,
    private val repo: BridgeRepository,
    private val cert: CertUi,
    private val scope: CoroutineScope,
    private val device: Device,
) {
    @Composable
    fun Content() {
        // The three MutableState objects are not remember keys, so the action keeps the state
        // objects it was first built with.
        val onClick: () -> Unit = remember(cert, scope, repo, device, context) {
            CertificateSendAction(context, confirmState, sendingState, resultState, repo, cert, scope, device)
        }
        // The label comes from ButtonAndItemContent.send, invoked with the button's RowScope as
        // receiver.
        Button(onClick = onClick) { ButtonAndItemContent.send.invoke(this) }
    }
}
