package com.calnoro.personalbridge.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import com.calnoro.personalbridge.BridgeApp

/**
 * The launcher activity: shows the app for the repository that [BridgeApp] holds, and takes
 * files shared to it and pair links opened with it.
 */
class MainActivity : ComponentActivity() {
    /** Files shared to the app, waiting for the user to pick a PC. */
    val pendingShare = mutableStateOf<List<Uri>>(emptyList())

    /** A `pdb://pair…` link opened from outside, waiting to be paired with. */
    val pendingPairCode = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = (application as BridgeApp).bridge
        take(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        take(intent)
    }

    /** Fills [pendingShare] from SEND / SEND_MULTIPLE and [pendingPairCode] from a pair link. */
    private fun take(intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_SEND -> intent.streamUris()?.let { pendingShare.value = it }
            Intent.ACTION_SEND_MULTIPLE -> intent.streamUris()?.let { pendingShare.value = it }
            Intent.ACTION_VIEW -> intent.dataString?.takeIf { it.startsWith("pdb://pair") }?.let { pendingPairCode.value = it }
        }
    }

    @Suppress("DEPRECATION")
    private fun Intent.streamUris(): List<Uri>? =
        if (action == Intent.ACTION_SEND_MULTIPLE) {
            getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
        } else {
            (getParcelableExtra<Uri>(Intent.EXTRA_STREAM))?.let { listOf(it) }
        }
}
