/*
 * Implements ActivityEventBus so sending drops every event, and the exposed flow never emits
 * because nothing here emits into it.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppEvent

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class PreviewActivityEventBus : ActivityEventBus {
    override fun sendEvent(appEvent: AppEvent) {
    }

    override val eventFlow: SharedFlow<AppEvent> = MutableSharedFlow()
}
