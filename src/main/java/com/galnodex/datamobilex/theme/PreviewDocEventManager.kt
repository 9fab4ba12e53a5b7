/*
 * Implements DocEventBus with a read-only view of a flow that nothing emits into, so collectors
 * wait indefinitely and sendEvent discards its event.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class PreviewDocEventManager : DocEventBus {
    override val eventFlow: SharedFlow<DocEvent> =
        MutableSharedFlow<DocEvent>().asSharedFlow()

    override fun sendEvent(appEvent: DocEvent) {}

}
