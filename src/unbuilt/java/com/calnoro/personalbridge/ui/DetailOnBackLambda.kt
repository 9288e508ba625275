/*
 * Wraps a plain callback as a two-argument suspend lambda that can run as a coroutine body. invoke
 * builds a fresh copy bound to the given continuation and runs it at once. invokeSuspend rethrows
 * any failure it was resumed with, then calls onBack without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.calnoro.personalbridge.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Coroutine body that calls [onBack] once when it runs.
 */
class DetailOnBackLambda(
    val onBack: () -> Unit,
    continuation: Continuation<Any?>?,
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    /**
     * Returns a new instance for each run so continuations are not shared; the value argument is
     * ignored.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return DetailOnBackLambda(onBack, completion as Continuation<Any?>)
    }

    /**
     * p1 is ignored; p2 must be a Continuation or the cast throws.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        (create(p1, p2 as Continuation<*>) as DetailOnBackLambda).invokeSuspend(Result.success(Unit))
        return Unit
    }

    override fun invokeSuspend(p1: Result<Any?>): Any? {
        // A failed result throws here, so onBack is skipped.
        p1.getOrThrow()
        onBack.invoke()
        return Unit
    }
}
