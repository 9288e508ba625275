package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.foldCopies
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements

/**
 * Intermediate buffered operator for the flow that needs to run some code in its own coroutine.
 */
public abstract class ChannelFlowOperator<S, T>(
    @JvmField
    public val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    /**
     * Collects the upstream and forwards its values to the collector.
     */
    public abstract suspend fun flowCollect(collector: FlowCollector<T>)

    public final override suspend fun collectTo(scope: ProducerScope<T>): Unit =
        flowCollect(SendingCollector(scope))

    public final override suspend fun collect(collector: FlowCollector<T>) {
        // Without a buffer of its own the upstream can run in the collector's coroutine
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectContext = coroutineContext
            // Copyable thread context elements have to be copied, not just added
            val newContext = if (!context.fold(false) { result, element -> result || element is CopyableThreadContextElement<*> })
                collectContext + context
            else
                foldCopies(collectContext, context, false)
            // Same context: collect the upstream directly
            if (newContext == collectContext) {
                return flowCollect(collector)
            }
            // Same dispatcher: switch the context without dispatching
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                // Other collectors are wrapped so their emissions run back in collectContext;
                // SendingCollector and NopCollector pass through unchanged.
                val undispatchedCollector = if (collector !is SendingCollector && collector !is NopCollector)
                    UndispatchedContextCollector(collector, collectContext)
                else
                    collector
                return withContextUndispatched(newContext, undispatchedCollector, threadContextElements(newContext)) {
                    flowCollect(it)
                }
            }
        }
        // A buffer is needed or the dispatcher differs, so the upstream runs in its own coroutine
        // through a channel.
        super.collect(collector)
    }

    public final override fun toString(): String = "$flow -> ${super.toString()}"
}
