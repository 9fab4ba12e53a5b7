/*
 * Declares the contract between the warehouse-choice screen and its view model: the current
 * ChoiceWarehouseState that the UI draws, and handleEvent, which takes view-model events and a
 * suspend callback for one-off results.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head.choicewarehouse

import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class ChoiceWarehouseScreenState : BaseScreenState() {

    abstract val state: ChoiceWarehouseState
    abstract suspend fun handleEvent(
        event: ChoiceWarehouseViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    )

    // Состояния данных, которое обрабатывает UI
    sealed class ChoiceWarehouseState {
        object Loading : ChoiceWarehouseState()

        class WarehouseSuccess(val warehouse: List<WarehouseEntity>) : ChoiceWarehouseState()
    }

    /**
     * Carries one-off outcomes that are not kept in state. SetResult holds the chosen warehouse.
     */
    sealed class NotificationEvent {

        class SetResult(val warehouse: WarehouseEntity) : NotificationEvent()
    }
}
