package com.calnoro.personalbridge.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import java.text.DateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject
import uniffi.pdb_ffi.Device

/** [epochSeconds] as a medium-length local date. */
fun formatDate(epochSeconds: Long): String =
    DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(epochSeconds * 1000))

/**
 * Any type other than phone or tablet counts as a computer, including unknown ones.
 */
fun Device.isComputer(): Boolean = deviceType != "phone" && deviceType != "tablet"

/** The objects of a JSON array; empty when [s] is not a JSON array. */
fun jsonObjects(s: String): List<JSONObject> {
    // Any parse failure gives an empty list instead of an exception.
    val array = runCatching { JSONArray(s) }.getOrNull() ?: return emptyList()
    // An element that is not an object throws JSONException; MyDropScreen's runCatching turns that
    // into an empty list.
    return (0 until array.length()).map { array.getJSONObject(it) }
}

/**
 * A blocked device is never online, even while connected.
 */
fun Device.online(): Boolean = state == "CONNECTED" && !blocked

fun openAppSettings(ctx: Context) {
    runCatching {
        // A failure to start the settings screen is ignored. NEW_TASK lets this start from a
        // context that is not an activity.
        ctx.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", ctx.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}

/** The string at [key], or null when it is missing, JSON null or blank. */
fun JSONObject.optStr(key: String): String? =
    if (isNull(key)) null else optString(key).takeIf { it.isNotBlank() }

/** A short user-facing reason for [e]. */
fun reason(e: Throwable): String =
    e.message?.removePrefix("reason=")?.trim()?.takeIf { it.isNotBlank() } ?: e.toString()
