/*
 * Broadcasts AppEvents to collectors of a read-only SharedFlow, emitting each event from its own
 * coroutine on the main dispatcher.
 */
package com.galnodex.datamobilex.core.manager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class ActivityEventBusImpl : ActivityEventBus {
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Default settings keep no replay or buffer, so events sent while nothing collects are lost.
     */
    private val _eventFlow = MutableSharedFlow<AppEvent>()
    override val eventFlow: SharedFlow<AppEvent> = _eventFlow.asSharedFlow()

    override fun sendEvent(appEvent: AppEvent) {
        // Launching keeps sendEvent non-suspending, while emit itself waits for every current
        // collector.
        coroutineScope.launch {
            _eventFlow.emit(appEvent)
        }
    }
}
