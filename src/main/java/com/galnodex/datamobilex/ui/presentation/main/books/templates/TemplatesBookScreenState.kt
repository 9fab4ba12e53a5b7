/*
 * Defines the screen-side contract for the templates book: an implementation receives each view
 * model event and may report a failure back through the supplied suspend callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class TemplatesBookScreenState : BaseScreenState() {

    sealed class NotificationEvent {
        data class Failed(val failure: Failure) : NotificationEvent()
    }

    abstract suspend fun handleEvent(
        event: TemplatesBookViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

}
