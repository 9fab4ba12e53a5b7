/*
 * Keeps the client-choice screen state in Compose snapshot state and maps each view-model event
 * onto it. Loading and ClientsSuccess replace the state. SetResult leaves the state unchanged and
 * is forwarded through the notification callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head.choiceclient

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class ChoiceClientScreenStateImpl(initialState : ChoiceClientScreenState.ChoiceClientState) : ChoiceClientScreenState() {
    /**
     * Because this is backed by mutableStateOf, composables that read state recompose whenever
     * handleEvent assigns it.
     */
    override var state: ChoiceClientState by mutableStateOf(initialState)

    override suspend fun handleEvent(
        event: ChoiceClientViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is ChoiceClientViewModel.Event.Loading ->
                state = ChoiceClientState.Loading
            is ChoiceClientViewModel.Event.ClientsSuccess ->
                state = ChoiceClientState.ClientSuccess(event.clients)
            is ChoiceClientViewModel.Event.SetResult ->
                notificationEvent.invoke(NotificationEvent.SetResult(event.client))
        }
    }
}
