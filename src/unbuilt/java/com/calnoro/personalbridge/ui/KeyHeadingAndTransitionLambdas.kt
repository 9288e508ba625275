/*
 * Gathers many small one-argument functions into one class, with classId picking the body. Several
 * bodies mark a semantics node as a heading, some turn objects into key strings or ids, some
 * return changed copies of ReliabilityPrefs, and one logs a queue-saving IOException. Id 21 builds
 * the screen-change animation and uses ids 22 and 23 for its slide offsets. Each branch casts its
 * argument to the type it expects, so an instance must only be called with that type.
 */
package com.calnoro.personalbridge.ui

import android.util.Log
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.heading
import com.calnoro.personalbridge.bridge.ReliabilityPrefs
import com.calnoro.personalbridge.bridge.SavedFile
import com.calnoro.personalbridge.bridge.TransferUi
import com.calnoro.personalbridge.surfaces.PeerInfo
import java.io.IOException
import org.json.JSONObject
import uniffi.pdb_ffi.Device

// Shared one-argument lambdas, selected by classId.
class KeyHeadingAndTransitionLambdas(val classId: Int) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        val unit = Unit
        // Ids 0, 10, 24, 25, 26 and any id not listed mark the node as a heading; ids 9, 11, 20,
        // 27 and 28 ignore their argument and return Unit.
        when (classId) {
            0 -> {
                val configuration = p1 as SemanticsConfiguration
                configuration.heading()
                return unit
            }
            1 -> {
                val e = p1 as IOException
                Log.e("PDB-queue", "saving the queue failed", e)
                return unit
            }
            // Java's formatter treats a negative Byte as unsigned here, so 10 gives "0a" and -1
            // gives "ff", always two hex digits.
            2 -> return String.format("%02x", p1 as Byte)
            3 -> {
                val file = p1 as SavedFile
                return file.name
            }
            4 -> {
                val prefs = p1 as ReliabilityPrefs
                // Ids 4 and 5 both return a copy with the first copy parameter set to false, and
                // id 6 returns one with it set to true.
                return prefs.copy(false)
            }
            5 -> {
                val prefs = p1 as ReliabilityPrefs
                return prefs.copy(false)
            }
            6 -> {
                val prefs = p1 as ReliabilityPrefs
                return prefs.copy(true)
            }
            7 -> {
                val info = p1 as PeerInfo
                // Id and name are joined by the U+0002 control character, so id 7 and name Desk
                // give 7, then U+0002, then Desk.
                return "${info.id}\u0002${info.name}"
            }
            8 -> return String.format("%02x", p1 as Byte)
            9 -> return unit
            10 -> {
                val configuration = p1 as SemanticsConfiguration
                configuration.heading()
                return unit
            }
            11 -> return unit
            12 -> {
                val json = p1 as JSONObject
                // getString throws JSONException when the object has no name key.
                return json.getString("name")
            }
            13 -> {
                val device = p1 as Device
                return "reply-" + device.deviceId
            }
            14 -> {
                val entry = p1 as Map.Entry<*, *>
                return entry.key
            }
            15 -> return p1 as String
            16 -> {
                val device = p1 as Device
                return device.deviceId
            }
            17 -> {
                val device = p1 as Device
                return device.deviceId
            }
            18 -> {
                val ui = p1 as TransferUi
                return "t-" + ui.id
            }
            19 -> {
                val device = p1 as Device
                return device.deviceId
            }
            20 -> return unit
            21 -> {
                // Screen transition: slide in when leaving a base screen, slide out when returning to one
                val scope = p1 as AnimatedContentTransitionScope<*>
                val baseStates = BASE_STATES
                // The two flags can never both be true; when both states are base states, or
                // neither is, the plain crossfade below is used.
                val leavingBase = baseStates.contains(scope.initialState) && !baseStates.contains(scope.targetState)
                val returningToBase = baseStates.contains(scope.targetState) && !baseStates.contains(scope.initialState)
                val transform: ContentTransform
                if (leavingBase) {
                    val offset = KeyHeadingAndTransitionLambdas(22) as (Int) -> Int
                    // The new screen enters from the right, starting a sixth of its width away
                    // while fading in over 300 ms, and the old screen just fades out in 150 ms.
                    val enter = slideInHorizontally(tween(300), offset) + fadeIn(tween(300))
                    val exit = fadeOut(tween(150))
                    transform = ContentTransform(enter, exit)
                } else if (returningToBase) {
                    val enter = fadeIn(tween(250))
                    val offset = KeyHeadingAndTransitionLambdas(23) as (Int) -> Int
                    // The base screen fades in over 250 ms while the leaving screen slides right
                    // by a sixth of its width over 250 ms and fades out in 200 ms.
                    val exit = slideOutHorizontally(tween(250), offset) + fadeOut(tween(200))
                    transform = ContentTransform(enter, exit)
                } else {
                    val enter = fadeIn(tween(300))
                    val exit = fadeOut(tween(200))
                    transform = ContentTransform(enter, exit)
                }
                return transform
            }
            // Integer division truncates: a 1080 px width gives 180, and a 1000 px width gives
            // 166.
            22 -> return (p1 as Int) / 6
            23 -> return (p1 as Int) / 6
            24 -> {
                val configuration = p1 as SemanticsConfiguration
                configuration.heading()
                return unit
            }
            25 -> {
                val configuration = p1 as SemanticsConfiguration
                configuration.heading()
                return unit
            }
            26 -> {
                val configuration = p1 as SemanticsConfiguration
                configuration.heading()
                return unit
            }
            27 -> return unit
            28 -> return unit
            else -> {
                val configuration = p1 as SemanticsConfiguration
                configuration.heading()
                return unit
            }
        }
    }
}
