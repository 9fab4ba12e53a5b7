package com.galnodex.datamobilex.core.manager

import kotlinx.coroutines.flow.SharedFlow

/**
 * An event bus to receive events from different lifecycles
 */
interface DocEventBus {
    fun sendEvent(appEvent: DocEvent)
    /**
     * Events reach only collectors that are active when they are emitted.
     */
    val eventFlow: SharedFlow<DocEvent>
}
