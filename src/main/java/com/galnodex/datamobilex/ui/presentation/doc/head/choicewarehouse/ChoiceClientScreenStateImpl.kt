/*
 * Holds the warehouse-choice screen state in Compose snapshot state and turns view-model events
 * into it. Loading and WarehouseSuccess replace the state. SetResult leaves the state as it is and
 * is passed on through the notificationEvent callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head.choicewarehouse

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class ChoiceClientScreenStateImpl(initialState: ChoiceWarehouseScreenState.ChoiceWarehouseState) :
    ChoiceWarehouseScreenState() {
    /**
     * Backed by mutableStateOf, so each assignment in handleEvent makes the composables that read
     * state recompose.
     */
    override var state by mutableStateOf(initialState)


    override suspend fun handleEvent(
        event: ChoiceWarehouseViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is ChoiceWarehouseViewModel.Event.Loading -> {
                state = ChoiceWarehouseState.Loading
            }

            is ChoiceWarehouseViewModel.Event.WarehouseSuccess -> {
                state = ChoiceWarehouseState.WarehouseSuccess(event.warehouses)
            }

            is ChoiceWarehouseViewModel.Event.SetResult -> {
                notificationEvent(NotificationEvent.SetResult(event.warehouse))
            }
        }
    }
}
