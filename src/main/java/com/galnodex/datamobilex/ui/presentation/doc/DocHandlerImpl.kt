/*
 * Backs DocHandler with one shared flow that has no replay and one extra buffer slot.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class DocHandlerImpl : DocHandler {

    private var _eventFlow = MutableSharedFlow<DocHandler.DocHandlerEvent>(
        extraBufferCapacity = 1
    )
    override var eventFlow: SharedFlow<DocHandler.DocHandlerEvent> = _eventFlow.asSharedFlow()

    override suspend fun sendEvent(event: DocHandler.DocHandlerEvent) {
        // Events emitted while nobody collects are dropped, and emit suspends only when the buffer
        // is full.
        _eventFlow.emit(event)
    }
}
