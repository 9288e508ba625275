package com.calnoro.personalbridge.ui

import androidx.compose.ui.focus.FocusRequester

/** Request key focus, ignoring any failure. */
internal fun FocusRequester.requestSlidesFocus() {
	try {
		// requestFocus throws when no focus target is attached. Any such failure is dropped.
		requestFocus()
	} catch (e: Throwable) {
	}
}
