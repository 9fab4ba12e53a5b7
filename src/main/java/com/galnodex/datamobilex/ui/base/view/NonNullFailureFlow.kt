/*
 * Passes on every non-null Failure from source to the collector and skips nulls, so collectors see
 * a non-nullable stream.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.core.exception.Failure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonNullFailureFlow(
    private val source: Flow<Failure?>
) : Flow<Failure> {
    override suspend fun collect(collector: FlowCollector<Failure>) {
        source.collect { value -> value?.let { collector.emit(it) } }
    }
}
