/*
 * Keeps the resumed result and a flagged label so that the mapping collector's emit can be entered
 * again with this continuation.
 */
package com.calnoro.personalbridge.ui;

import androidx.datastore.core.SingleProcessDataStore$data$1$invokeSuspend$$inlined$map$1$2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Resumes the mapping collector's emit after a suspension.
public final class HomeContentMapContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    /**
     * This is the collector whose emit is re-entered, and it is the same instance on every resume.
     */
    public final SingleProcessDataStore$data$1$invokeSuspend$$inlined$map$1$2 owner;

    public HomeContentMapContinuation(SingleProcessDataStore$data$1$invokeSuspend$$inlined$map$1$2 owner,
            Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The resumed value is stored on the continuation itself before emit runs again.
        this.result = result;
        label |= 0x80000000;
        return owner.emit(null, this);
    }
}
