package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableIntState

// Returns a callback that stores the given value in the state.
internal fun touchpadIntSetter(value: Int, state: MutableIntState): () -> Unit = { state.intValue = value }
