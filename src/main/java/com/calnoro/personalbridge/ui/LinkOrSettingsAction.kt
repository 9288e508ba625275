/*
 * Maps an integer action code to an activity launch so it can be used wherever a no-argument
 * callback is expected. Invoking it picks a branch by code, builds the matching Intent and starts
 * it. Codes 0 to 2 open links through a view intent, and the higher codes open system settings
 * screens. Several branches wrap the launch in runCatching, so a missing handler is dropped
 * instead of thrown.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

class LinkOrSettingsAction(
        private val context: Context,
        // Selects which link or settings screen is opened.
        private val action: Int,
) : () -> Unit {
    override fun invoke() {
        // Codes 4 and 7, plus any unlisted value such as -1 or 11, all end in openAppSettings.
        // Codes 9 and 10 share one branch.
        when (action) {
            // This is the same view launch as openUri, written inline. The runCatching result is
            // discarded, so a failure does nothing.
            0 -> runCatching {
                context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://studio.example"))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            1 -> openUri(context, "mailto:contact@studio.example")
            2 -> openUri(context, "https://www.ftc.go.kr/bizCommPop.do?wrkr_no=0000000000")
            3 -> context.startActivity(
                    Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            4 -> openAppSettings(context)
            5 -> runCatching {
                context.startActivity(
                        Intent("android.settings.LOCATION_SOURCE_SETTINGS")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            // The package URI from Uri.fromParts points the screen at this app's own entry.
            // onFailure runs only if startActivity threw.
            6 -> runCatching {
                context.startActivity(
                        Intent(
                                "android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT",
                                Uri.fromParts("package", context.packageName, null),
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }.onFailure {
                // Fall back to the app's settings page when the screen is unavailable.
                openAppSettings(context)
            }
            7 -> openAppSettings(context)
            // The battery optimization intent is passed first and this app's details intent
            // second.
            8 -> launch(
                    context,
                    Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"),
                    appDetails(context),
            )
            9, 10 -> launch(context, appDetails(context))
            else -> openAppSettings(context)
        }
    }
}

// Opens a link in a new task, ignoring failures.
private fun openUri(context: Context, uri: String) {
    // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an activity. A URI
    // with no handler, such as a mailto link on a device with no mail app, is caught and dropped
    // here.
    runCatching {
        context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}

// Intent for this app's system details page.
private fun appDetails(context: Context): Intent =
        Intent(
                "android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.fromParts("package", context.packageName, null),
        )
