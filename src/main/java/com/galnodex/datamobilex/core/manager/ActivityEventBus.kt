/*
 * Publish/subscribe contract: sendEvent pushes an AppEvent, and subscribers collect eventFlow.
 */
package com.galnodex.datamobilex.core.manager

import kotlinx.coroutines.flow.SharedFlow

interface ActivityEventBus {
    fun sendEvent(appEvent: AppEvent)
    val eventFlow: SharedFlow<AppEvent>
}
