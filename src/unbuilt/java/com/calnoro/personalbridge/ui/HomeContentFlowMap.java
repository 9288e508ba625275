/*
 * Adapts a read-only state flow. Collecting it collects the upstream flow through a mapping
 * collector, which hands each transformed value to the downstream collector. classId 0 picks
 * mapping variant 2 and every other id picks variant 1, so one class serves two derived flows.
 */
package com.calnoro.personalbridge.ui;

import androidx.datastore.core.SingleProcessDataStore$data$1$invokeSuspend$$inlined$map$1$2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.ReadonlyStateFlow;

// Maps the values of a state flow; classId selects the mapping.
public final class HomeContentFlowMap implements Flow {
    /**
     * Only 0 is checked. Any other value, negative ones included, selects variant 1.
     */
    public final int classId;
    public final ReadonlyStateFlow lambdaFlow;

    public HomeContentFlowMap(ReadonlyStateFlow lambdaFlow, int classId) {
        this.classId = classId;
        this.lambdaFlow = lambdaFlow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (classId) {
            case 0:
                {
                    SingleProcessDataStore$data$1$invokeSuspend$$inlined$map$1$2 mapper = new SingleProcessDataStore$data$1$invokeSuspend$$inlined$map$1$2(collector,
                            2);
                    // A state flow's collect never completes normally. Its result is therefore
                    // dropped, and the method always reports suspension, so the caller is resumed
                    // only through the continuation.
                    lambdaFlow.collect(mapper, continuation);
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
            default:
                {
                    SingleProcessDataStore$data$1$invokeSuspend$$inlined$map$1$2 mapper = new SingleProcessDataStore$data$1$invokeSuspend$$inlined$map$1$2(collector,
                            1);
                    lambdaFlow.collect(mapper, continuation);
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
        }
    }
}
