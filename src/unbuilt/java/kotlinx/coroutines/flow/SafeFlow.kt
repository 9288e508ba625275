/*
 * One flow class covers two behaviours, and the constructor picks one by setting classId. With
 * classId 0, collect runs a builder block through a SafeCollector. Any other value treats block as
 * an array of flows and emits each combined set of latest values as a list.
 */
package kotlinx.coroutines.flow

import java.io.Serializable
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.flow.internal.combineInternal

public class SafeFlow : Flow<Any?> {
    @JvmField
    public val classId: Int

    @JvmField
    public val block: Serializable

    public constructor(block: Array<Flow<Any?>>) {
        classId = 1
        this.block = block
    }

    public constructor(function: suspend FlowCollector<Any?>.() -> Unit) {
        classId = 0
        block = function as Serializable
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (classId) {
            0 -> {
                // Runs the builder block with a collector that enforces context preservation
                val safeCollector = SafeCollector(collector, coroutineContext)
                try {
                    @Suppress("UNCHECKED_CAST")
                    (block as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
                } finally {
                    // The finally releases the collector's intercepted state even when the block
                    // throws.
                    safeCollector.releaseIntercepted()
                }
            }
            else -> {
                // Combines the latest values of all flows
                @Suppress("UNCHECKED_CAST")
                val flows = block as Array<Flow<Any?>>
                // The factory sizes the value array to the flow count, so with three flows each
                // emission is a three-element list.
                collector.combineInternal(flows, { arrayOfNulls<Any?>(flows.size) }, { emit(it.toList()) })
            }
        }
    }
}
