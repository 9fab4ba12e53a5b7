package com.galnodex.datamobilex.core.manager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * An event bus to receive events from different lifecycles
 */
internal class DocEventBusImpl : DocEventBus {

    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * There is no replay or buffer: an event sent with no collector is lost, and emit waits for
     * every collector.
     */
    private val _eventFlow = MutableSharedFlow<DocEvent>()

    /**
     * Events sent to the bus
     */
    override val eventFlow: SharedFlow<DocEvent> = _eventFlow.asSharedFlow()

    /**
     * Sends event to event bus
     */
    override fun sendEvent(appEvent: DocEvent) {
        // Emits in a coroutine on Main so sendEvent can be called from non-suspending code; the
        // scope is never cancelled.
        coroutineScope.launch {
            _eventFlow.emit(appEvent)
        }
    }
}
