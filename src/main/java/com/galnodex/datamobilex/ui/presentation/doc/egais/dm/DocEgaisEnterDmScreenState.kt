/*
 * Defines the state contract for the DM entry screen. It has one content state, USUAL, and a
 * failure notification. A suspend handler reacts to view-model events and reports failures through
 * a suspend callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.dm

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class DocEgaisEnterDmScreenState : BaseScreenState() {
    enum class ContentState(val id: Int) { USUAL(0) }

    sealed class NotificationEvent {
        data class Fail(val failure: Failure) : NotificationEvent()
    }

    abstract val contentState: ContentState

    abstract suspend fun handleEvent(
        event: DocEgaisEnterDmViewModel.Event,
        notificationEvent: suspend (NotificationEvent.Fail) -> Unit,
    )
}
