/*
 * Launches one of seven fixed activity-result requests, chosen by idx, on a launcher whose input
 * type is erased. invoke casts the launcher to the input its branch needs (a visual-media request,
 * a string array or a single string) and launches it once per call. The casts are unchecked, so
 * each idx must be paired with a launcher whose contract takes that input; a mismatch surfaces
 * only when the contract receives the wrong value.
 */
package com.calnoro.personalbridge.ui

import android.Manifest
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest

/** Launches the picker, document or permission request selected by [idx] on the given launcher. */
class LaunchRequestAction(
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val idx: Int,
) : () -> Unit {
    override fun invoke() {
        when (idx) {
            0 -> @Suppress("UNCHECKED_CAST") (launcher
                    as ManagedActivityResultLauncher<PickVisualMediaRequest, *>).launch(
                PickVisualMediaRequest()
            )

            // Asks for fine and coarse location together, so the user may grant either precision.
            1 -> @Suppress("UNCHECKED_CAST") (launcher
                    as ManagedActivityResultLauncher<Array<String>, *>).launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                )
            )

            // A one-element MIME array whose wildcard lets any file type through.
            2 -> @Suppress("UNCHECKED_CAST") (launcher
                    as ManagedActivityResultLauncher<Array<String>, *>).launch(arrayOf("*/*"))

            // Limits the choice to PDF, PNG, JPEG and plain text.
            3 -> @Suppress("UNCHECKED_CAST") (launcher
                    as ManagedActivityResultLauncher<Array<String>, *>).launch(
                arrayOf("application/pdf", "image/png", "image/jpeg", "text/plain")
            )

            // From API 33 (TIRAMISU) nearby Wi-Fi access has its own permission; older releases
            // fall back to the two location permissions.
            4 -> @Suppress("UNCHECKED_CAST") (launcher
                    as ManagedActivityResultLauncher<Array<String>, *>).launch(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    arrayOf(Manifest.permission.NEARBY_WIFI_DEVICES)
                else arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                )
            )

            // The only branch whose launcher takes a single permission string rather than an
            // array.
            5 -> @Suppress("UNCHECKED_CAST") (launcher
                    as ManagedActivityResultLauncher<String, *>).launch(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

            else -> @Suppress("UNCHECKED_CAST") (launcher
                    as ManagedActivityResultLauncher<Array<String>, *>).launch(
                when {
                    // The else branch serves idx 6 and any unlisted value, negatives included;
                    // from API 34 it also asks for the permission covering a user's partial photo
                    // and video selection.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                    )

                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                    )

                    else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            )
        }
    }
}
