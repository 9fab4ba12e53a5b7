/*
 * Publishes cloud license events to current collectors without making the caller suspend, by
 * emitting each event from a coroutine on the IO dispatcher.
 */
package com.galnodex.datamobilex.core.manager.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class CloudLicenseEventBusImpl : CloudLicenseEventBus {
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * With no replay or buffer, emit waits until every active collector takes the event, and an
     * event sent while nobody collects is dropped.
     */
    private val _eventFlow = MutableSharedFlow<CloudLicenseEvent>()
    override val eventFlow: SharedFlow<CloudLicenseEvent> = _eventFlow.asSharedFlow()

    override fun sendEvent(event: CloudLicenseEvent) {
        // Each call launches its own coroutine, so two quick calls may reach collectors in either
        // order.
        coroutineScope.launch {
            _eventFlow.emit(event)
        }
    }
}
