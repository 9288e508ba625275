/*
 * Holds three behaviours tied to one AndroidComposeView, and invoke picks one by classId. Case 0
 * turns a key event into a focus move: it searches Compose focus first and, for Tab-style
 * traversal, falls back to Android views found by FocusFinder before wrapping inside this view.
 * Case 1 runs a callback on the view's handler thread. Any other classId builds an
 * AndroidPlatformTextInputSession for the given coroutine scope. The argument is cast to a
 * different type in each branch, so a mismatched classId and argument throws a ClassCastException.
 */
package androidx.compose.ui.platform

import android.os.Looper
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusOwnerImpl
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.focus.requestInteropFocus
import androidx.compose.ui.focus.toAndroidFocusDirection
import androidx.compose.ui.graphics.toAndroidRect
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.window.PopupLayoutSnapshotStateObserverExternalSyntheticLambda0

import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.CoroutineScope

class AndroidComposeViewKeyInputModifierLambda(
    val view: AndroidComposeView,
    val classId: Int,
): Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * The result type depends on the branch: a Boolean "consumed" flag for case 0, Unit for case
     * 1, and a session object otherwise.
     */
    override operator fun invoke(p1: Any?): Any {
        when (this.classId) {
            0 -> {
                val keyEvent = p1 as KeyEvent
                val nativeKeyEvent = keyEvent.nativeKeyEvent
                val view = this.view
                val key = keyEvent.key
                var focusDirection: FocusDirection? = null

                // For example, Shift+Tab gives Previous and plain Tab gives Next. PageUp and
                // PageDown share Up and Down, and Back and Escape both map to Exit. Any key not
                // listed leaves the direction null.
                when {
                    key == Key.Tab -> {
                        val isShiftPressed = nativeKeyEvent.isShiftPressed
                        focusDirection = if (isShiftPressed) FocusDirection.Previous else FocusDirection.Next
                    }
                    key == Key.DirectionRight -> focusDirection = FocusDirection.Right
                    key == Key.DirectionLeft -> focusDirection = FocusDirection.Left
                    key == Key.DirectionUp -> focusDirection = FocusDirection.Up
                    key == Key.PageUp -> focusDirection = FocusDirection.Up
                    key == Key.DirectionDown -> focusDirection = FocusDirection.Down
                    key == Key.PageDown -> focusDirection = FocusDirection.Down
                    key == Key.DirectionCenter -> focusDirection = FocusDirection.Enter
                    key == Key.Enter -> focusDirection = FocusDirection.Enter
                    key == Key.NumPadEnter -> focusDirection = FocusDirection.Enter
                    key == Key.Back -> focusDirection = FocusDirection.Exit
                    key == Key.Escape -> focusDirection = FocusDirection.Exit
                }

                // Key-up events and unmapped keys return false, so they are not consumed.
                if (focusDirection != null && keyEvent.type == KeyEventType.KeyDown) {
                    // The rect may be null. That only matters for Next and Previous after a false
                    // search result, where a null rect throws below.
                    val rect = view.onFetchFocusRect()
                    val focusOwner = view.focusOwner as FocusOwnerImpl
                    // Only a false result from this search goes on to the fallback below.
                    val value = focusOwner.focusSearch(focusDirection, rect, AndroidComposeViewKeyInputModifier11(focusDirection, 1) as (FocusTargetNode) -> Boolean)
                    // A null result from focusSearch also counts as handled.
                    if (value ?: true) {
                        return true
                    }
                    // One-dimensional traversal may continue into embedded Android views
                    if (focusDirection == FocusDirection.Next || focusDirection == FocusDirection.Previous) {
                        // Conversion fails only for directions that have no Android equivalent,
                        // and that is reported as an exception instead of ignoring the key.
                        val androidDirection = focusDirection.toAndroidFocusDirection()
                            ?: throw IllegalStateException("Invalid focus direction")
                        val androidRect = rect?.toAndroidRect() ?: throw IllegalStateException("Invalid rect")
                        var next: View? = view
                        // FocusFinder restarts from the last candidate, so a null result ends the
                        // loop at the check at the top.
                        search@ while (true) {
                            if (next == null) {
                                break
                            }
                            // Each call searches the whole window's root view group, starting from
                            // the last candidate rather than from this view.
                            next = FocusFinder.getInstance().findNextFocus(view.rootView as ViewGroup, next, androidDirection)
                            if (next == null) {
                                continue
                            }
                            // Arriving back at this view means no outside view can take focus.
                            if (next == view) {
                                break
                            }
                            // Skip candidates that live inside this view
                            var parent = next.parent
                            while (parent != null) {
                                if (parent === view) {
                                    // This resumes the outer loop with the nested candidate kept,
                                    // so the next FocusFinder call steps past it.
                                    continue@search
                                }
                                parent = parent.parent
                            }
                            // The first candidate that is not a descendant of this view ends the
                            // search.
                            break
                        }
                        // Reaching this view again means the loop found no outside view, so no
                        // interop request is made.
                        if (next == view) {
                            next = null
                        }
                        // The Android direction and the converted rect are handed to the candidate
                        // so it can place its own focus.
                        if (next != null && next.requestInteropFocus(androidDirection, androidRect)) {
                            return true
                        }
                        // If the current focus cannot be cleared, the key is still reported as
                        // consumed.
                        if (!(view.focusOwner as FocusOwnerImpl).clearFocus(focusDirection, false, false)) {
                            return true
                        }
                        // Searching again with no rect lets focus wrap around inside this view.
                        val wrapped = (view.focusOwner as FocusOwnerImpl).focusSearch(focusDirection, null, AndroidComposeViewKeyInputModifier11(focusDirection, 0) as (FocusTargetNode) -> Boolean)
                        // A false result from the wrapped search is returned as-is, so the key is
                        // left unconsumed.
                        return wrapped ?: true
                    }
                    // Two-dimensional, Enter and Exit moves whose search returned false are not
                    // consumed, because there is no interop fallback for them.
                    return false
                }
                return false
            }
            1 -> {
                val function = p1 as Function0<Unit>
                val view = this.view
                // The handler is read again before posting, so the inline check and the post each
                // use the view's current handler.
                val handler = view.getHandler()
                // With no handler, a thread without a looper runs the function inline, while a
                // looper thread drops it because there is nothing to post to.
                if (handler?.getLooper() === Looper.myLooper()) {
                    function.invoke()
                } else {
                    val handler1 = view.getHandler()
                    handler1?.post(PopupLayoutSnapshotStateObserverExternalSyntheticLambda0(function, 1))
                }
                return Unit
            }
            else -> {
                val view = this.view
                val scope = p1 as CoroutineScope
                // The session combines the caller's scope with the view's textInputService, so its
                // coroutines live only as long as that scope.
                return AndroidPlatformTextInputSession(this.view, view.textInputService, scope)
            }
        }
    }
}
