/*
 * Attaches the touchpad gesture handler to a modifier, running it once per gesture and restarting
 * it whenever a different pending list is passed.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import org.json.JSONObject

fun Modifier.touchpadGestures(pending: MutableList<JSONObject>): Modifier =
    pointerInput(pending) {
        awaitEachGesture {
            handleTouchpadGesture(pending)
        }
    }
