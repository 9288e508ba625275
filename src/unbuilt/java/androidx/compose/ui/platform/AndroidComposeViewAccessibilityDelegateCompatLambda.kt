/*
 * Dispatches on classId to one of two accessibility callbacks: 0 asks the view's parent to send
 * the given event with the view as the source child, and any other id re-observes snapshot reads
 * for a scroll scope.
 */
package androidx.compose.ui.platform

import android.view.accessibility.AccessibilityEvent

import androidx.work.impl.utils.CancelWorkRunnableForId1

import kotlin.jvm.internal.Lambda

class AndroidComposeViewAccessibilityDelegateCompatLambda(
    val compat: AndroidComposeViewAccessibilityDelegateCompat,
    val classId: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override operator fun invoke(p1: Any?): Any {
        when (this.classId) {
            0 -> {
                val view = this.compat.view
                return view.getParent().requestSendAccessibilityEvent(this.compat.view, p1 as AccessibilityEvent)
            }
            else -> {
                val scope = p1 as ScrollObservationScope
                // A scope no longer held in allScopes is skipped, so reads are observed only for
                // scopes that are still registered.
                if (scope.allScopes.contains(scope)) {
                    this.compat.view.snapshotObserver.observeReads(scope, this.compat.scheduleScrollEventIfNeededLambda, CancelWorkRunnableForId1(scope, 19, this.compat) as () -> Unit)
                }
                return Unit
            }
        }
    }
}
