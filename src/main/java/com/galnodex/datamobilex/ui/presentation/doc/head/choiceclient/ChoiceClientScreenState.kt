/*
 * Declares the state holder contract for choosing a client. Its screen state is either loading or
 * holds a client list, and it has an event handler.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head.choiceclient

import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class ChoiceClientScreenState : BaseScreenState() {
    /**
     * These are one-off results passed to the caller's callback instead of being stored in state.
     * SetResult carries the picked client.
     */
    sealed class NotificationEvent {
        class SetResult(val client: ClientEntity) : NotificationEvent()
    }

    abstract val state: ChoiceClientState
    abstract suspend fun handleEvent(
        event: ChoiceClientViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )
    sealed class ChoiceClientState { //Состояние экрана
        object Loading : ChoiceClientState()
        class ClientSuccess(val clients : List<ClientEntity>) : ChoiceClientState()
    }
}
