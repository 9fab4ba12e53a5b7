/*
 * Implements DocHandler with an event flow that never emits, since sendEvent ignores its argument.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.ui.presentation.doc.DocHandler

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class PreviewDocHandler : DocHandler {

    override var eventFlow: SharedFlow<DocHandler.DocHandlerEvent>
    private val _eventFlow = MutableSharedFlow<DocHandler.DocHandlerEvent>(
        replay = 0, extraBufferCapacity = 1
    )

    override suspend fun sendEvent(event: DocHandler.DocHandlerEvent) {

    }

    /**
     * Kept below _eventFlow: initializers run top to bottom, so moving this block above would read
     * the field before it is set.
     */
    init {
        this.eventFlow = _eventFlow.asSharedFlow()
    }
}
