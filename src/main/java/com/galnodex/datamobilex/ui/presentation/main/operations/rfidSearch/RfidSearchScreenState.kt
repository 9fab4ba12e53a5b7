/*
 * Models the RFID search screen's observable state: whether a found article is shown, that
 * article, and its signal strength. Implementations turn view-model events into updates of this
 * state through handleEvent.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class RfidSearchScreenState : BaseScreenState() {
    abstract val screenState: ScreenState
    abstract val art: Art?
    abstract val signalStrength: Int

    enum class ScreenState {
        Empty, Content
    }

    sealed class NotificationEvent {
        data object ArtNotFound : NotificationEvent()
        data object SearchInProcess : NotificationEvent()
        data object SearchFinished : NotificationEvent()
        data class Failed(val failure: Failure) : NotificationEvent()
    }

    /**
     * Notifications are not stored as state; each one is handed to the caller's suspend handler,
     * so the screen decides how to show it.
     */
    abstract suspend fun handleEvent(
        event: RfidSearchViewModel.Event,
        notificationEventHandler: suspend (notificationEvent: NotificationEvent) -> Unit
    )
}
