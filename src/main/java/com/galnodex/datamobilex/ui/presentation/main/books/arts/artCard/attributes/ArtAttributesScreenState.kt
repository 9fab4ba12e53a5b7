/*
 * Defines the contract for the state of the item attributes screen: the current Art, a flag for
 * whether attributes may be edited, and a suspend handler that applies view-model events and
 * reports UI notifications to a callback supplied by the caller.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

/** Класс хранит стейт экрана атрибутов товара. */
abstract class ArtAttributesScreenState : BaseScreenState() {
    abstract val art: Art
    abstract val isCanEditAttributes: Boolean

    /**
     * The callback is a suspend function, so handling an event may suspend while the receiver
     * processes the notification.
     */
    abstract suspend fun handleEvent(
        event: AttributesViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    sealed class NotificationEvent {
        object CollapseSheet : NotificationEvent()
        data class FailedNoRights(val failureResult: FailureResult) : NotificationEvent()
        data class Failed(val failure: Failure) : NotificationEvent()
    }
}
