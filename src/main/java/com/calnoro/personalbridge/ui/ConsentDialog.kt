/*
 * Shows the consent prompt for a pending ConsentQuestion and settles it by completing
 * consent.answer. The grant button runs ConsentGrantAction. That action either completes the
 * answer with true, or, for a camera feed without the CAMERA permission, launches the permission
 * request. The launcher's callback then completes true only if the permission is granted. Deny and
 * dismissal both complete false. The title and body follow the capability string, while the icon
 * and button label follow camera.
 */
package com.calnoro.personalbridge.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.ConsentQuestion

/**
 * Asks the user whether the peer may use the capability of [consent]; [camera] (a camera feed
 * by default for the "camera" capability) asks for the camera permission before granting.
 */
@Composable
internal fun ConsentDialog(
    consent: ConsentQuestion,
    camera: Boolean = consent.capability == "camera",
) {
    // Passed to ConsentGrantAction, which uses it to check whether CAMERA is already granted.
    val context = LocalContext.current
    // Created during composition so ConsentGrantAction can launch it later. If the user refuses
    // the permission, nothing is completed and the answer stays pending.
    val cameraPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> if (granted) consent.answer.complete(true) }
    // Dismissing counts as a denial for every capability, including "cert_move", which has no Deny
    // button.
    AlertDialog(
        onDismissRequest = { consent.answer.complete(false) },
        confirmButton = {
            Button(onClick = ConsentGrantAction(camera, context, consent, cameraPermission)) {
                // The label and icon go by camera, not by the capability. If camera is passed as
                // false for "camera", the title still names the camera but the button reads
                // "Grant".
                ConsentButtonLabel(camera)
            }
        },
        dismissButton = if (consent.capability == "cert_move") null else ({
            // Shown for every capability except "cert_move". For that one, dismissing the dialog
            // is the only way to refuse.
            OutlinedButton(onClick = { consent.answer.complete(false) }) {
                Text(stringResource(R.string.deny))
            }
        }),
        icon = {
            Icon(
                if (camera) Icons.Filled.PhotoCamera
                else if (consent.capability == "cert_move") Icons.Filled.WorkspacePremium
                else Icons.Filled.Shield,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.error,
            )
        },
        title = {
            Text(
                when (consent.capability) {
                    "camera" -> stringResource(R.string.consent_camera_title, consent.peerName)
                    "cert_move" -> stringResource(R.string.consent_cert_title, consent.peerName)
                    else -> stringResource(
                        R.string.consent_generic_title,
                        consent.peerName,
                        consent.capability,
                    )
                }
            )
        },
        text = {
            Column {
                // A null detail draws neither the highlighted box nor its spacer, so the body text
                // moves up.
                consent.detail?.let {
                    Text(
                        it,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(MaterialTheme.shapes.medium)
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .padding(12.dp),
                    )
                    Spacer(Modifier.height(10.dp))
                }
                // Uses the same three-way split as the title: "camera", "cert_move", or generic
                // text for any other capability.
                Text(
                    when (consent.capability) {
                        "camera" -> stringResource(R.string.consent_camera_body)
                        "cert_move" -> stringResource(R.string.consent_cert_body)
                        else -> stringResource(R.string.consent_generic_body)
                    }
                )
            }
        },
    )
}
