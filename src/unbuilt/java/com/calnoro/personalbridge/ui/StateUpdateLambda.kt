/*
 * Writes a callback's argument into captured Compose state, choosing by idx whether and how to
 * trim it first. idx 9 and 13 instead read the state as a UiState and return a device's display
 * name. All other indices return Unit.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.bridge.UiState

class StateUpdateLambda(
    private val state: MutableState<*>,
    private val idx: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (idx) {
            0 -> (state as MutableState<String>).value = p1 as String
            1 -> (state as MutableState<String>).value = p1 as String
            2 -> (state as MutableState<Boolean>).value = p1 as Boolean
            3 -> (state as MutableState<Boolean>).value = p1 as Boolean
            // Keeps at most 200 characters of the input.
            4 -> (state as MutableState<String>).value = (p1 as String).take(200)
            5 -> (state as MutableState<String>).value = p1 as String
            6 -> (state as MutableState<String>).value = p1 as String
            7 -> (state as MutableState<String>).value = p1 as String
            8 -> (state as MutableState<String>).value = (p1 as String).take(64)
            9 -> {
                // Device name for the id, or the id itself when unknown
                val id = p1 as String
                // Returns the name of the first device whose deviceId matches, or the raw id when
                // none matches.
                return (state.value as UiState).devices.find { it.deviceId == id }?.name ?: id
            }

            // Keeps digits only, at most six: "12a 34-567" becomes "123456".
            10 -> (state as MutableState<String>).value =
                (p1 as String).filter { it.isDigit() }.take(6)

            11 -> (state as MutableState<Boolean>).value = p1 as Boolean
            12 -> (state as MutableState<Boolean>).value = p1 as Boolean
            13 -> {
                val id = p1 as String
                // Same lookup, but an unknown id falls back to its first eight characters.
                return (state.value as UiState).devices.find { it.deviceId == id }?.name ?: id.take(8)
            }

            14 -> (state as MutableState<String>).value = p1 as String
            15 -> (state as MutableState<String>).value = p1 as String
            16 -> (state as MutableState<String>).value = p1 as String
            // idx 17 caps at 120 characters; the else branch below serves 18 and any unlisted
            // value, capping at 32 768.
            17 -> (state as MutableState<String>).value = (p1 as String).take(120)
            else -> (state as MutableState<String>).value = (p1 as String).take(32 * 1024)
        }
        return Unit
    }
}
