/*
 * Adapts a suspending callback into a FlowCollector, handing each emitted value to it along with a
 * fixed CoroutineScope.
 */
package com.pelvazo.mdm.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class LifecycleFlowCollector<T>(
    private val onEach: suspend (CoroutineScope, T) -> Unit,
    private val scope: CoroutineScope,
) : FlowCollector<T> {
    /**
     * Each value gets the constructor's scope, and emit suspends until onEach returns.
     */
    override suspend fun emit(value: T) = onEach(scope, value)
}
